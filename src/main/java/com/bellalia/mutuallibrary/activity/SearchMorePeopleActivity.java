/*
 * Shows a paged, pull-to-refresh list of people who match a search text passed in the launching
 * intent, and opens a person's detail screen when a row is tapped. onCreate reads the text,
 * initView wires the list and adapter, and initData starts the first load behind the progress
 * dialog. Each load calls request with GET_SEARCH_MORE_PEOPLE. doInBackground turns that code into
 * the search call using the shared searchStr, pageIndex and pageSize, and onSuccess or onFailure
 * then ends the refresh and updates the list. pageIndex always holds the page the next load will
 * fetch: refreshData resets it to 0, and each non-empty response moves it forward.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.SearchPeopleAdapter;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.SearchMorePeopleResponse;
import com.bellalia.mutuallibrary.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 搜索更多专家
 */
public class SearchMorePeopleActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Request code matched in doInBackground, onSuccess and onFailure; any other code is passed on
     * to the inherited handling.
     */
    private final int GET_SEARCH_MORE_PEOPLE = 1001;


    private PullToRefreshListView listView;
    private SearchPeopleAdapter adapter;
    private String searchStr = "";

    /**
     * Zero-based page to request next; after every non-empty page it becomes the server's returned
     * page index plus one.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_invitatation_layout);

        Intent intent = getIntent();
        // If the extra is absent, the search text stays the empty string.
        if (intent.hasExtra("searchStr")) {
            searchStr = intent.getStringExtra("searchStr");
        }
        initView();
        initData();
    }


    private void initView() {
        setTitle(getResources().getString(R.string.search_more_people));
        listView = (PullToRefreshListView) getViewById(R.id.listview);
        adapter = new SearchPeopleAdapter(this, searchStr);
        // Pauses image loading while the list is scrolled or flung.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // BOTH enables pull-down, which restarts from page 0, and pull-up, which loads the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        NoDataView.setViewData(this, listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CreaterModel info = (CreaterModel) parent.getAdapter().getItem(position);
                // Rows with no user id do nothing; otherwise both the current user's id and the
                // tapped person's id are sent to the detail screen.
                if (info != null && !TextUtils.isEmpty(info.getUserId())) {
                    Intent intent = new Intent();
                    intent.putExtra("ownerId", JumpHelper.method.getUserId());
                    intent.putExtra("friendId", info.getUserId());
                    // The target screen is named by a string for JumpHelper rather than by a class
                    // reference.
                    JumpHelper.jump(SearchMorePeopleActivity.this, intent, "DoctorInfoActivity", 0);
                }
            }
        });

    }

    private void initData() {
        showDialog();
        refreshData();
    }

    private void refreshData() {
        // Setting page 0 before loading makes onSuccess clear the old rows before it adds the
        // first page.
        pageIndex = 0;
        loadList();
    }

    private void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }


    /**
     * Loads whatever page pageIndex holds at this moment; pull-up calls it directly, so it fetches
     * the next page.
     */
    private void loadList() {
        request(GET_SEARCH_MORE_PEOPLE);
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
    public Object doInBackground(int requsetCode) throws HttpException {
        Object result = null;
        switch (requsetCode) {
            case GET_SEARCH_MORE_PEOPLE:
                // Sends the values of searchStr, pageIndex and pageSize as they stand when this
                // runs.
                result = mAction.getQASearchMorePeople(searchStr, pageIndex, pageSize);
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
            case GET_SEARCH_MORE_PEOPLE: {
                // The refresh indicator is stopped before the result is checked, so it also stops
                // for null or unsuccessful results.
                listView.onRefreshComplete();
                if (result != null) {
                    SearchMorePeopleResponse res = (SearchMorePeopleResponse) result;
                    if (res.isSuccess()) {
                        if (res.getData() != null && res.getData().getPageData() != null && !res.getData().getPageData().isEmpty()) {
                            // Example: the first load with pageIndex 0 returns 20 rows and page
                            // index 0, so the old rows are cleared, the 20 are added and pageIndex
                            // becomes 1; the next pull-up then asks for page 1.
                            if (pageIndex == 0 && adapter != null) {
                                adapter.removeAll();
                            }
                            adapter.addData(res.getData().getPageData());
                            adapter.notifyDataSetChanged();
                            pageIndex = res.getData().getPageIndex() + 1;
                        } else {
                            // An empty page after the first one means there are no more results: a
                            // toast is shown and the rows stay. An empty first page clears the
                            // list, so a search with no hits shows nothing.
                            if (pageIndex != 0) {
                                ToastUtil.showToast(this, getResources().getString(R.string.no_more_data));
                            }
                            if (pageIndex == 0 && adapter != null) {
                                adapter.removeAll();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // When the server reports failure, its message is shown and the list and
                        // pageIndex are left as they were.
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
            case GET_SEARCH_MORE_PEOPLE: {
                // pageIndex is not changed on failure, so the next pull-up asks for the same page
                // again.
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
