/*
 * Lists a class's assistants and lets the teacher change them. onCreate builds the list and calls
 * requestList, which replaces the adapter's items with the server's list. A tap on an item, or a
 * doctor returned by the search screen, calls change with the matching server URL. On success,
 * change marks the result as changed and reloads the list, so the screen always shows the server's
 * state after an action.
 */
package com.bellalia.microschool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.InviteAssistantAdapter;
import com.bellalia.microschool.data.StringResponse;
import com.bellalia.microschool.data.WxtAssistListResponse;
import com.bellalia.microschool.data.WxtAssistModel;
import com.bellalia.microschool.utils.WXTConstants;

import java.util.ArrayList;

/**
 * The teacher's assistants of a class (extra classId): the invitations and their status; invite a
 * doctor found by search, withdraw a waiting invitation, or relieve an assistant. Returns RESULT_OK
 * when anything changed.
 */
public class InviteAssistantActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code of the search screen, matched in onActivityResult.
     */
    private static final int REQUEST_SEARCH = 1;
    private String classId;
    /**
     * The single list the adapter shows; requestList clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private final ArrayList<WxtAssistModel> mAdapterList = new ArrayList<>();
    private InviteAssistantAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_assistant);
        // No check is made here, so a missing extra leaves classId null for every URL and request
        // below.
        classId = getIntent().getStringExtra("classId");
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.inviteBtn).setOnClickListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.swipe_target);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The third argument is passed as true; its effect lies inside InviteAssistantAdapter.
        mAdapter = new InviteAssistantAdapter(this, mAdapterList, true);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                WxtAssistModel model = (WxtAssistModel) item;
                // A tap on the relieve label relieves the assistant. Any other tap checks
                // inviteStatus: "0" sends a remove request, while any other value, null included,
                // sends a fresh invite.
                if (view.getId() == R.id.relieveText) {
                    change(WXTConstants.getUrlWxtGetTeacherRelieve(classId, model.userId));
                } else if ("0".equals(model.inviteStatus)) {
                    change(WXTConstants.getUrlWxtGetTeacherRemove(classId, model.userId));
                } else {
                    change(WXTConstants.getUrlWxtGetTeacherInvite(classId, model.userId));
                }
            }
        });
        list.setAdapter(mAdapter);
        requestList();
    }

    private void requestList() {
        // The dialog is shown before each request and dismissed first thing in the callback,
        // whether the request succeeded or not.
        ProgressDialogUtil.show(mDialog);
        QuiclyHttpUtils.createMap().post().put("classId", classId)
                .request(WXTConstants.getUrlWxtGetAssistList(), WxtAssistListResponse.class,
                        new QuiclyHttpUtils.Callback<WxtAssistListResponse>() {
                            @Override
                            public void call(boolean success, WxtAssistListResponse result, String jsonStr) {
                                ProgressDialogUtil.dismiss(mDialog);
                                // A null result shows a generic failure toast, and a result
                                // without data shows the server's message. Either way the list is
                                // left as it was.
                                if (result == null || result.data == null) {
                                    ToastUtil.showToast(getApplication(), result == null ? "请求失败!" : result.getResultMsg());
                                    return;
                                }
                                // Clear then addAll replaces the whole list, so a refresh never
                                // shows duplicates.
                                mAdapterList.clear();
                                mAdapterList.addAll(result.data);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
    }

    private void change(String url) {
        ProgressDialogUtil.show(mDialog);
        QuiclyHttpUtils.createMap().post().request(url, StringResponse.class, new QuiclyHttpUtils.Callback<StringResponse>() {
            @Override
            public void call(boolean success, StringResponse result, String jsonStr) {
                ProgressDialogUtil.dismiss(mDialog);
                // setResult(RESULT_OK) is called before the reload, so the calling screen learns
                // of the change even if the following list request fails.
                if (result != null && result.isSuccess()) {
                    setResult(RESULT_OK);
                    requestList();
                } else {
                    ToastUtil.showToast(getApplication(), result == null ? "请求失败!" : result.getResultMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.inviteBtn) {
            // The search screen returns the chosen doctor as a WxtAssistModel parcelable under the
            // key read in onActivityResult.
            startActivityForResult(new Intent(this, InviteAssistSearchActivity.class), REQUEST_SEARCH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, a missing intent or a missing model does nothing; only a picked
        // doctor leads to an invite request.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            WxtAssistModel model = data.getParcelableExtra("WxtAssistModel");
            if (model != null) {
                change(WXTConstants.getUrlWxtGetTeacherInvite(classId, model.userId));
            }
        }
    }
}
