/*
 * Shows the point information list for the app user id and the stored enterprise id as a
 * pull-to-refresh list, 15 rows per page, and opens a detail screen for a tapped row. The first
 * load and every pull-down fetch page 0 and replace the rows, while pull-up fetches the next page
 * only if the last page came back full. Each fetch goes through request with GET_POINT_INFO, the
 * code that doInBackground, onSuccess and onFailure switch on. These steps share pageIndex and
 * hasMore, and onFailure steps pageIndex back so a failed page is asked for again.
 */
package com.bellalia.qa.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.qa.R;
import com.bellalia.qa.action.InformationCenterAction;
import com.bellalia.qa.adapter.PointInfoListAdapter;
import com.bellalia.qa.model.MyPointInfoListResult;
import com.bellalia.qa.ui.PointGetInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PointInfoFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private View emptyView;
    private ListView mListView;
    private PullToRefreshListView mRefreshView;
    private PointInfoListAdapter pointInfoListAdapter;

    /**
     * Page index sent with each fetch; 0 marks a fresh load, so onSuccess clears the rows before
     * adding new ones.
     */
    private int pageIndex=0;
    /**
     * Turns false once a page comes back with fewer than 15 rows; pull-up then only ends the
     * refresh and shows a toast instead of requesting.
     */
    private boolean hasMore=true;
    private final static int GET_POINT_INFO=1;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole view is a PullToRefreshListView built in code, so container must not be null
        // since its context is used; Mode BOTH turns on both the pull-down and pull-up callbacks
        // below.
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
        super.onViewCreated(view, savedInstanceState);
        Logger.d("yehj", "PointInfoFragment");
        initView();
        // initView must run first, because the first fetch's result lands in the adapter and empty
        // view that initView creates.
        getData();
    }

    private void initView(){
        mListView=mRefreshView.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        // A transparent selector (color 0), so pressed rows show no highlight.
        mListView.setSelector(new ColorDrawable(0));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows tagged with the adapter's ViewHolder and carrying a point record open
                // PointGetInfoActivity, with the record id as the "id" extra; any other view in
                // the list is ignored.
                if (view!=null && view.getTag() instanceof PointInfoListAdapter.ViewHolder){
                    PointInfoListAdapter.ViewHolder viewHolder=(PointInfoListAdapter.ViewHolder)view.getTag();
                    if (viewHolder.pointInfo!=null){
                        startActivity(new Intent(getActivity(), PointGetInfoActivity.class).putExtra("id", viewHolder.pointInfo.getId()));
                    }
                }
            }
        });
        pointInfoListAdapter=new PointInfoListAdapter(getActivity());
        mRefreshView.setAdapter(pointInfoListAdapter);
        emptyView=getActivity().getLayoutInflater().inflate(R.layout.icl_empty_pointinfo_list, null);
        mRefreshView.setEmptyView(emptyView);
        // Hidden until onSuccess sees a page with no rows.
        emptyView.setVisibility(View.GONE);
    }

    private void getData(){
        request(GET_POINT_INFO);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Back to the first page, so onSuccess clears the old rows before adding the new ones.
        pageIndex=0;
        request(GET_POINT_INFO);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (hasMore){
            // Advanced before requesting, since doInBackground reads pageIndex; onFailure undoes
            // this step if the fetch fails.
            pageIndex++;
            request(GET_POINT_INFO);
        }else{
            // Nothing is loaded, but the pull still has to end, so onRefreshComplete is posted to
            // the view's queue to run after this callback returns, together with a no-more-data
            // toast.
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
            case GET_POINT_INFO:
                InformationCenterAction action=new InformationCenterAction(getActivity());
               // The page size 15 here must match the 15 that onSuccess uses to decide hasMore;
               // enterpriseId falls back to an empty string when it is not stored.
               result= action.getMyPointInfoListResult(SharedPreferenceUtil.getString(getActivity(),"enterpriseId",""), BellaLiaApplication.getCallBackInstance().getAppUserId(),pageIndex,15);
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
            case GET_POINT_INFO:
                // Ends the refresh spinner before any checks, so it stops even when the result has
                // another type or is not successful.
                mRefreshView.onRefreshComplete();
                if (result != null && result instanceof MyPointInfoListResult) {
                    if (((MyPointInfoListResult)result).isSuccess()) {
                        MyPointInfoListResult pointInfoListResult=(MyPointInfoListResult)result;
                        // Clearing before adding makes a page-0 load replace the list, while later
                        // pages append.
                        if (pageIndex == 0) {
                            pointInfoListAdapter.removeAll();
                        }
                        // A short page ends paging: 15 rows keeps hasMore true and 9 rows sets it
                        // false. A total that is an exact multiple of 15 takes one more pull-up,
                        // which returns 0 rows.
                        if (pointInfoListResult.getData().getPageData().size()<15){
                            hasMore=false;
                        }else{
                            hasMore=true;
                        }
                        pointInfoListAdapter.addData(pointInfoListResult.getData().getPageData());
                        pointInfoListAdapter.notifyDataSetChanged();
                        if (pointInfoListResult.getData().getPageData().size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            emptyView.setVisibility(View.GONE);
                        }
                    }else{
                        UIHelper.ToastMessage(getActivity(),((MyPointInfoListResult) result).getResultMsg());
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
        if (requestCode == GET_POINT_INFO) {
            mRefreshView.onRefreshComplete();
            // A failed pull-up steps pageIndex back, so the next pull-up asks for the same page: a
            // failure at page 3 leaves pageIndex 2, and the next pull-up requests 3 again. A
            // failed page-0 load stays at 0.
            if (pageIndex > 0) {
                pageIndex--;
            }
        }
    }

}
