/*
 * Binds each message of the caller's list to an im_chat_item row: the sender's name and avatar,
 * the message text or a bracketed label for its type, and a send-state line. Sender details come
 * first from mUserInfo, which callers fill by user id, and otherwise from fields saved on the
 * message itself. Taps, long presses and avatar taps go to the IMsgEventListenerV2 set through
 * setMessageEventListener, and they do nothing while no listener is set. The list is the caller's
 * own object, so changes to it show only after notifyDataSetChanged.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.utils.StringUtils;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.HtmlUtils;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.imsdk.views.IMsgEventListenerV2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The messages of a chat, oldest first: sender, text (or the kind of message) and send state. */
public class ChatAdapterV2 extends BaseAdapter {

    /** Where an image message's picture is. */
    public static class FileInfo {
        public String oriUrl;
    }

    /**
     * Keyed by fromUserId; an entry here wins over the name and avatar stored on every message
     * from that user.
     */
    public Map<String, GroupInfo2Bean.Data.UserInfo> mUserInfo = new HashMap<>();

    private final Context mContext;
    private final List<ChatMessagePo> mList;
    private IMsgEventListenerV2 mListener;

    public ChatAdapterV2(Context context, List<ChatMessagePo> list) {
        this.mContext = context;
        // Keeps a reference to the caller's list rather than a copy, so the caller and the adapter
        // see the same items.
        this.mList = list;
    }

    public void setMessageEventListener(IMsgEventListenerV2 listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ChatMessagePo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 1 returns the content unchanged. Types 9, 17 and 24 put the content after their label
     * and treat null content as empty, so a type 9 message with null content gives its label plus
     * a trailing space. The other listed types show only a label. Any unlisted type falls back to
     * its content, or to a generic label when the content is null.
     */
    private static String describe(ChatMessagePo msg) {
        switch (msg.type) {
            case 1:
                return msg.content;
            case 2:
                return "[图片]";
            case 3:
                return "[语音]";
            case 9:
                return "[文件] " + (msg.content == null ? "" : msg.content);
            case 17:
            case 24:
                return "[链接] " + (msg.content == null ? "" : msg.content);
            case 20:
                return "[红包]";
            default:
                return msg.content == null ? "[消息]" : msg.content;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.im_chat_item, parent, false);
        }
        final ChatMessagePo msg = getItem(position);
        GroupInfo2Bean.Data.UserInfo u = mUserInfo.get(msg.fromUserId);
        // The name falls back from the mUserInfo entry to the stored userName and then to the raw
        // sender id, so an unknown user with an empty userName shows as its id; the next line
        // shows a fixed label for the user's own messages instead.
        String name = u != null ? u.name : (TextUtils.isEmpty(msg.userName) ? msg.fromUserId : msg.userName);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(msg.isMySend() ? "我" : name);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(HtmlUtils.transform200SpanString(StringUtils.replaceSpecialChar(describe(msg)), false));
        TextView state = (TextView) convertView.findViewById(R.id.tv_state);
        // Any status other than failed or sending gets an empty string, which also clears text
        // left over on a recycled row.
        state.setText(msg.status == ChatMessagePo.STATUS_FAILED ? "发送失败，点击重发" : msg.status == ChatMessagePo.STATUS_SENDING ? "发送中" : "");
        ImageView head = (ImageView) convertView.findViewById(R.id.iv_head);
        String pic = u != null ? u.pic : msg.userPic;
        if (!TextUtils.isEmpty(pic)) {
            ImageLoader.getInstance().displayImage(pic, head, ImUtils.COMMON_AVATAR_OPTIONS);
        } else {
            // The default avatar is set explicitly because a recycled row could still show the
            // previous sender's picture.
            head.setImageResource(R.drawable.avatar_normal);
        }
        // Listeners are set again on every bind so that each closure captures this row's message,
        // not the one the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) return;
                // A tap on a failed message asks for a resend instead of the normal message click.
                if (msg.status == ChatMessagePo.STATUS_FAILED) mListener.onSendAgain(msg);
                else mListener.onMessageClick(msg);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) mListener.onMessageLongClick(msg);
                // Reports the long press as handled only when a listener received it.
                return mListener != null;
            }
        });
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) return;
                // Own messages report an avatar tap with no id; other senders' taps pass the
                // sender's user id.
                if (msg.isMySend()) mListener.onMyAvatarClick();
                else mListener.onFriendAvatarClick(msg.fromUserId);
            }
        });
        return convertView;
    }
}
