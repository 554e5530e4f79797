/*
 * Searches stored chat messages each time the search text changes and lists the matches. Each edit
 * calls performSearch, which records the text in mKey and starts a SearchTask that queries
 * ChatMessageDao on a worker thread. Its onPostExecute then reverses the results and hands them to
 * MsgAdapter. Each row trims the message text with makeKeyShowing, using widths computed once by
 * calculateTextCount, and finds the sender through findUserInfo. mKey is shared state that both
 * the row trimming and the no-results message read. Tapping a row passes that message to the IM
 * SDK listener's goTargetMsg.
 */
package com.bellalia.dgroupdoctorcompany.fragment.searchfragment;

import android.content.Context;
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
import android.view.LayoutInflater;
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
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.out.ImObserverManager;
import com.bellalia.imsdk.service.ImGroupUserInfoManager;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.qa.fragments.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchImFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private EditText et;
    private ListView lv;
    private String mGroupId;
    /**
     * This is an estimated count of characters that fit on one row, set by calculateTextCount.
     * makeKeyShowing only considers trimming text longer than this.
     */
    private int maxTextCount;
    /**
     * Holds the latest search text, overwritten on every edit, and read by makeKeyShowing and the
     * no-results message.
     */
    private String mKey;
    private TextView tvEmpty;
    private ChatMessageDao mMsgDao;
    private MsgAdapter mAdapter;
    /**
     * Pixel width available for message text: the screen width minus the im_msg_search_minus
     * dimension.
     */
    private int areaLength;
    /**
     * Set to the row text size and used only to measure how wide a message's content is.
     */
    private Paint mPaint;
    private ChatGroupPo groupPo;
    /**
     * Maps a user id to member info parsed from the stored group record. findUserInfo looks
     * senders up here by fromUserId.
     */
    private Map<String, GroupInfo2Bean.Data.UserInfo> mUserMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_qa_all, container, false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        et = (EditText) view.findViewById(R.id.et_search);
        lv = (ListView) view.findViewById(R.id.list_view);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        // The IME search key only hides the keyboard and consumes the event, since searching
        // already happens on every text change.
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        CommonUtils.hideKeyboard(mActivity);
                        return true;
                }
                return false;
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including one that empties the field, goes through performSearch,
                // and each non-empty edit starts its own SearchTask.
                performSearch();
            }
        });


        // If the group is not in the database, mUserMap stays null. Every row then finds its
        // sender through ImGroupUserInfoManager.
        ChatGroupDao dao = new ChatGroupDao();
        groupPo = dao.queryForId(mGroupId);
        if (groupPo != null) {
            // groupUsers is stored as a JSON array of member objects, parsed here into UserInfo
            // beans.
            List<GroupInfo2Bean.Data.UserInfo> userList = JSON.parseArray(groupPo.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
            mUserMap = ImUtils.userList2UserInfoMap(userList);
        }
        mAdapter = new MsgAdapter(mActivity);
        lv.setAdapter(mAdapter);
        // The list uses the itemClick field, not this fragment's own empty onItemClick.
        lv.setOnItemClickListener(itemClick);
        mMsgDao = new ChatMessageDao();
        calculateTextCount();
        return view;
    }

    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // If no SDK listener is registered, tapping a row does nothing.
            if (ImObserverManager.imSdkListener != null) {
                ImObserverManager.imSdkListener.goTargetMsg(mActivity, mAdapter.getItem(position));
            }
        }
    };

    private void performSearch() {
        String key = et.getText().toString();
        mKey = key;
        // Empty text never reaches the DAO. Instead, the adapter gets null and the no-results line
        // is blanked.
        if (!TextUtils.isEmpty(key)) {
            new SearchTask(key).execute();
        } else {
            mAdapter.update(null);
            tvEmpty.setText(null);
        }
    }

    /**
     * Example: a 1080 px wide screen minus a 200 px margin gives areaLength 880. With a text space
     * of 40 px that gives maxTextCount 22. The int cast truncates, so 880 / 30 = 29.33 becomes 29.
     */
    private void calculateTextCount() {
        WindowManager m = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        int toMinus = getResources().getDimensionPixelSize(R.dimen.im_msg_search_minus);

        areaLength =  p.x - toMinus;
        float textSpace = getResources().getDimension(R.dimen.im_msg_search_text_space);
        maxTextCount = (int) (areaLength / textSpace);
        mPaint = new Paint();
        mPaint.setTextSize(getResources().getDimension(R.dimen.im_msg_search_text_size));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread, so the adapter
     * and views are only touched in onPostExecute.
     */
    private class SearchTask extends AsyncTask<Object, Object, List<ChatMessagePo>> {
        String key;

        public SearchTask(String key) {
            super();
            this.key = key;
        }

        @Override
        protected List<ChatMessagePo> doInBackground(Object... objects) {
            return mMsgDao.searchMsg(key, true);
        }

        @Override
        protected void onPostExecute(List<ChatMessagePo> chatMessagePos) {
            // The list is reversed in place, so the DAO's order is flipped. This needs a non-null
            // result, because size() is also read below.
            Collections.reverse(chatMessagePos);
            mAdapter.update(chatMessagePos);
            if (chatMessagePos.size() == 0) {
                // The HTML puts the searched text in a coloured font, and Html.fromHtml renders
                // it. The text comes from mKey, the field's current value.
                String s = String.format(Locale.CHINA,
                        "没有找到“<font color='#3cbaff'>%s</font>”相关结果",
                        mKey);
                tvEmpty.setText(Html.fromHtml(s));
            } else {
                tvEmpty.setText(null);
            }
        }
    }

    // When the text is too wide for one line, cut the head so the search key stays visible
    private String makeKeyShowing(String s) {
        String res = s;
        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(mKey)) {
            int showLen = maxTextCount;
            // Example with maxTextCount 22 and a 30-char message: a key at index 15 gives 22 + 15
            // > 30, so keyIndex becomes 8 and the row shows "..." plus the last 22 chars. A key at
            // index 5 shows "..." plus substring(5).
            if (s.length() > showLen) {
                float fWidth = mPaint.measureText(s, 0, s.length());
                int len = s.length();
                // A long string of narrow characters may still fit the measured width, so it is
                // returned whole.
                if (fWidth < areaLength) {
                    return s;
                }
                int keyIndex = s.indexOf(mKey);
                // A key index of -1 (not found) or 0 (already at the start) leaves the text
                // untrimmed.
                if (keyIndex > 0) {
                    if (showLen + keyIndex > len) {
                        keyIndex = len - showLen;
                    }
                    String head = "...";
                    res = head + s.substring(keyIndex);
                }
            }
        }
        return res;
    }

    private class MsgAdapter extends CommonAdapterV2<ChatMessagePo> {


        public MsgAdapter(Context mContext) {
            super(mContext);
        }

        /**
         * Every row reports id 0, so item ids cannot tell rows apart.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder.get reuses convertView when possible, so every field below must be set on
            // each call to avoid stale data.
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.im_item_msg_search, position);
            ChatMessagePo chatMessage = getItem(position);

            String content = makeKeyShowing(chatMessage.content);
            holder.setText(R.id.session_message_content, content);
            GroupInfo2Bean.Data.UserInfo info = findUserInfo(chatMessage);
            // If no sender is found, an empty UserInfo stands in, so the name and avatar reads
            // below still have an object.
            if (info == null) {
                info = new GroupInfo2Bean.Data.UserInfo();
            }
            holder.setText(R.id.session_message_nick_name, info.name);
            holder.setText(R.id.session_message_time, TimeUtils.s_long_2_str(chatMessage.sendTime));
            ImageLoader.getInstance().displayImage(ImageUtil.checkUrlForLoader(info.pic, R.drawable.avatar_normal),
                    (ImageView) holder.getView(R.id.session_message_avatar_image), ImUtils.COMMON_AVATAR_OPTIONS);

            return holder.getConvertView();
        }
    }

    /**
     * Checks the group member map first, then ImGroupUserInfoManager with the message's own
     * group. The search spans every chat, so without a map only the manager is asked.
     */
    private GroupInfo2Bean.Data.UserInfo findUserInfo(ChatMessagePo chatMessage) {
        if (mUserMap == null) {
            return ImGroupUserInfoManager.getInstance().getUserInfoForId(chatMessage.groupId, chatMessage.fromUserId);
        }

        GroupInfo2Bean.Data.UserInfo info = mUserMap.get(chatMessage.fromUserId);

        if (info == null) {
            info = ImGroupUserInfoManager.getInstance().getUserInfoForId(chatMessage.groupId, chatMessage.fromUserId);
        }
        return info;
    }

    /**
     * Both pull handlers are empty, so pulling the list does not trigger any search.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

    }
}
