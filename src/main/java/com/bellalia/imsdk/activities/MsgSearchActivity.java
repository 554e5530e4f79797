/*
 * Searches the chat messages of one group as the user types; the group id comes from the
 * "intent_extra_group_id" extra that openUi sets. Each text change starts a SearchTask that
 * queries ChatMessageDao in the background. Results are dropped unless their key still equals the
 * latest text in mKey; the rest are reversed and shown by MsgAdapter. Rows take sender name and
 * avatar from the group's member map, falling back to ImGroupUserInfoManager, whose change
 * listener is set only between onResume and onPause. Long text is cut to start near the match,
 * using sizes measured once in calculateTextCount.
 */
package com.bellalia.imsdk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.media.utils.ImageUtil;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.lisener.UserInfoChangeListener;
import com.bellalia.imsdk.out.ImObserverManager;
import com.bellalia.imsdk.service.ImGroupUserInfoManager;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MsgSearchActivity extends ImBaseActivity implements View.OnClickListener {
    private EditText et;
    private ListView lv;
    private TextView tvEmpty;
    private MsgAdapter mAdapter;
    /**
     * With no SDK listener set, tapping a row does nothing; otherwise the tapped message is passed
     * to goTargetMsg.
     */
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (ImObserverManager.imSdkListener != null) {
                ImObserverManager.imSdkListener.goTargetMsg(mThis, mAdapter.getItem(position));
            }
        }
    };
    private String mGroupId;
    private ChatMessageDao mMsgDao;
    /**
     * Latest search text; onPostExecute compares against it to discard older tasks that finish
     * late, and makeKeyShowing looks for it in message text.
     */
    private String mKey;
    /**
     * 群聊的所有人员
     */
    private Map<String, GroupInfo2Bean.Data.UserInfo> mUserMap;
    private ChatGroupPo groupPo;
    /**
     * Set on the manager in onResume and cleared in onPause, so it refreshes the rows only while
     * this screen is in front.
     */
    private UserInfoChangeListener listener = new UserInfoChangeListener() {
        @Override
        public void onUserChange() {
            mAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Pixel width left for message text: screen width minus im_msg_search_minus.
     */
    private int areaLength;
    private Paint mPaint;
    /**
     * 文字显示最大的个数
     */
    private int maxTextCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_search);
        et = (EditText) findViewById(R.id.et_search);
        lv = (ListView) findViewById(R.id.list_view);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret;
                // The search key only hides the keyboard, because a search already runs on every
                // text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils.hideKeyboard(mThis);
                    ret = true;
                } else {
                    ret = false;
                }
                return ret;
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a new search; earlier tasks are not cancelled.
                performSearch();
            }
        });

        mGroupId = getIntent().getStringExtra("intent_extra_group_id");
        ChatGroupDao dao = new ChatGroupDao();
        groupPo = dao.queryForId(mGroupId);
        if (groupPo != null) {
            mUserMap = ImUtils.userList2UserInfoMap(JSON.parseArray(groupPo.groupUsers, GroupInfo2Bean.Data.UserInfo.class));
        }
        mAdapter = new MsgAdapter(mThis);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(itemClick);
        lv.setEmptyView(findViewById(R.id.layout_empty));
        mMsgDao = new ChatMessageDao();
        calculateTextCount();
    }

    /**
     * Example: a 1080 px wide screen with 200 px to subtract and 20 px per character gives
     * areaLength 880 and maxTextCount 44. The paint uses the row text size so makeKeyShowing can
     * measure messages with it.
     */
    private void calculateTextCount() {
        WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        int toMinus = getResources().getDimensionPixelSize(R.dimen.im_msg_search_minus);
        areaLength = p.x - toMinus;
        float textSpace = getResources().getDimension(R.dimen.im_msg_search_text_space);
        maxTextCount = (int) (areaLength / textSpace);
        mPaint = new Paint();
        mPaint.setTextSize(getResources().getDimension(R.dimen.im_msg_search_text_size));
    }

    private void performSearch() {
        final String text = et.getText().toString();
        mKey = text;
        // Empty text clears the list and the empty-result message without querying.
        if (TextUtils.isEmpty(text)) {
            mAdapter.update(null);
            tvEmpty.setText(null);
        } else {
            new SearchTask(text).execute();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            finish();
        }
    }


    private class MsgAdapter extends CommonAdapterV2<ChatMessagePo> {

        public MsgAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
                    R.layout.im_item_msg_search, position);
            final ChatMessagePo item = getItem(position);

            String text = makeKeyShowing(item.content);
            holder.setText(R.id.session_message_content, text);
            GroupInfo2Bean.Data.UserInfo info = findUserInfo(item);
            // An unknown sender gets an empty UserInfo so the row still binds, with a blank name
            // and info.pic given to checkUrlForLoader together with avatar_normal.
            if (info == null) {
                info = new GroupInfo2Bean.Data.UserInfo();
            }
            holder.setText(R.id.session_message_nick_name, info.name);
            holder.setText(R.id.session_message_time, TimeUtils.s_long_2_str(item.sendTime));

            ImageLoader.getInstance().displayImage(ImageUtil.checkUrlForLoader(info.pic,
                    R.drawable.avatar_normal), (ImageView) holder.getView(R.id.session_message_avatar_image), ImUtils.COMMON_AVATAR_OPTIONS);
            return holder.getConvertView();
        }
    }


    /**
     * Looks in the group's member map by sender id first, then asks ImGroupUserInfoManager by
     * group and sender. It returns null, without trying the manager, when the group was not found
     * locally and mUserMap is null.
     */
    private GroupInfo2Bean.Data.UserInfo findUserInfo(ChatMessagePo chatMessage) {
        GroupInfo2Bean.Data.UserInfo userInfo = null;
        if (mUserMap != null) {
            userInfo = mUserMap.get(chatMessage.fromUserId);
            if (userInfo == null) {
                userInfo = ImGroupUserInfoManager.getInstance().getUserInfoForId(chatMessage.groupId, chatMessage.fromUserId);
            }
        }
        return userInfo;
    }

    private class SearchTask extends AsyncTask<Object, Object, List<ChatMessagePo>> {
        String key;

        public SearchTask(String key) {
            this.key = key;
        }

        @Override
        protected List<ChatMessagePo> doInBackground(Object... params) {
            return mMsgDao.searchMsg(mGroupId, key, true);
        }

        @Override
        protected void onPostExecute(List<ChatMessagePo> chatMessagePos) {
            // A result for an outdated key is thrown away, so fast typing cannot leave an older
            // query's list on screen.
            if (!key.equals(mKey)) {
                return;
            }
            // The list from the DAO is reversed in place before display.
            Collections.reverse(chatMessagePos);
            mAdapter.update(chatMessagePos);
            // On no results, the message embeds the key through htmlEncode, so markup typed in the
            // query is shown as text and is colored by the font tag.
            if (chatMessagePos.size() == 0) {
                String s = String.format(Locale.CHINA, "没有找到“<font color='#3cbaff'>%s</font>”相关结果", TextUtils.htmlEncode(mKey));
                tvEmpty.setText(Html.fromHtml(s));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImGroupUserInfoManager.getInstance().setListener(listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImGroupUserInfoManager.getInstance().setListener(null);
    }

    /**
     * Text is cut only when it is longer than maxTextCount characters, its measured width reaches
     * areaLength, and the key occurs after position 0. The start is pulled back so maxTextCount
     * characters remain. Example: length 100, maxTextCount 44, key at 80; since 80+44 exceeds 100,
     * the start becomes 56 and the result is "..." plus the last 44 characters.
     */
    private String makeKeyShowing(String text) {
        String res = text;
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(mKey) && text.length() > maxTextCount) {
            float measureText = mPaint.measureText(text, 0, text.length());
            if (measureText < areaLength) {//整体的文字长度小于框框的宽度直接返回
                return text;
            }
            int index = text.indexOf(mKey);
            if (index <= 0) {
                return text;
            }
            if (maxTextCount + index > text.length()) {
                index = text.length() - maxTextCount;
            }
            res = "..." + text.substring(index);
        }
        return res;
    }

    /**
     * Starts this screen for the given group, setting the extra that onCreate reads.
     */
    public static void openUi(Activity act, String groupId){
        Intent i = new Intent(act, MsgSearchActivity.class);
        i.putExtra("intent_extra_group_id", groupId);
        act.startActivity(i);
    }
}
