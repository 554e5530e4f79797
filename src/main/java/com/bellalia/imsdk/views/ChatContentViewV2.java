/*
 * Hosts one PullDownListView that fills the frame, over a ChatAdapterV2 wrapped around the
 * caller's message list. The event listener is stored here and handed to every adapter set
 * afterwards, so setMessageEventListener and setData or setAdapter may come in either order.
 * Pull-to-load calls pass straight through to the list, and notifyDataSetChanged can jump to the
 * newest row.
 */
package com.bellalia.imsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bellalia.imsdk.adapter.ChatAdapterV2;
import com.bellalia.imsdk.db.po.ChatMessagePo;

import java.util.List;

/** The message area of a chat: the list of messages, which asks for older ones at its top. */
public class ChatContentViewV2 extends FrameLayout {

    /**
     * Public, and replaced on every setData or setAdapter call, so anyone holding an older
     * reference has a stale adapter.
     */
    public ChatAdapterV2 mChatContentAdapter;
    private final PullDownListView mListView;
    /**
     * Kept so that adapters created later receive it too.
     */
    private IMsgEventListenerV2 mListener;
    private int mChatType;

    public ChatContentViewV2(Context context) {
        this(context, null);
    }

    public ChatContentViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new PullDownListView(context);
        mListView.setDivider(null);
        // Normal transcript mode scrolls to new rows only when the last row is already visible, so
        // reading older messages is not interrupted.
        mListView.setTranscriptMode(PullDownListView.TRANSCRIPT_MODE_NORMAL);
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any finger-down in the list reports onEmptyTouch. Returning false lets the list
                // still scroll and handle clicks.
                if (event.getAction() == MotionEvent.ACTION_DOWN && mListener != null) mListener.onEmptyTouch();
                return false;
            }
        });
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PullDownListView getListView() {
        return mListView;
    }

    /** Shows the list (kept by reference, so later changes show after notifyDataSetChanged). */
    public void setData(List<ChatMessagePo> messages, int chatType) {
        mChatType = chatType;
        // Each call builds a fresh adapter and gives it the stored listener.
        mChatContentAdapter = new ChatAdapterV2(getContext(), messages);
        mChatContentAdapter.setMessageEventListener(mListener);
        mListView.setAdapter(mChatContentAdapter);
    }

    public int getChatType() {
        return mChatType;
    }

    public void setAdapter(ChatAdapterV2 adapter) {
        mChatContentAdapter = adapter;
        adapter.setMessageEventListener(mListener);
        mListView.setAdapter(adapter);
    }

    public void setMessageEventListener(IMsgEventListenerV2 listener) {
        mListener = listener;
        if (mChatContentAdapter != null) mChatContentAdapter.setMessageEventListener(listener);
    }

    public void setRefreshListener(PullDownListView.RefreshingListener listener) {
        mListView.setRefreshListener(listener);
    }

    public void setNeedRefresh(boolean need) {
        mListView.setNeedRefresh(need);
    }

    public void headerRefreshingCompleted() {
        mListView.headerRefreshingCompleted();
    }

    public void notifyDataSetChanged() {
        notifyDataSetChanged(false);
    }

    /** Refreshes the list, scrolled to the newest message when toBottom. */
    public void notifyDataSetChanged(boolean toBottom) {
        // Before setData or setAdapter there is nothing to refresh.
        if (mChatContentAdapter == null) return;
        mChatContentAdapter.notifyDataSetChanged();
        // With 10 messages this selects position 9, the last row.
        if (toBottom) mListView.setSelection(mChatContentAdapter.getCount() - 1);
    }

    public void setSelection(int position) {
        mListView.setSelection(position);
    }
}
