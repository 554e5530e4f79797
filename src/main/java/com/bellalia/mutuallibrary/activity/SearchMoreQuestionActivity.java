/*
 * Lists questions that match a search text from the launching intent, page by page with
 * pull-to-refresh, and opens a detail screen chosen by each question's type. onCreate reads the
 * text, and initView builds the list, adapter and click handling. initData then shows the dialog
 * and loads page 0. Loads go through request with GET_SEARCH_MORE_Question. doInBackground
 * performs the search with the shared searchStr, pageIndex and pageSize, and onSuccess or
 * onFailure stop the refresh and apply the result. pageIndex is set back to 0 by initData and by
 * pull-down, and is moved forward only by a non-empty response.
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
import com.bellalia.mutuallibrary.adapter.SearchQuestionAdapter;
import com.bellalia.mutuallibrary.model.QAQuestionModel;
import com.bellalia.mutuallibrary.model.SearchMoreQuestionResponse;
import com.bellalia.mutuallibrary.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 搜索更多提问
 */
public class SearchMoreQuestionActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Request code used by loadList and matched in doInBackground, onSuccess and onFailure; other
     * codes go to the inherited handling.
     */
    private final int GET_SEARCH_MORE_Question = 1001;


    private PullToRefreshListView listView;
    private SearchQuestionAdapter adapter;
    private String searchStr = "";

    /**
     * Zero-based page the next load will request. A page with data sets it to the server's page
     * index plus one.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_invitatation_layout);

        Intent intent = getIntent();
        // With no extra, searchStr remains the empty string and that is what is searched.
        if (intent.hasExtra("searchStr")) {
            searchStr = intent.getStringExtra("searchStr");
        }
        initView();
        initData();
    }


    private void initView() {
        setTitle(getResources().getString(R.string.search_more_question));
        listView = (PullToRefreshListView) getViewById(R.id.listview);
        // The adapter is given the search text in addition to the rows it receives later.
        adapter = new SearchQuestionAdapter(this, searchStr);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // BOTH lets the user pull down to reload from page 0 and pull up to append the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        NoDataView.setViewData(this, listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose model is null are ignored.
                QAQuestionModel info = (QAQuestionModel) parent.getAdapter().getItem(position);
                if (info != null) {
                    // The type is parsed as an integer and chooses the screen: 2 opens
                    // AskDetailActivity, 3 opens RewardDetailActivity and 1 opens ArticleActivity.
                    // Each one receives the question id as "topicId".
                    switch (Integer.valueOf(info.getType())) {
                        case 2: {
                            Intent intent = new Intent(SearchMoreQuestionActivity.this, AskDetailActivity.class);
                            intent.putExtra("topicId", info.getId());
                            startActivity(intent);
                        }
                        break;
                        case 3: {
                            Intent intent = new Intent(SearchMoreQuestionActivity.this, RewardDetailActivity.class);
                            intent.putExtra("topicId", info.getId());
                            startActivity(intent);
                        }
                        break;
                        case 1: {
                            Intent intent = new Intent(SearchMoreQuestionActivity.this, ArticleActivity.class);
                            intent.putExtra("topicId", info.getId());
                            startActivity(intent);
                        }
                        break;
                        // Any other type number leaves the tap without effect.
                        default:
                            break;
                    }
                }
            }
        });

    }

    private void initData() {
        showDialog();
        // Page 0 tells onSuccess to replace the list rather than add to it.
        pageIndex = 0;
        loadList();
    }

    private void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }


    /**
     * Fetches the page in pageIndex; callers that want a fresh list reset pageIndex before
     * calling.
     */
    private void loadList() {
        request(GET_SEARCH_MORE_Question);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at page 0, so the rows already shown are replaced when the response
        // arrives.
        pageIndex = 0;
        loadList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up leaves pageIndex as the last response set it, so the next page is fetched.
        loadList();
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object result = null;
        switch (requsetCode) {
            case GET_SEARCH_MORE_Question:
                // searchStr, pageIndex and pageSize are read when the background work runs, not
                // when it was requested.
                result = mAction.getQASearchMoreQuestion(searchStr, pageIndex, pageSize);
                break;
            default:
                result = super.doInBackground(requsetCode);
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        dismissDialog();
        switch (requestCode) {
            case GET_SEARCH_MORE_Question: {
                // Ending the refresh first means the pull indicator stops whatever the result
                // turns out to be.
                listView.onRefreshComplete();
                if (result != null) {
                    SearchMoreQuestionResponse res = (SearchMoreQuestionResponse) result;
                    if (res.isSuccess()) {
                        if (res.getData() != null && res.getData().getPageData() != null && !res.getData().getPageData().isEmpty()) {
                            // Example: with pageIndex 0, a response holding 20 questions and page
                            // index 0 clears the list, adds the 20 and sets pageIndex to 1; a
                            // response for page 1 is then appended below them.
                            if (pageIndex == 0 && adapter != null) {
                                adapter.removeAll();
                            }
                            adapter.addData(res.getData().getPageData());
                            adapter.notifyDataSetChanged();
                            pageIndex = res.getData().getPageIndex() + 1;
                        } else {
                            // An empty or missing page after page 0 only shows a "no more data"
                            // toast and keeps the rows. For page 0, the list is emptied so old
                            // results do not stay under a new search.
                            if (pageIndex != 0) {
                                ToastUtil.showToast(this, getResources().getString(R.string.no_more_data));
                            }
                            if (pageIndex == 0 && adapter != null) {
                                adapter.removeAll();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // When the server reports failure, its message is shown and pageIndex is
                        // not changed.
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                } else {
                    ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case GET_SEARCH_MORE_Question: {
                // The dialog and refresh indicator are closed and the error toast is shown;
                // pageIndex is kept, so a retry asks for the same page.
                dismissDialog();
                listView.onRefreshComplete();
                ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
                break;
            }
            default:
                break;
        }
    }
}
