/*
 * Shows a paged, pull-to-refresh list of the members who liked a topic or reply, but only after an
 * access check in onCreate passes. initView reads the "type" and "id" extras and starts the first
 * load. doInBackground fetches one page using pageNo and pageSize, and onSuccess or onFailure
 * applies that page to the adapter. pageNo is shared state: pull-down resets it to 0 so the next
 * page replaces the list, and pull-up advances it so the next page is appended.
 */
package com.bellalia.mutuallibrary.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.MemberAdapter;
import com.bellalia.mutuallibrary.model.MemberListResponse;
import com.bellalia.mutuallibrary.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * @description: 点赞列表
 */
public class LikeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Request code that routes both the background fetch and the result callbacks to the like
     * list.
     */
    private final int GET_LIKE_RANK = 9005;
    private final int MEMBER_TYPE = 1;
    private PullToRefreshListView refreshlistview;//列表
    private MemberAdapter memberAdapter;//适配器
    private int pageNo = 0;
    private int pageSize = 20;
    private String mType;//类型
    private String mTopicId;//话题id/回复id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the check fails the activity finishes without setting a layout, so initView never
        // runs and no request is sent.
        boolean b = UIHelper.checkMoreAuth(true, LikeListActivity.this);
        if(!b){
            //权限验证
            finish();
        }else{
            //正常跳转
            setContentView(R.layout.mutual_layout_listview);
            initView();
        }
    }

    private void initView() {
        setTitle("TA收到的赞");
        refreshlistview = getViewById(R.id.refreshlistview);
        refreshlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        refreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshlistview.setOnRefreshListener(this);
        //数据适配器
        memberAdapter = new MemberAdapter(this, MEMBER_TYPE);
        refreshlistview.setAdapter(memberAdapter);
        // Both extras are kept as fields because every page request, including later pull
        // refreshes, sends them again.
        mType = getIntent().getStringExtra("type");
        mTopicId = getIntent().getStringExtra("id");
        // The dialog stays up until onSuccess or onFailure for the first page dismisses it.
        mDialog.show();
        request(GET_LIKE_RANK);
        NoDataView.setViewData(this, refreshlistview);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 0 makes onSuccess clear the adapter before adding the page, so a pull-down
        // replaces the list instead of appending to it.
        pageNo = 0;
        request(GET_LIKE_RANK);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number moves forward before the response arrives, and a failed load moves it
        // back.
        pageNo++;
        request(GET_LIKE_RANK);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object response;
        switch (requsetCode) {
            case GET_LIKE_RANK:
                // The "url" extra is read from the intent on each request rather than kept in a
                // field.
                response = mAction.getLikeLikes(mTopicId, mType, pageNo, pageSize,getIntent().getStringExtra("url"));
                break;
            default:
                response = super.doInBackground(requsetCode);
                break;
        }
        return response;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case GET_LIKE_RANK:
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (null != result) {
                    MemberListResponse res = (MemberListResponse) result;
                    if (res.isSuccess()) {
                        if(res.getData().getPageData() != null){
                            // Only page 0 clears the old rows; later pages append. For example,
                            // with pageSize 20, pageNo 2 adds rows 41 to 60.
                            if(pageNo == 0){
                                memberAdapter.removeAll();
                            }
                            memberAdapter.addData(res.getData().getPageData());
                            memberAdapter.notifyDataSetChanged();
                            // doPageInfo receives the list together with the page number, the
                            // server's total and the page size.
                            res.doPageInfo(refreshlistview,pageNo,res.getData().getTotal(),pageSize);
                        }
                    } else {
                        // Steps pageNo back after a rejected page so the next pull-up asks for the
                        // same page again; the guard keeps it from going below 0.
                        if (pageNo > 0) {
                            pageNo--;
                        }
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                // Runs for every result of this request, a null one included, so the pull
                // indicator always stops.
                refreshlistview.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case GET_LIKE_RANK:
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Same rollback as for a rejected response: if a pull-up moved pageNo to 3 and the
                // load fails, it returns to 2.
                if (pageNo > 0) {
                    pageNo--;
                }
                refreshlistview.onRefreshComplete();
                break;
        }
    }
}
