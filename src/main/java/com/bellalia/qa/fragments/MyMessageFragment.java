/*
 * Shows a group's message history as a read-only list: the input bar and header of the chat view
 * are hidden, and the list is bound to mChatMessages with type CHAT_TYPE_PUB. Pulling down
 * prepends up to 20 older messages read from the local message store. It stops once the first
 * message matches the id saved as the group's first message. appendNewMsgList merges incoming
 * messages at the tail without repeating ones already present, and loadMessageFromDB queries on
 * the calling thread and posts the list update to the UI thread. The message event callbacks do
 * nothing.
 */
package com.bellalia.qa.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.net.MessagePollingV2;
import com.bellalia.imsdk.net.MessageSenderV2;
import com.bellalia.imsdk.utils.ImSpUtils;
import com.bellalia.imsdk.views.ChatBottomView2;
import com.bellalia.imsdk.views.ChatContentViewV2;
import com.bellalia.imsdk.views.IMsgEventListenerV2;
import com.bellalia.imsdk.views.PullDownListView;
import com.bellalia.qa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyMessageFragment extends BaseFragment
        implements IMsgEventListenerV2 {
    /**
     * Chat type passed to the content view along with the message list.
     */
    public static final int CHAT_TYPE_PUB = 3;
    protected ChatContentViewV2 mChatContentView;
    protected ChatBottomView2 mChatBottomView;
    /**
     * Shared with the content view by setData, so every change here needs a notifyDataSetChanged
     * call to show; older messages go to the front and newer ones to the end.
     */
    protected List<ChatMessagePo> mChatMessages = new ArrayList<ChatMessagePo>();
    private ChatMessageDao dao; // 保存本地消息记录
    private ChatGroupDao groupDao; //保存群信息
    private MessagePollingV2 mMessagePolling; //消息轮询
    private MessageSenderV2 mMessageSender; //消息发送处理
    private LinearLayout mRootLayout;
    private String mGroupId;
    private boolean needHistoryNotice; //加载历史消息后是否放置历史消息通知
    private boolean mIsFirstPoll = true;

    protected LinearLayout mHeaderContainer;
    protected LinearLayout mEmptyCotainer;
    protected LinearLayout mContentCotainer;
    protected LinearLayout mBtmExtraCotainer2;
    protected LinearLayout mBtmExtraCotainer;
    protected FrameLayout mReplyCover;
    protected FrameLayout mContentCover;
    private String loginUserId;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_base_chat_v2, null);
        initView(v);
        return v;

    }

    private void initView(View v) {
        mChatContentView = (ChatContentViewV2) v.findViewById(R.id.contentView);
        mChatBottomView = (ChatBottomView2) v.findViewById(R.id.bottomView);
        mHeaderContainer = (LinearLayout) v.findViewById(R.id.header_container);
        mChatBottomView.setCanAt(false);
        mChatBottomView.setVisibility(View.GONE); //去掉聊天栏
        mHeaderContainer.setVisibility(View.GONE); //去掉头部
        mChatContentView.setMessageEventListener(this);
        mChatContentView.setRefreshListener(refreshListener);
        // Gives the view this same list instance rather than a snapshot.
        mChatContentView.setData(mChatMessages, CHAT_TYPE_PUB);
    }

    /**
     * 追加新消息，已有的消息不重复添加
     * @param msgList 消息列表
     */
    private void appendNewMsgList(List<ChatMessagePo> msgList) {
        // Null or empty input leaves the list unchanged.
        if (msgList == null || msgList.size() == 0)
            return;
        // Send time of the current last message, or 0 for an empty list, in which case every
        // incoming message with a positive send time is appended.
        long curLastTs = 0L;
        if (mChatMessages.size() > 0) {
            curLastTs = mChatMessages.get(mChatMessages.size() - 1).sendTime;
        }
        for (ChatMessagePo msg : msgList) {
            int toRemove = -1;
            // An own message whose clientMsgId matches a local entry only copies the server msgId
            // onto that entry and is skipped, so the local copy is not shown twice.
            if (msg.isMySend() && !TextUtils.isEmpty(msg.clientMsgId)) {
                for (int i = mChatMessages.size() - 1; i >= 0; i--) {
                    if (msg.clientMsgId.equals(mChatMessages.get(i).clientMsgId)) {
                        mChatMessages.get(i).msgId = msg.msgId;
                        toRemove = i;
                        break;
                    }
                }
            }
            if (toRemove != -1) {
                continue;
            }
            if (msg.sendTime > curLastTs) {
                mChatMessages.add(msg);
                continue;
            }
            // A message up to 100 older than the last one is added only if no tail entry within
            // that window has its msgId; for example, with curLastTs 1000, a message at 950 is
            // checked back to entries at 900, while one at 900 or earlier is dropped.
            if (msg.sendTime > (curLastTs - 100L)) {
                boolean hasMsg = false;
                for (int i = mChatMessages.size() - 1; i >= 0; i--) {
                    ChatMessagePo temp = mChatMessages.get(i);
                    if (temp.sendTime < (curLastTs - 100L)) {
                        break;
                    }
                    if (msg.msgId.equals(temp.msgId)) {
                        hasMsg = true;
                        break;
                    }
                }
                if (!hasMsg) {
                    mChatMessages.add(msg);
                }
            }
        }
    }

    /**
     * 从db中查找消息记录
     * @param time 查询的起始时间
     */
    private void loadMessageFromDB(long time) {
        // Each result is inserted at index 0, so results [a, b, c] end up as [c, b, a] ahead of
        // the existing messages.
        final List<ChatMessagePo> list = dao.query(time, 20, mGroupId,
                false);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (list != null) {
                    for (ChatMessagePo chatMessage : list) {
                        mChatMessages.add(0, chatMessage);
                    }
                }
                if (mChatMessages.size() > 0) {
                    needHistoryNotice = true;
                }
                // Setting the adapter again before notifying rebinds the list to the current data.
                mChatContentView.setAdapter(mChatContentView.mChatContentAdapter);
                mChatContentView.notifyDataSetChanged(true);
            }
        });
    }

    private PullDownListView.RefreshingListener refreshListener = new PullDownListView.RefreshingListener() {

        @Override
        public void onHeaderRefreshing() {
            // With nothing loaded there is no first message to page back from, so the pull
            // indicator is closed at once.
            if (mChatMessages.size() == 0) {
                mChatContentView.headerRefreshingCompleted();
                return;
            }
            String firstId = ImSpUtils.getFirstMsgId(mGroupId);
            // Reaching the saved first message means no older history exists, so pulling is turned
            // off.
            if (!TextUtils.isEmpty(firstId)
                    && firstId.equals(mChatMessages.get(0).msgId)) {
                mChatContentView.headerRefreshingCompleted();
                mChatContentView.setNeedRefresh(false);
            } else {
                List<ChatMessagePo> tList = dao.query(
                        mChatMessages.get(0).sendTime, 20L, mGroupId);
                if (tList.size() > 0) {
                    // Reversed before prepending so the older block is placed in order ahead of
                    // the current first message.
                    Collections.reverse(tList);
                    mChatMessages.addAll(0, tList);
                    mChatContentView.notifyDataSetChanged(false);
                    // Selecting the count just loaded keeps the previous first message in view;
                    // after 20 older messages it sits at index 20.
                    mChatContentView.setSelection(tList.size());
                    mChatContentView.headerRefreshingCompleted();
                } else {
                    mChatContentView.headerRefreshingCompleted();
                }
            }

        }
    };

    /**
     * The content view's click, long-click and resend callbacks are accepted but have no effect
     * here.
     */
    @Override
    public void onEmptyTouch() {
    }

    @Override
    public void onMyAvatarClick() {
    }

    @Override
    public void onFriendAvatarClick(String friendUserId) {
    }

    @Override
    public void onMessageClick(ChatMessagePo msg) {
    }

    @Override
    public void onMessageLongClick(ChatMessagePo msg) {
    }

    @Override
    public void onSendAgain(ChatMessagePo msg) {
    }
}
