/*
 * Lists the questions the user has been invited to answer, paged with pull-to-refresh in both
 * directions. pageIndex is shared state: pull-down resets it to 0 and reloads, pull-up requests
 * the current value, and each successful non-empty response sets it to the server's page index
 * plus one. Tapping a question opens AnswerActivity when its status is "3" and AskDetailActivity
 * otherwise. An OK result from AnswerActivity reloads from the first page.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.MyPublicAdapter;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.model.QuestionListResponse;
import com.bellalia.mutuallibrary.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class InvitationActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private final int GET_ANSWER_LIST = 1001;
    /**
     * Request code for startActivityForResult, checked in onActivityResult; it is separate from
     * the network request code above it.
     */
    private static final int ANSWER_ARTICLE = 2001;
    private PullToRefreshListView listView;
    private MyPublicAdapter adapter;

    /**
     * Next page to request. At 0, the adapter is cleared before the new rows are added, so a
     * refresh replaces the list instead of appending to it.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    /**
     * Sent as the "from" extra to both screens opened from this list.
     */
    private static String tag = InvitationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_invitatation_layout);
        initView();
        initData();
    }


    private void initView() {
        setTitle("邀我回答");
        listView = (PullToRefreshListView) getViewById(R.id.listview);
        adapter = new MyPublicAdapter(this, 4);
        // Pauses image loading while the list scrolls or flings, then resumes it when scrolling
        // stops.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));
        // BOTH enables pull-down, which triggers refreshData, and pull-up, which triggers
        // loadList.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        NoDataView.setViewData(this, listView);
    }

    private void initData() {
        showDialog();
        refreshData();
    }

    private void refreshData() {
        pageIndex = 0;
        loadList();
    }

    private void showDialog() {
        // Guarded so that a second call, for example a reload while a request is in flight, does
        // not show the dialog again.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void loadList() {
        request(GET_ANSWER_LIST);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QuestionData info = (QuestionData) parent.getAdapter().getItem(position);
        if (info != null) {
            // Status is compared as a string; only "3" goes to the answer screen, and only that
            // screen reports a result back.
            if (info.getStatus().equals("3")) {
                Intent intent = new Intent(this, AnswerActivity.class);
                intent.putExtra("info", info);
                intent.putExtra("from", tag);
                startActivityForResult(intent, ANSWER_ARTICLE);
            } else {
                Intent intent = new Intent(this, AskDetailActivity.class);
                intent.putExtra("topicId", info.getId());
                intent.putExtra("from", tag);
                startActivity(intent);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, or a return from AskDetailActivity, leaves the list unchanged.
        if (requestCode == ANSWER_ARTICLE && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case GET_ANSWER_LIST:
                return mAction.getInvitationAnswerList(pageIndex, pageSize);
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        // The dialog and the refresh indicator are cleared before parsing, so they end even when
        // the result is bad.
        dismissDialog();
        switch (requestCode) {
            case GET_ANSWER_LIST:
                listView.onRefreshComplete();
                if (result != null) {
                    QuestionListResponse res = (QuestionListResponse) result;
                    if (!res.isSuccess()) {
                        ToastUtil.showToast(this, res.getResultMsg());
                        break;
                    }
                    // An empty page on a later load only shows the no-more-data toast, and
                    // pageIndex stays the same, so the next pull-up asks for that page again. On
                    // the first page it clears the stale rows instead.
                    if (res.getData() != null && res.getData().getPageData() != null
                            && res.getData().getPageData().isEmpty()) {
                        if (pageIndex != 0) {
                            ToastUtil.showToast(this, getResources().getString(R.string.no_more_data));
                        }
                        if (pageIndex == 0 && adapter != null) {
                            adapter.removeAll();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    // A null data payload changes neither the rows nor pageIndex.
                    if (res.getData() == null) {
                        break;
                    }
                    if (pageIndex == 0 && adapter != null) {
                        adapter.removeAll();
                    }
                    if (res.getData().getPageData() != null && !res.getData().getPageData().isEmpty()) {
                        adapter.addData(res.getData().getPageData());
                    }
                    adapter.notifyDataSetChanged();
                    // Takes the page index from the server, not a local count; if the server
                    // reports 2, the next pull-up requests 3.
                    pageIndex = res.getData().getPageIndex() + 1;

                } else {
                    // A null result is shown as a data failure, just like a network error.
                    ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case GET_ANSWER_LIST:
                // pageIndex is left untouched, so the next pull-up retries the same page.
                dismissDialog();
                listView.onRefreshComplete();
                ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
                break;
        }
    }


}
