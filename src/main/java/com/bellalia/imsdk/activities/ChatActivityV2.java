/*
 * Runs one group chat screen: onCreate loads the group and its members, builds the header (a
 * subclass's or the default one), wires the message list and the input bar, and fills
 * mChatMessages from the local database. mChatMessages is the list handed to the content view and
 * is kept oldest to newest: pulling down prepends older pages, polled and sent messages are
 * appended, and retract events remove entries. Polling runs with this screen as listener between
 * onResume and onPause, and the EventBus registration spans onCreate to onDestroy. The protected
 * empty methods at the end are hooks for subclasses; onGroupData and onFirstPollEnd also run once
 * at the end of onCreate.
 */
package com.bellalia.imsdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.MoreItem;
import com.bellalia.imsdk.entity.event.MsgRetractEvent;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.imsdk.net.MessagePollingV2;
import com.bellalia.imsdk.net.MessageSenderV2;
import com.bellalia.imsdk.out.ImMsgHandler;
import com.bellalia.imsdk.out.MsgUiModel;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.imsdk.views.ChatBottomView2;
import com.bellalia.imsdk.views.ChatContentViewV2;
import com.bellalia.imsdk.views.IMsgEventListenerV2;
import com.bellalia.imsdk.views.PullDownListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * A group chat: the group's stored messages (older ones load at the top; opened from a search
 * hit, all down to that message), the new ones polled while it is shown, the input bar that
 * sends text, and the entries to search the chat and to send one of "my files". Apps extend it
 * with their header, "more" panel and message handling.
 */
public class ChatActivityV2 extends ImBaseActivity implements View.OnClickListener, MsgUiModel,
        MessageSenderV2.MessageSendCallbackV2, IMsgEventListenerV2, MessagePollingV2.OnNewMessageListener {

    public static final String INTENT_EXTRA_GROUP_ID = "intent_extra_group_id";
    public static final String INTENT_EXTRA_GROUP_NAME = "intent_extra_group_name";
    public static final String INTENT_EXTRA_SEARCH_TARGET = "intent_extra_search_target";
    /**
     * Message type of red-packet messages, as sendRed sets it.
     */
    public static final int TYPE_RED = 20;
    /**
     * Messages per page, for the first load and for each pull-down.
     */
    private static final int PAGE_SIZE = 20;
    private static final int REQ_CODE_MY_FILES = 2001;

    protected String mGroupId;
    protected String mUserId;
    public ChatGroupPo groupPo;
    protected List<GroupInfo2Bean.Data.UserInfo> mUserList = new ArrayList<>();
    protected List<ChatMessagePo> mChatMessages = new ArrayList<>();
    protected ViewGroup mRootLayout;
    protected ViewGroup mHeaderContainer;
    /** The header's title; a subclass with its own header sets it in onHeaderLayoutLoaded. */
    protected TextView mTitle;
    protected ViewGroup mEmptyCotainer;
    protected ChatContentViewV2 mChatContentView;
    protected ChatBottomView2 mChatBottomView;
    protected boolean inSecretChat;
    protected ImMsgHandler mMsgHandler;
    private ChatMessageDao mMsgDao;
    private GridView mMorePanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat_activity);
        mGroupId = getIntent().getStringExtra(INTENT_EXTRA_GROUP_ID);
        mUserId = ImUtils.getLoginUserId();
        mMsgDao = new ChatMessageDao();
        mRootLayout = (ViewGroup) findViewById(R.id.chat_root_layout);
        mHeaderContainer = (ViewGroup) findViewById(R.id.header_container);
        mEmptyCotainer = (ViewGroup) findViewById(R.id.chat_empty_container);
        mChatContentView = (ChatContentViewV2) findViewById(R.id.chat_content_view);
        mChatBottomView = (ChatBottomView2) findViewById(R.id.chat_bottom_view);
        mMorePanel = (GridView) findViewById(R.id.chat_more_panel);
        findViewById(R.id.tv_chat_search).setOnClickListener(this);
        findViewById(R.id.tv_chat_files).setOnClickListener(this);
        loadGroup();
        // Only the default header takes its title from the intent and has its back and menu clicks
        // wired here.
        View header = onLoadHeaderLayout(mHeaderContainer);
        if (header == null) {
            header = getLayoutInflater().inflate(R.layout.im_chat_default_header, mHeaderContainer, false);
            mTitle = (TextView) header.findViewById(R.id.title);
            mTitle.setText(getIntent().getStringExtra(INTENT_EXTRA_GROUP_NAME));
            header.findViewById(R.id.back_btn).setOnClickListener(this);
            header.findViewById(R.id.right_menu).setOnClickListener(this);
        }
        mHeaderContainer.addView(header);
        onHeaderLayoutLoaded(header);
        mMsgHandler = makeMsgHandler();
        // Secret mode needs both needSecretMode and shouldSendSecret to be true; both return false
        // in this class.
        inSecretChat = needSecretMode() && shouldSendSecret();
        mChatContentView.setMessageEventListener(this);
        mChatContentView.setData(mChatMessages, chatType());
        mChatContentView.setRefreshListener(new PullDownListView.RefreshingListener() {
            @Override
            public void onHeaderRefreshing() {
                loadOlder();
            }
        });
        mChatBottomView.setOnBottomActionListener(new ChatBottomView2.OnBottomActionListener() {
            @Override
            public void onSendText(String text) {
                sendText(text);
                mChatBottomView.reset();
            }

            @Override
            public void onMoreClick() {
                showMorePanel();
            }
        });
        // The search target arrives as an int id, and with none given the default 0 is looked up.
        // If the target message exists, every message of the group is loaded so that it is in the
        // list; otherwise only the latest page of 20 is loaded.
        ChatMessagePo target = mMsgDao.queryMsgById(String.valueOf(getIntent().getIntExtra(INTENT_EXTRA_SEARCH_TARGET, 0)));
        List<ChatMessagePo> latest = mMsgDao.query(0, target == null ? PAGE_SIZE : Integer.MAX_VALUE, mGroupId, false);
        // The query result is reversed so that the list runs oldest to newest, which loadOlder and
        // onNewMessages rely on.
        Collections.reverse(latest);
        mChatMessages.addAll(latest);
        mChatContentView.notifyDataSetChanged(true);
        // Scrolls to the row whose msgId equals the target's; if several rows matched, the last
        // match would be selected.
        for (int i = 0; target != null && i < mChatMessages.size(); i++) {
            if (TextUtils.equals(target.msgId, mChatMessages.get(i).msgId)) mChatContentView.setSelection(i);
        }
        // Registers after the initial load; onEventMainThread then receives retract events.
        EventBus.getDefault().register(this);
        onGroupData();
        onFirstPollEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImPolling.getInstance().onResume();
        // Polling resumes with this activity as listener, and onPause hands the same listener back
        // when pausing.
        MessagePollingV2.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        ImPolling.getInstance().onPause();
        MessagePollingV2.getInstance().onPause(this);
        super.onPause();
    }

    /** Polled messages of this group, not older than the last shown and not shown yet, are added at the bottom. */
    @Override
    public void onNewMessages(List<ChatMessagePo> msgs) {
        boolean added = false;
        for (ChatMessagePo m : msgs) {
            // A message is skipped when it belongs to another group, is older than the newest
            // shown, or has a clientMsgId already shown. If the last shown message has sendTime
            // 1000, an incoming one at 900 is skipped, and one at 1100 with a new clientMsgId is
            // appended.
            boolean shown = !TextUtils.equals(m.groupId, mGroupId)
                    || (!mChatMessages.isEmpty() && m.sendTime < mChatMessages.get(mChatMessages.size() - 1).sendTime);
            for (int i = 0; !shown && i < mChatMessages.size(); i++) {
                shown = TextUtils.equals(m.clientMsgId, mChatMessages.get(i).clientMsgId);
            }
            if (!shown) {
                mChatMessages.add(m);
                added = true;
            }
        }
        // notifyDataSetChanged(true) is used on every path that appends, and false where rows are
        // prepended, removed or only updated.
        if (added) mChatContentView.notifyDataSetChanged(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadGroup() {
        // Members are stored on the group row as a JSON array; a missing group or an empty field
        // leaves the member list empty.
        groupPo = new ChatGroupDao().queryForId(mGroupId);
        mUserList.clear();
        if (groupPo != null && !TextUtils.isEmpty(groupPo.groupUsers)) {
            mUserList.addAll(JSON.parseArray(groupPo.groupUsers, GroupInfo2Bean.Data.UserInfo.class));
        }
        // The adapter's member map is refreshed only once the content view has an adapter.
        if (mChatContentView != null && mChatContentView.mChatContentAdapter != null) {
            mChatContentView.mChatContentAdapter.mUserInfo = ImUtils.userList2UserInfoMap(mUserList);
        }
    }

    private void loadOlder() {
        // With nothing shown there is no oldest time to page from, so the pull-down just ends.
        if (mChatMessages.isEmpty()) {
            mChatContentView.headerRefreshingCompleted();
            return;
        }
        // Fetches up to 20 messages older than the oldest one shown and puts them at the top,
        // oldest first.
        List<ChatMessagePo> older = mMsgDao.query(mChatMessages.get(0).sendTime, (long) PAGE_SIZE, mGroupId);
        Collections.reverse(older);
        mChatMessages.addAll(0, older);
        mChatContentView.notifyDataSetChanged(false);
        // Selecting the first of the old rows keeps the message that was at the top in view: with
        // 20 rows prepended, it moves from position 0 to position 20.
        mChatContentView.setSelection(older.size());
        mChatContentView.headerRefreshingCompleted();
        // A full page means more may exist, so pulling stays on; a page of 7 turns it off.
        mChatContentView.setNeedRefresh(older.size() == PAGE_SIZE);
    }

    /** Sends a text message to this group and shows it at once. */
    protected void sendText(String text) {
        ChatMessagePo po = new ChatMessagePo();
        // onNewMessages matches on this client id so that a message already listed is not shown
        // twice.
        po.clientMsgId = UUID.randomUUID().toString();
        po.type = ImRequestManager.TYPE_TEXT;
        po.groupId = mGroupId;
        po.content = text;
        addAndSend(po);
    }

    private void addAndSend(ChatMessagePo po) {
        // The message is added and shown at once; sendSuccessed adds it only if it is not already
        // listed.
        mChatMessages.add(po);
        MessageSenderV2.getInstance(ImSdk.getInstance().context).sendMessage(po, this);
        mChatContentView.notifyDataSetChanged(true);
    }

    public void sendArchive(ArchiveItem item) {
        ImRequestManager.sendArchive(item, mGroupId, this);
    }

    /** Sends a red-packet message whose details are in param; false if there is nothing to send. */
    public boolean sendRed(String content, String toUserId, ChatMessageV2.RedParam param) {
        // A missing param or model sends nothing and returns false; otherwise param is stored as
        // JSON in po.param.
        if (param == null || param.model == null) {
            return false;
        }
        ChatMessagePo po = new ChatMessagePo();
        po.clientMsgId = UUID.randomUUID().toString();
        po.type = TYPE_RED;
        po.groupId = mGroupId;
        po.content = content;
        po.param = JSON.toJSONString(param);
        addAndSend(po);
        return true;
    }

    /** Reloads the group (name, members, meetings) and lets the screen show it. */
    public void updateBusinessNow() {
        loadGroup();
        onGroupData();
    }

    /** v shows in place of the messages while there are none. */
    public void setEmptyView(View v) {
        mEmptyCotainer.removeAllViews();
        if (v != null) mEmptyCotainer.addView(v);
        // The container starts hidden; the ListView shows it while the adapter is empty and hides
        // it otherwise. A null view removes the empty view.
        mEmptyCotainer.setVisibility(View.GONE);
        mChatContentView.getListView().setEmptyView(v == null ? null : mEmptyCotainer);
    }

    protected void setTitle(String title) {
        View tv = mHeaderContainer.findViewById(R.id.title);
        if (tv instanceof TextView) ((TextView) tv).setText(title);
    }

    private void showMorePanel() {
        final List<MoreItem> items = getMorePanelData(0);
        // With no items, the panel is hidden and nothing is shown.
        if (items == null || items.isEmpty()) {
            mMorePanel.setVisibility(View.GONE);
            return;
        }
        List<String> names = new ArrayList<>();
        for (MoreItem m : items) names.add(m.name);
        mMorePanel.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        mMorePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMorePanel.setVisibility(View.GONE);
                // The clicked item's icon id, not its position, identifies it to onPanelItemClick.
                onPanelItemClick(items.get(position).icon);
            }
        });
        // Each click on "more" toggles the panel, after rebuilding its items.
        mMorePanel.setVisibility(mMorePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.right_menu) {
            onRightMenuClick(v);
        } else if (id == R.id.tv_chat_search) {
            MsgSearchActivity.openUi(this, mGroupId);
        } else if (id == R.id.tv_chat_files) {
            startActivityForResult(new Intent(this, MyFilesActivity.class), REQ_CODE_MY_FILES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The files screen may return one item under "archiveItem", a list under "checked_list",
        // or both; each item is sent as its own message.
        if (requestCode == REQ_CODE_MY_FILES && resultCode == RESULT_OK && data != null) {
            ArchiveItem item = (ArchiveItem) data.getSerializableExtra("archiveItem");
            if (item != null) sendArchive(item);
            @SuppressWarnings("unchecked")
            List<ArchiveItem> list = (List<ArchiveItem>) data.getSerializableExtra("checked_list");
            if (list != null) for (ArchiveItem a : list) sendArchive(a);
        }
    }

    @Override
    public void sendSuccessed(ChatMessagePo msg, String groupId, String msgId, long time) {
        // contains compares with equals; a message of another group is not added.
        if (!mChatMessages.contains(msg) && TextUtils.equals(groupId, mGroupId)) mChatMessages.add(msg);
        mChatContentView.notifyDataSetChanged(true);
    }

    @Override
    public void sendFailed(ChatMessagePo msg, int resultCode, String resultMsg) {
        mChatContentView.notifyDataSetChanged(false);
    }

    /**
     * EventBus calls this on the main thread for each posted MsgRetractEvent while the activity is
     * registered.
     */
    public void onEventMainThread(MsgRetractEvent event) {
        // Walking backwards keeps the indexes valid while removing, so every message with the
        // retracted msgId is removed.
        for (int i = mChatMessages.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mChatMessages.get(i).msgId, event.msgId)) mChatMessages.remove(i);
        }
        mChatContentView.notifyDataSetChanged(false);
    }

    // message list events
    @Override
    public void onEmptyTouch() {
        mChatBottomView.hideKeyboard();
        mMorePanel.setVisibility(View.GONE);
    }

    @Override
    public void onMyAvatarClick() {
    }

    @Override
    public void onFriendAvatarClick(String friendUserId) {
        // The handler is given the oldest listed message from that user; if the user has no
        // message in the list, the click does nothing.
        for (ChatMessagePo m : mChatMessages) {
            if (TextUtils.equals(m.fromUserId, friendUserId)) {
                mMsgHandler.onClickOtherUser(m, mChatContentView.mChatContentAdapter);
                return;
            }
        }
    }

    @Override
    public void onMessageClick(ChatMessagePo msg) {
        mMsgHandler.onMessageClick(msg, null);
    }

    @Override
    public void onMessageLongClick(ChatMessagePo msg) {
    }

    @Override
    public void onSendAgain(ChatMessagePo msg) {
        // The same message object is sent again, so it keeps its place and its client id in the
        // list.
        MessageSenderV2.getInstance(ImSdk.getInstance().context).sendMessage(msg, this);
    }

    // the model the message handler works with
    @Override
    public int chatType() {
        return 0;
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    @Override
    public ChatGroupPo getGroupPo() {
        return groupPo;
    }

    @Override
    public boolean isObserveMode() {
        return false;
    }

    @Override
    public boolean isRemovedFromGroup() {
        // A group status of "0" counts as removed; with no group row, the user is not treated as
        // removed.
        return groupPo != null && "0".equals(groupPo.status);
    }

    @Override
    public boolean shouldSendSecret() {
        return false;
    }

    // what apps add
    protected ImMsgHandler makeMsgHandler() {
        // The handler comes from the listener held in ImObserverManager.
        return ImSdk.getInstance().getImSdkListener().makeMsgHandler(this, this);
    }

    protected View onLoadHeaderLayout(ViewGroup parent) {
        // Returning null keeps the default header.
        return null;
    }

    protected void onHeaderLayoutLoaded(View header) {
    }

    protected void onRightMenuClick(View v) {
    }

    protected List<MoreItem> getMorePanelData(int page) {
        // An empty list keeps the more panel hidden.
        return new ArrayList<>();
    }

    public void onPanelItemClick(int drawableId) {
    }

    protected boolean needSecretMode() {
        return false;
    }

    protected void clickArchive() {
        // Opens the same files screen as the files entry, so onActivityResult handles the result.
        startActivityForResult(new Intent(this, MyFilesActivity.class), REQ_CODE_MY_FILES);
    }

    protected void onGroupData() {
    }

    protected void onFirstPollEnd() {
    }

    protected void onHeadphoneModeChange() {
    }
}
