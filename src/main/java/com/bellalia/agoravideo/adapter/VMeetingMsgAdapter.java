/*
 * Backs a meeting's chat list with a single message list kept oldest first. addNew appends newer
 * pages at the end and addOld inserts older pages at the front, and both refresh the view. getData
 * returns the live list itself, so the poller can read the first and last ids as its cursors. Each
 * row renders the sender's name and text as HTML, followed by the quoted source message when the
 * message is a reply.
 */
package com.bellalia.agoravideo.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/** The chat of a live meeting, oldest first; showing the last row posts ShowLastEvent. */
public class VMeetingMsgAdapter extends BaseAdapter {

    /** The newest message has been shown. */
    public static class ShowLastEvent {
    }

    private final Context mContext;
    private final List<VMeetingMsg> mList = new ArrayList<>();

    public VMeetingMsgAdapter(Context context) {
        this.mContext = context;
    }

    public void addNew(List<VMeetingMsg> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addOld(List<VMeetingMsg> list) {
        mList.addAll(0, list);
        notifyDataSetChanged();
    }

    public List<VMeetingMsg> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever addOld prepends messages.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vmeeting_item_msg, parent, false);
        }
        VMeetingMsg msg = mList.get(position);
        // A missing user or name renders as an empty name, and missing content renders as empty
        // text.
        String name = msg.user == null || msg.user.name == null ? "" : msg.user.name;
        String text = msg.content == null ? "" : String.valueOf(msg.content.text);
        // Both parts are HTML-escaped before they go into the markup, so a "<" in a message shows
        // literally; only the name is wrapped in a colored font tag.
        String html = String.format(Locale.CHINA, "<font color='#F5A623'>%s</font>%s",
                TextUtils.htmlEncode(name + ": "), TextUtils.htmlEncode(text));
        if (msg.content != null && msg.content.sourceMsg != null && msg.content.sourceMsg.user != null) {
            html += String.format(Locale.CHINA, " <font color='#BDBDBD'>//%s</font>",
                    TextUtils.htmlEncode(msg.content.sourceMsg.user.name + ": " + msg.content.sourceMsg.text));
        }
        ((TextView) convertView.findViewById(R.id.tv_msg)).setText(Html.fromHtml(html));
        // ShowLastEvent is posted on the default EventBus every time the last row is bound; for
        // example, with 20 messages it is posted each time row 19 is bound.
        if (position == mList.size() - 1) {
            EventBus.getDefault().post(new ShowLastEvent());
        }
        return convertView;
    }
}
