/*
 * Pages through department search results for the string passed in the intent, showing them in a
 * pull-to-refresh list and opening the circle home screen for a tapped entry. Pulling down resets
 * to the first page; pulling up requests the next one. Both go through
 * request(GET_SEARCH_MORE_DEPARTMENT), which the base class answers through doInBackground and
 * then onSuccess or onFailure. pageIndex is the only paging state: page 0 replaces the list, later
 * pages append, and the index moves on from the page number the server returns.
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
import com.bellalia.mutuallibrary.adapter.SearchDepartmentAdapter;
import com.bellalia.mutuallibrary.model.Group;
import com.bellalia.mutuallibrary.model.SearchMoreDepartmentResponse;
import com.bellalia.mutuallibrary.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class SearchMoreDepartmentActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private SearchDepartmentAdapter adapter;
    private PullToRefreshListView listView;
    private final int GET_SEARCH_MORE_DEPARTMENT = 1001;
    private String searchStr = "";
    /**
     * Page the next request asks for; 0 means the result replaces the list instead of appending.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_invitatation_layout);
        Intent info = getIntent();
        if (info.hasExtra("searchStr")) {
            searchStr = info.getStringExtra("searchStr");
        }
        initView();
        initData();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.search_more_department));
        listView = (PullToRefreshListView) getViewById(R.id.listview);
        adapter = new SearchDepartmentAdapter(this, searchStr);
        // Image loading is paused both while scrolling and while flinging.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // BOTH enables pull-down refresh and pull-up load-more, routed to the two callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        NoDataView.setViewData(this, listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Items that are not backed by data come back null and are ignored.
                Group info = (Group) parent.getAdapter().getItem(position);
                if (null == info) return;
                Intent intent = new Intent();
                // The target screen is named by string and receives the group id as "extra_id".
                intent.setClassName(SearchMoreDepartmentActivity.this,"com.bellalia.medicalcircle.activitys.MedicalCircleHomeActivity");
                intent.putExtra("extra_id", info.getId());
                SearchMoreDepartmentActivity.this.startActivity(intent);
            }
        });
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
        // Showing only when not already showing avoids a second show on a visible dialog.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void loadList() {
        request(GET_SEARCH_MORE_DEPARTMENT);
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
        switch (requsetCode) {
            case GET_SEARCH_MORE_DEPARTMENT:
                return mAction.getQASearchMoreDepartment(searchStr, pageIndex, pageSize);
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        dismissDialog();
        switch (requestCode) {
            case GET_SEARCH_MORE_DEPARTMENT:
                // Ends the pull animation on every reply, whatever its content.
                listView.onRefreshComplete();
                if (result != null) {
                    SearchMoreDepartmentResponse res = (SearchMoreDepartmentResponse) result;
                    if (res.isSuccess()) {
                        if (res.getData() != null && res.getData().getPageData() != null && !res.getData().getPageData().isEmpty()) {
                            // Example: the first load clears and fills the list, and the server's
                            // page 0 sets pageIndex to 1, so the next pull-up asks for page 1 and
                            // appends.
                            if (pageIndex == 0 && adapter != null) {
                                adapter.removeAll();
                            }
                            adapter.addData(res.getData().getPageData());
                            adapter.notifyDataSetChanged();
                            pageIndex = res.getData().getPageIndex() + 1;
                        } else {
                            // An empty page after the first means the end of the data; an empty
                            // first page clears the list.
                            if (pageIndex != 0) {
                                ToastUtil.showToast(this, getResources().getString(R.string.no_more_data));
                            }
                            if (pageIndex == 0 && adapter != null) {
                                adapter.removeAll();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                } else {
                    ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Clears both the dialog and the pull indicator, so the list can be pulled again.
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case GET_SEARCH_MORE_DEPARTMENT:
                dismissDialog();
                listView.onRefreshComplete();
                ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
                break;
        }
    }

}
