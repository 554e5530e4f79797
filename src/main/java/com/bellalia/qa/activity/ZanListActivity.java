/*
 * Shows a paged, pull-to-refresh list of likes for the topic whose id arrives as the "id" intent
 * extra. Pulling down reloads from page 0 and pulling up asks for the next page. Both go through
 * request(), where doInBackground calls getLikeDetail with mTopicId, pageNo and pageSize, and
 * onSuccess merges the page into memberAdapter. onFailure rolls pageNo back so a failed page can
 * be requested again.
 */
package com.bellalia.qa.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.ZanListAdapter;
import com.bellalia.qa.model.LikeDetailResponse;
import com.bellalia.qa.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ZanListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {
    private PullToRefreshListView refreshlistview;

    private ZanListAdapter memberAdapter;
    private final int GET_LIKE_DATA = 0X232d;
    private final int MEMBER_TYPE = 2;

    private String mType;
    private String mTopicId;//话题Id

    /**
     * Zero-based page index shared by both pull handlers, doInBackground and the reply handlers;
     * pageSize fixes 20 rows per request.
     */
    private int pageNo = 0;
    private int pageSize = 20;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        initView();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.zan_detail_str));
        refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        refreshlistview.setOnItemClickListener(this);
        // Universal Image Loader pauses image loading while the list is scrolled or flung, and
        // Mode.BOTH enables both pull-down and pull-up refresh.
        refreshlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        refreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshlistview.setOnRefreshListener(this);
        memberAdapter = new ZanListAdapter(this, MEMBER_TYPE);
        mTopicId = getIntent().getStringExtra("id");
        mDialog.show();
        showimage = true;
        // Any non-empty "showimage" extra turns off the title image in the adapter rows.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("showimage"))) {
            memberAdapter.showTitleImage(false);
        }

        refreshlistview.setAdapter(memberAdapter);
        // The first page is requested with pageNo 0 while the progress dialog is visible;
        // onSuccess and onFailure both dismiss it.
        request(GET_LIKE_DATA);
        NoDataView.setViewData(this, refreshlistview);
    }

    public boolean showimage;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 0;
        request(GET_LIKE_DATA);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo++;
        request(GET_LIKE_DATA);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case GET_LIKE_DATA:
                return mAction.getLikeDetail(mTopicId, pageNo, pageSize);
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {
            case GET_LIKE_DATA:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    LikeDetailResponse res = (LikeDetailResponse) result;
                    if (res.isSuccess()) {
                        if (res.data != null && res.data.pageData != null) {
                            // Page 0 replaces the adapter's rows; later pages keep them and merge
                            // into them.
                            if (pageNo == 0) {
                                memberAdapter.removeAll();
                            }
                            if (res.data != null && res.data.pageData != null) {
                                List<LikeDetailResponse.DataBean.PageDataBean> data = res.data.pageData;
                                List<LikeDetailResponse.DataBean.PageDataBean> newData = new ArrayList<>();

                                // Merging relies on PageDataBean.equals. A returned item already
                                // present replaces the equal entry at its index in the list
                                // getDataSet returns, and only unseen items are appended, so a
                                // repeated page does not duplicate rows. Example: rows A, B and a
                                // page of B', C leave A, B' and append C.
                                List<LikeDetailResponse.DataBean.PageDataBean> oldData = memberAdapter.getDataSet();
                                for (int i = 0; i < data.size(); i++) {
                                    if (!oldData.contains(data.get(i))) {
                                        newData.add(data.get(i));
                                    } else {
                                        int p = oldData.indexOf(data.get(i));
                                        oldData.set(p, data.get(i));
                                    }

                                }
                                memberAdapter.addData(newData);

                                memberAdapter.notifyDataSetChanged();
                                // doPageInfo receives the current page, the server's total and
                                // pageSize to update the list's paging state.
                                res.doPageInfo(refreshlistview, pageNo, res.data.total, pageSize);
                            }
                        }

                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                // The pull indicator is reset after every reply, including a null result or a
                // reply that fails isSuccess, which shows a toast.
                refreshlistview.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {

            case GET_LIKE_DATA:
                // A failed pull-up undoes its increment: if page 2 fails, pageNo goes back to 1,
                // so the next pull-up asks for page 2 again. Page 0 is never decremented.
                if (pageNo > 0) {
                    pageNo--;
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                refreshlistview.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    private void backPage() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        backPage();
    }
}
