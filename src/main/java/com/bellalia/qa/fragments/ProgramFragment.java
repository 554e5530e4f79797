/*
 * Lists the materials of one column, whose id comes from the fragment arguments, as a
 * pull-to-refresh list paged by pageIndex, with a like toggle on each row and a detail screen on
 * tap. Three request codes share request, doInBackground, onSuccess and onFailure. GET_INC_LIST
 * loads a page, DO_LIKE sends a like for the row at doLikePosition, and GET_MATERIAL_DETAIL
 * refetches the last opened row by materialId. onResume drives loading: while still on page 0 it
 * fetches the first page, and it refetches the opened row so that the new copy replaces the stale
 * one in the list.
 */
package com.bellalia.qa.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.qa.R;
import com.bellalia.qa.action.InformationCenterAction;
import com.bellalia.qa.adapter.InformationListAdapter;
import com.bellalia.qa.model.DoLikeResponse;
import com.bellalia.qa.model.HomeInformationListResult;
import com.bellalia.qa.model.HomeInformationResult;
import com.bellalia.qa.ui.MaterialDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ProgramFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    protected PullToRefreshListView mRefreshView;
    private ListView mListView;
    private InformationListAdapter adapter;
    private static final int GET_INC_LIST=0;
    private static final int DO_LIKE=1;
    private static final int GET_MATERIAL_DETAIL=1112;
    private View emptyView;
    //点赞的位置
    private int doLikePosition;
    //点赞请求是否未完成
    private boolean likePending;
    //栏目的id
    private String labelIds="";
    //点击对象的id
    private String materialId;
    /**
     * Page sent with GET_INC_LIST; 0 means the response replaces the rows, and it also makes
     * onResume reload.
     */
    private int pageIndex=0;
    private boolean hasMore=true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("yehj", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        Logger.d("yehj", "onCreateView");
        // Both view builders make the same list: not focusable, pullable in both directions, with
        // this fragment as listener. container must not be null.
        mRefreshView= new PullToRefreshListView(container.getContext());
        mRefreshView.setFocusable(false);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        return mRefreshView;
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRefreshView= new PullToRefreshListView(container.getContext());
        mRefreshView.setFocusable(false);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        return mRefreshView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.d("yehj", "onViewCreated");
        // initView runs before the empty view is attached. labelIds is read here, before onResume
        // issues the first GET_INC_LIST, so the arguments must carry an "id" string.
        initView(mRefreshView);
        // Reuses the empty-list layout of the point screens, with its text changed for a column
        // without material.
        emptyView=getActivity().getLayoutInflater().inflate(R.layout.icl_empty_pointinfo_list, null);
        ((TextView)emptyView.findViewById(R.id.empty_tv)).setText("此栏目没有资料");
        mRefreshView.setEmptyView(emptyView);
        labelIds=getArguments().getString("id");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        Logger.d("yehj", "onResume");
        super.onResume();
        mRefreshView.setFocusable(false);
        // A resume on the first page reloads the list, replacing its rows. If a row has been opened, that
        // row is also refetched so changes made on the detail screen show up.
        if (pageIndex == 0) {
            getData();
        }
        getItem();
    }

    private void initView(PullToRefreshListView mRoot){
        mListView=mRoot.getRefreshableView();
        mListView.setDividerHeight(4);
        mListView.setDivider(getActivity().getResources().getDrawable(R.color.black_abc1cc));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setSelector(new ColorDrawable(0));
        // Like taps from the adapter come back here. The row is found again by position in
        // doInBackground and onSuccess, so the adapter's data must keep its order until the like
        // finishes.
        adapter = new InformationListAdapter(getActivity(), true) {
            @Override
            public void doLikeCallback(int position) {
                // While one like is in flight, further taps are dropped, so doLikePosition cannot
                // be overwritten before it is read; onSuccess and onFailure both clear the flag.
                if (likePending) {
                    return;
                }
                likePending = true;
                doLikePosition = position;
                request(DO_LIKE);
            }
        };
        mRefreshView.setAdapter(adapter);
        // The listener is set on the pull-to-refresh wrapper, and views without a ViewHolder tag
        // are ignored. The tapped row's id is kept in materialId so that getItem, called from
        // onResume, refetches that row when this fragment resumes.
        mRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view.getTag() instanceof InformationListAdapter.ViewHolder) {
                    InformationListAdapter.ViewHolder viewHolder = (InformationListAdapter.ViewHolder) view.getTag();
                    HomeInformationListResult.Data.HomeInformation information = viewHolder.homeInformation;
                    materialId= information.getId();
                    startActivity(new Intent(getActivity(), MaterialDetailActivity.class).putExtra("topicId", information.getId()));
                }
            }
        });
    }

    private void getData(){
        request(GET_INC_LIST);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Back to page 0, so onSuccess replaces the rows.
        pageIndex=0;
        request(GET_INC_LIST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (hasMore){
            // doInBackground reads pageIndex, so it is advanced first; onFailure steps it back on
            // error.
            pageIndex++;
            request(GET_INC_LIST);
        }else{
            // Instead of fetching, the pull is ended on the view's queue after this callback
            // returns, with a no-more-data toast.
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
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case GET_INC_LIST:
                // Ends the spinner before the result is examined.
                mRefreshView.onRefreshComplete();
                if (result != null && result instanceof HomeInformationListResult) {
                    HomeInformationListResult result1 =(HomeInformationListResult) result;
                    if (((HomeInformationListResult) result).isSuccess()) {
                        // Fewer than 15 rows ends paging: 8 rows sets hasMore false, 15 keeps it
                        // true. When data or its page list is null, the else branch leaves hasMore
                        // true.
                        if (result1.getData()!=null&&result1.getData().getPageData()!=null&&result1.getData().getPageData().size() < 15) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        // Clearing comes before the null check, so a page-0 success without page
                        // data leaves the list empty.
                        if (pageIndex == 0) {
                            adapter.removeAll();
                        }
                        if (result1.getData()!=null&&result1.getData().getPageData()!=null){
                            adapter.addData(((HomeInformationListResult) result).getData().getPageData());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        UIHelper.ToastMessage(getActivity(), ((HomeInformationListResult) result).getResultMsg());
                    }
                }
                break;
            case DO_LIKE:
                // Cleared first, so another like tap is accepted whatever this response holds.
                likePending = false;
                if (result != null && result instanceof DoLikeResponse) {
                    DoLikeResponse likeResponse = (DoLikeResponse) result;
                    if (likeResponse.isSuccess()) {
                        HomeInformationListResult.Data.HomeInformation likedInformation = adapter.getDataSet().get(doLikePosition);
                        // The server's liked flag decides the direction, and the count is adjusted
                        // locally rather than refetched: a row with 5 likes goes to 6 when liked
                        // is true, or to 4 when it is false.
                        if (likeResponse.getData().getLiked()) {
                            likedInformation.setLike(1);
                            likedInformation.setLikeCount(likedInformation.getLikeCount() + 1);
                        } else {
                            likedInformation.setLike(0);
                            likedInformation.setLikeCount(likedInformation.getLikeCount() - 1);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        UIHelper.ToastMessage(getActivity(), likeResponse.getResultMsg());
                    }
                }
                break;
            case GET_MATERIAL_DETAIL:
                if (result!=null&& result instanceof HomeInformationResult){
                    HomeInformationResult detailMation=(HomeInformationResult)result;
                    HomeInformationListResult.Data.HomeInformation homeInformation=detailMation.data;
                    // indexOf relies on how HomeInformation defines equals; when no row matches, p
                    // is -1 and the list is left as it is.
                    int p= adapter.getDataSet().indexOf(homeInformation);
                    if (p>=0) {
                        adapter.getDataSet().set(p, homeInformation);
                        adapter.notifyDataSetChanged();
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
        if (requestCode == GET_INC_LIST) {
            mRefreshView.onRefreshComplete();
            // A failed page fetch steps pageIndex back, so the next pull-up asks for it again:
            // failing at page 2 leaves 1, and page 0 stays 0.
            if (pageIndex > 0) {
                pageIndex--;
            }
        } else if (requestCode == DO_LIKE) {
            // Clears the in-flight flag, so later like taps are accepted again.
            likePending = false;
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object result;
        InformationCenterAction action=new InformationCenterAction(getActivity());
        switch (requsetCode) {
            case GET_INC_LIST:
                // No page size is passed here, while onSuccess treats fewer than 15 rows as the
                // last page.
                result=action.getInformationList(labelIds,pageIndex);
                break;
            case DO_LIKE:
                // Reads the row at the position saved in doLikeCallback, which likePending keeps
                // from changing until this like completes.
                HomeInformationListResult.Data.HomeInformation homeInformation = adapter.getDataSet().get(doLikePosition);
                result = action.doLike(homeInformation.getId(), "1");
                break;
            case GET_MATERIAL_DETAIL:
                // materialId is the id of the last tapped row, set in the item click listener.
                result=action.getMaterialDetail(materialId);
                break;
            default:
                result = super.doInBackground(requsetCode);
                break;
        }
        return result;
    }

    /**
     * Does nothing until a row has been tapped, since materialId starts null and TextUtils.isEmpty
     * treats null and empty alike; after that, every resume refetches the last opened row.
     */
    public void getItem(){
        if (!TextUtils.isEmpty(materialId)){
            request(GET_MATERIAL_DETAIL);
        }
    }

    private void setItem() {

    }
}
