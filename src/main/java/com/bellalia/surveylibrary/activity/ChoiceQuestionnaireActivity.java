/*
 * Shows a paged, pull-to-refresh list of questionnaires loaded from the survey server, filtered by
 * the app name passed in the launching intent. onCreate shows a progress dialog and loads page
 * zero. Pull-down resets the page counter and reloads, while pull-up asks for the page the counter
 * currently holds. Tapping an item opens the detail screen, and the search button opens the search
 * screen, both for a result. An OK result from either screen closes this list as well.
 */
package com.bellalia.surveylibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.surveylibrary.adapter.ChoiceQuestionnaireAdapter;
import com.bellalia.surveylibrary.common.BaseActivity;
import com.bellalia.surveylibrary.model.QuestionnaireListResponse;
import com.bellalia.surveylibrary.model.QuestionnaireModel;
import com.example.surveylibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class ChoiceQuestionnaireActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    protected ImageView backBtn;
    protected ImageView searchBtn;
    protected PullToRefreshRecyclerView recyclerView;
    private ChoiceQuestionnaireAdapter adapter;
    /**
     * Items requested per call; sent as a string alongside pageIndex.
     */
    private int pageSize = 20;
    /**
     * Zero-based page to request next. refreshData resets it, and it is incremented only after a
     * non-empty page is appended, so a failed or empty load asks for the same page again on the
     * next pull-up.
     */
    private int pageIndex = 0;
    protected ImageView emptyImg;
    protected TextView emptyTxt;
    protected LinearLayout emptyLayout;
    /**
     * Shared by the search and detail screens, so an OK result from either one closes this screen
     * too.
     */
    private final static int REQUEST_CODE_FOR_CLOSE = 101;

    /**
     * Caller's "extra_from" value, forwarded to the search screen and sent as appName on every
     * list request, with null sent as an empty string.
     */
    private String appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_choice_questionnaire);

        appName = getIntent().getStringExtra("extra_from");

        initData();
        initView();
        setListener();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        } else if (view.getId() == R.id.search_btn) {
            Intent intent = new Intent(this, SearchQuestionnaireActivity.class);
            intent.putExtra("extra_from", appName);
            startActivityForResult(intent, REQUEST_CODE_FOR_CLOSE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK acts; a cancelled return leaves the list on screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_CLOSE:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        getQuestionnaireList();
    }

    private void initData() {
        ProgressDialogUtil.show(mDialog);
        refreshData();
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        searchBtn = (ImageView) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        // BOTH enables pull-down, which reloads from page zero, and pull-up, which fetches the
        // next page; they reach this class through the two OnRefreshListener2 callbacks.
        recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView.setOnRefreshListener(this);

        RecyclerView mRecyclerView = recyclerView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ChoiceQuestionnaireAdapter(this);
        mRecyclerView.setAdapter(adapter);

        emptyImg = (ImageView) findViewById(R.id.empty_img);
        emptyTxt = (TextView) findViewById(R.id.empty_txt);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        // The placeholder starts hidden and is shown only after a failed request or an empty first
        // page.
        setEmptyView(false);
    }

    private void setListener() {
        adapter.setOnItemListener(new ChoiceQuestionnaireAdapter.OnItemListener() {
            @Override
            public void onItemSelected(int position) {
                // Ignores taps that arrive while the adapter holds no rows.
                if (adapter == null || adapter.getList() == null || adapter.getList().size() == 0) {
                    return;
                }
                QuestionnaireModel info = adapter.getList().get(position);
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(ChoiceQuestionnaireActivity.this, QuestionnaireDetailActivity.class);
                intent.putExtra("extra_id", info.getId());
                intent.putExtra("extra_is_list", true);
                startActivityForResult(intent, REQUEST_CODE_FOR_CLOSE);
            }
        });
    }

    private void setEmptyView(boolean visible) {
        emptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void refreshData() {
        pageIndex = 0;
        getQuestionnaireList();
    }

    private void requestNoData() {
        // An empty first page means there is nothing to show at all, so the placeholder appears.
        // An empty later page keeps the rows already loaded and shows a "no more data" toast
        // instead.
        if (pageIndex == 0) {
            setEmptyView(true);
        } else if (pageIndex != 0) {
            ToastUtil.showToast(this, getResources().getString(R.string.no_more_data));
        } else if (pageIndex == 0 && adapter != null) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void getQuestionnaireList() {
        QuiclyHttpUtils.createMap()
                .put("pageIndex", pageIndex + "")
                .put("pageSize", pageSize + "")
                .put("kw", "")
                .put("appName", TextUtils.isEmpty(appName) ? "" : appName)
                .toRequestJson()
                .request("survey/surveys/page-vo", QuestionnaireListResponse.class, new QuiclyHttpUtils.Callback<QuestionnaireListResponse>() {
                    @Override
                    public void call(boolean isSuccess, QuestionnaireListResponse result, String jsonStr) {
                        // Dismissing the dialog and completing the refresh happen on every
                        // outcome, so neither spinner stays up. The empty view is hidden first and
                        // shown again only on failure or an empty first page.
                        ProgressDialogUtil.dismiss(mDialog);
                        recyclerView.onRefreshComplete();
                        setEmptyView(false);
                        if (!isSuccess) {
                            setEmptyView(true);
                            // Prefers the server's resultMsg and falls back to a generic failure
                            // string when the result is null or its message is empty.
                            ToastUtil.showToast(mThis, result != null && !TextUtils.isEmpty(result.getResultMsg()) ? result.getResultMsg() : getResources().getString(R.string.data_failed));
                        } else {
                            if (result.getData() == null
                                    || result.getData().getPageData() == null
                                    || result.getData().getPageData().size() == 0) {
                                requestNoData();
                            } else {
                                // A first-page response replaces the current rows instead of
                                // appending to them, so pull-down does not duplicate items. For
                                // example, with 40 rows loaded and pageIndex 2, a pull-down sets
                                // pageIndex to 0, clears the rows, adds 20, and leaves pageIndex
                                // at 1.
                                if (pageIndex == 0 && adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                                    adapter.getList().clear();
                                }
                                adapter.addData(result.getData().getPageData());
                                adapter.notifyDataSetChanged();
                                // Advancing only here ties the next pull-up to the last page that
                                // actually arrived.
                                pageIndex++;
                            }
                        }
                    }
                });
    }
}
