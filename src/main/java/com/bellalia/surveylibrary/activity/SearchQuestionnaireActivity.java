/*
 * Searches questionnaires by keyword and loads the results in pages. Submitting a non-empty
 * keyword from the keyboard's search action hides the keyboard, shows the dialog and resets
 * pageIndex to 0 before fetching. Pulling up from the end fetches the next page with the same
 * keyword. Each non-empty page is appended and advances pageIndex. An empty reply shows the empty
 * view on the first page or a toast on later ones. Tapping a result opens
 * QuestionnaireDetailActivity for a result; when a questionnaire is chosen there, RESULT_OK comes
 * back and this screen also closes with RESULT_OK.
 */
package com.bellalia.surveylibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.surveylibrary.adapter.ChoiceQuestionnaireAdapter;
import com.bellalia.surveylibrary.common.BaseActivity;
import com.bellalia.surveylibrary.model.QuestionnaireListResponse;
import com.bellalia.surveylibrary.model.QuestionnaireModel;
import com.example.surveylibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

/**
 * 问卷搜索
 */
public class SearchQuestionnaireActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    /**
     * Request code for the detail screen; RESULT_OK with this code means a questionnaire was
     * chosen, and that result is passed on to this screen's caller.
     */
    private static final int REQUEST_CODE_FOR_CLOSE = 101;

    protected ClearEditText searchEdit;
    protected TextView cancelTxt;
    protected RelativeLayout searchLayout;
    protected PullToRefreshRecyclerView recyclerView;
    protected ImageView emptyImg;
    protected TextView emptyTxt;
    protected LinearLayout emptyLayout;

    private int pageSize = 20;
    /**
     * Zero-based index of the next page to request; it advances only after a non-empty page. For
     * example, after two filled pages it is 2, so the next pull-up sends pageIndex "2".
     */
    private int pageIndex = 0;
    private ChoiceQuestionnaireAdapter adapter;
    /**
     * Captured when a search is submitted; pull-ups reuse it even if the edit text has changed
     * since.
     */
    private String searchName;
    /**
     * Caller-supplied app filter from extra_from; it is sent as "" when missing.
     */
    private String appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.survey_search_questionnaire);
        appName = getIntent().getStringExtra("extra_from");
        initView();
        setListener();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel_txt) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other result codes, such as a plain back press from the detail screen, leave the search
        // open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_CLOSE:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Restarts paging from the first page with the stored keyword.
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Continues at the current pageIndex without resetting it, so new rows are added to those
        // already shown.
        getQuestionnaireList();
    }

    private void initView() {
        searchEdit = (ClearEditText) findViewById(R.id.search_edit);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.requestFocus();
        cancelTxt = (TextView) findViewById(R.id.cancel_txt);
        cancelTxt.setOnClickListener(this);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);

        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        // Only pulling from the end is enabled, and it loads the next page.
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setOnRefreshListener(this);
        RecyclerView rv = recyclerView.getRefreshableView();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        adapter = new ChoiceQuestionnaireAdapter(this);
        rv.setAdapter(adapter);

        emptyImg = (ImageView) findViewById(R.id.empty_img);
        emptyTxt = (TextView) findViewById(R.id.empty_txt);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyImg.setBackgroundResource(R.drawable.survey_search_big);
        // The empty view stays hidden until a search returns nothing or fails.
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Called only from the search action, not from onCreate, so the screen opens with no results
     * until a keyword is submitted.
     */
    private void initData() {
        ProgressDialogUtil.show(mDialog);
        refreshData();
    }

    private void setListener() {
        adapter.setOnItemListener(new ChoiceQuestionnaireAdapter.OnItemListener() {
            @Override
            public void onItemSelected(int position) {
                // Guards against a tap arriving when the adapter holds no items.
                if (adapter != null && adapter.getList() != null && adapter.getList().size() != 0) {
                    QuestionnaireModel info = adapter.getList().get(position);
                    if (info != null) {
                        Intent i = new Intent(SearchQuestionnaireActivity.this, QuestionnaireDetailActivity.class);
                        i.putExtra("extra_id", info.getId());
                        // Makes the detail screen show its use button, which can return RESULT_OK
                        // to close this screen.
                        i.putExtra("extra_is_list", true);
                        startActivityForResult(i, REQUEST_CODE_FOR_CLOSE);
                    }
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchName = searchEdit.getText().toString();
                    // An empty keyword sends no request, but the action is still consumed, so the
                    // keyboard stays open.
                    if (TextUtils.isEmpty(searchName)) {

                    } else {
                        hiddenKeyWord();
                        initData();
                    }
                    return true;
                }
                // Other editor actions return false and keep their default handling.
                return false;
            }
        });
    }

    private void hiddenKeyWord() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private void setEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // The no_search_data text is formatted with the keyword that found nothing.
        emptyTxt.setText(String.format(getResources().getString(R.string.no_search_data), searchName));
    }

    private void refreshData() {
        // Resetting to 0 makes the callback clear old results before adding the first page.
        pageIndex = 0;
        getQuestionnaireList();
    }

    private void requestNoData() {
        // On the first page nothing matched, so the empty view is shown; on later pages a toast
        // says there is no more data and the loaded rows stay.
        if (pageIndex == 0) {
            setEmptyView();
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
                .put("kw", searchName)
                .put("appName", TextUtils.isEmpty(appName) ? "" : appName)
                .toRequestJson()
                .request("survey/surveys/page-vo", QuestionnaireListResponse.class,
                        new QuiclyHttpUtils.Callback<QuestionnaireListResponse>() {
                            @Override
                            public void call(boolean success, final QuestionnaireListResponse response, String jsonStr) {
                                // The dialog and the pull indicator are cleared on every outcome.
                                // The list is made visible first, so only the branches below can
                                // bring back the empty view.
                                ProgressDialogUtil.dismiss(mDialog);
                                recyclerView.onRefreshComplete();
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);

                                if (success) {
                                    if (response.getData() != null && response.getData().getPageData() != null &&
                                            response.getData().getPageData().size() != 0) {
                                        // Old rows are cleared only when loading page 0, so later
                                        // pages append instead of replacing.
                                        if (pageIndex == 0 && adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                                            adapter.getList().clear();
                                        }
                                        adapter.addData(response.getData().getPageData());
                                        adapter.notifyDataSetChanged();
                                        // Advanced only after rows were added; an empty page
                                        // leaves the index unchanged for the next try.
                                        pageIndex++;
                                    } else {
                                        requestNoData();
                                    }
                                } else {
                                    // A failure shows the empty view on any page, along with the
                                    // server's message or the data_failed text.
                                    setEmptyView();
                                    ToastUtil.showToast(mThis, response != null && !TextUtils.isEmpty(response.getResultMsg())
                                            ? response.getResultMsg() : getResources().getString(R.string.data_failed));
                                }
                            }
                        });
    }
}
