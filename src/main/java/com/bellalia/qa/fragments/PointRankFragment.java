/*
 * Shows a point ranking list for the app user id and the stored enterprise id beneath a fixed
 * header row, loaded 15 entries per page through pull-to-refresh. The first load and every
 * pull-down fetch page 0 and replace the entries, while pull-up appends the next page only if the
 * last one was full. Requests go through request with GET_USER_RANK. doInBackground, onSuccess and
 * onFailure share pageIndex and hasMore to page forward and to step back after a failed fetch.
 */
package com.bellalia.qa.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.qa.R;
import com.bellalia.qa.action.InformationCenterAction;
import com.bellalia.qa.adapter.PointRankListAdapter;
import com.bellalia.qa.model.PointRankListResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PointRankFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private ListView mListView;
    private PullToRefreshListView mRefreshView;
    private PointRankListAdapter pointRankListAdapter;

    private int pageIndex=0;
    /**
     * Set from the size of the last page; pull-down resets it to true so paging can resume after
     * the list has reached its end.
     */
    private boolean hasMore=true;
    private final static int GET_USER_RANK=2;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.d("yehj", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d("yehj", "onCreateView");
        // Needs a non-null container for its context; Mode BOTH turns on both the pull-down and
        // pull-up callbacks.
        mRefreshView= new PullToRefreshListView(container.getContext());
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        return mRefreshView;
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Logger.d("yehj", "onViewCreated");
        Logger.d("yehj", "PointRankFragment");
        // initView creates the adapter before getData starts the first fetch that fills it.
        initView();
        getData();
    }

    private View createHeaderView(){
        return LayoutInflater.from(getActivity()).inflate(R.layout.icl_point_rank_header,null);
    }

    private void initView(){
        mListView=mRefreshView.getRefreshableView();
        // The header is added before setAdapter, the order older ListView versions require; it
        // sits above the ranked rows and is not part of the adapter's data.
        mListView.addHeaderView(createHeaderView());
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setSelector(new ColorDrawable(0));
        pointRankListAdapter=new PointRankListAdapter(getActivity());
        mRefreshView.setAdapter(pointRankListAdapter);
    }

    private void getData(){
        request(GET_USER_RANK);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex=0;
        // Resets paging, so an earlier short page no longer blocks pull-up.
        hasMore=true;
        request(GET_USER_RANK);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (hasMore){
            // Incremented before request because doInBackground reads pageIndex; onFailure reverts
            // it if the fetch fails.
            pageIndex++;
            request(GET_USER_RANK);
        }else{
            // With no more pages the refresh is still ended, posted so it runs after this callback
            // returns, and a no-more-data toast is shown.
            mRefreshView.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshView.onRefreshComplete();
                    UIHelper.ToastMessage(getActivity(), "没有更多数据");
                }
            });

        }
    }


    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object result;
        switch (requsetCode){
            case GET_USER_RANK:
                InformationCenterAction action=new InformationCenterAction(getActivity());
                // Requests page pageIndex with size 15, the same 15 that onSuccess compares
                // against; a missing enterpriseId is sent as an empty string.
                result= action.getUserPointRankListResult(SharedPreferenceUtil.getString(getActivity(),"enterpriseId",""), BellaLiaApplication.getCallBackInstance().getAppUserId(),pageIndex,15);
                break;
            default:
                result=super.doInBackground(requsetCode);
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode){
            case GET_USER_RANK:
                // Stops the spinner first, so it ends whatever the result holds.
                mRefreshView.onRefreshComplete();
                if (result != null && result instanceof PointRankListResponse) {
                    if (((PointRankListResponse)result).isSuccess()) {
                        // Fewer than 15 entries marks the last page: 15 keeps hasMore true, 4 sets
                        // it false.
                        if (((PointRankListResponse) result).getData().size() < 15) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        // On page 0 the old entries are dropped first, so a refresh replaces the
                        // list while later pages append.
                        if (pageIndex == 0) {
                            pointRankListAdapter.removeAll();
                        }
                        pointRankListAdapter.addData(((PointRankListResponse)result).getData());
                        pointRankListAdapter.notifyDataSetChanged();

                    }else{
                        UIHelper.ToastMessage(getActivity(),((PointRankListResponse) result).getResultMsg());
                    }
                }
                break;
        }
    }

    @Override
    public boolean onIntercept(int requestCode, Object result) {
        return super.onIntercept(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        if (requestCode == GET_USER_RANK) {
            mRefreshView.onRefreshComplete();
            // Undoes the pull-up increment so the failed page is requested again next time: from
            // pageIndex 2 a failure leaves 1, and page 0 stays 0.
            if (pageIndex > 0) {
                pageIndex--;
            }
        }
    }

}
