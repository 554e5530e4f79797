/*
 * Shows a paged list of path items in a RecyclerView, with a separate empty layout shown whenever
 * nothing is loaded. Pull-down reloads from page 0 and pull-up appends the next page. isRefresh
 * records whether the pending request is a reload, which replaces the list, or a pull-up, which
 * appends to it. pageIndex is advanced before a pull-up and stepped back when that load fails. The
 * fragment registers with the default EventBus when its view is created and unregisters in
 * onDestroy; a "treat_refresh_path" event triggers the same reload as pull-down, and tapping a row
 * opens a detail screen through JumpHelper.
 */
package com.bellalia.mutuallibrary.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellalia.common.bean.SendEvent;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.BaseView;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.PathAdapter;
import com.bellalia.mutuallibrary.model.PathData;
import com.bellalia.mutuallibrary.model.PathListResponse;
import com.bellalia.mutuallibrary.model.PathModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PathListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, PathAdapter.OnItemClickListener {

    private BaseView baseView;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private final int GET_PATH_CODE = 1001;
    /**
     * Passed to the adapter's constructor. It is only ever cleared or filled in place here, each
     * time followed by notifyDataSetChanged.
     */
    private List<PathData> pathDataList = new ArrayList<>();
    private PathAdapter adapter;
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * True while the pending request is a reload of page 0; false for a pull-up that appends.
     */
    private boolean isRefresh = true;
    private LinearLayout llEmpty;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = UIHelper.createBaseView(getActivity(), R.layout.fragment_path_list);
        // Registered here and unregistered only in onDestroy, so events posted in between reach
        // onRefreshPath.
        EventBus.getDefault().register(this);
        initView(baseView.getImplView());
        return baseView.getImplView();
    }


    //初始化页面
    private void initView(View rootView) {
        baseView.setTitleBarStatus(View.GONE);
        baseView.setBackButton(null, 0, null, View.GONE);
        llEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.plv_list);
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new PathAdapter(getContext(), pathDataList);
        adapter.setOnItemClickListener(this);
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);
        pullToRefreshRecyclerView.setOnRefreshListener(this);
        // Starts with the list hidden and the empty layout shown; the first non-empty page swaps
        // them.
        pullToRefreshRecyclerView.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
        // The first load runs with pageIndex 0 and isRefresh true, their initial values.
        getData();
    }

    private void getData() {
        request(GET_PATH_CODE);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case GET_PATH_CODE:
                // An IOException is only logged, and the method then returns the base
                // implementation's result.
                try {
                    return mAction.getPathList(pageIndex, pageSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        ProgressDialogUtil.dismiss(mDialog);
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case GET_PATH_CODE:
                pullToRefreshRecyclerView.onRefreshComplete();
                if (result != null) {
                    PathListResponse response = (PathListResponse) result;
                    if (response.isSuccess()) {
                        PathModel pathModel = response.getData();
                        if (pathModel != null && pathModel.getPageData() != null) {
                            if (pathModel.getPageData().isEmpty()) {
                                // An empty page after a pull-up only shows a toast and keeps the
                                // rows. An empty page after a reload clears the rows and shows the
                                // empty layout.
                                if (!isRefresh) {
                                    ToastUtil.showToast(getActivity(), getResources().getString(R.string.no_more_data));
                                } else {
                                    pathDataList.clear();
                                    adapter.notifyDataSetChanged();
                                    pullToRefreshRecyclerView.setVisibility(View.GONE);
                                    llEmpty.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (isRefresh) {
                                    pathDataList.clear();
                                }
                                pathDataList.addAll(pathModel.getPageData());
                                adapter.notifyDataSetChanged();
                                pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                                llEmpty.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), response.getResultMsg());
                        if (isRefresh) {
                            pullToRefreshRecyclerView.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                        } else {
                            // A rejected pull-up steps pageIndex back, so the next pull-up asks
                            // for the same page again, for example from 2 back to 1 and then 2.
                            pageIndex--;
                        }
                    }
                } else {
                    ToastUtil.showToast(getActivity(), getResources().getString(R.string.data_failed));
                    if (isRefresh) {
                        pullToRefreshRecyclerView.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                    } else {
                        pageIndex--;
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ProgressDialogUtil.dismiss(mDialog);
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case GET_PATH_CODE:
                pullToRefreshRecyclerView.onRefreshComplete();
                // The guard keeps pageIndex from dropping below 0 when a first-page load fails.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.data_failed));
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 0;
        isRefresh = true;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = false;
        // Incremented before the request; onSuccess and onFailure undo the step when the load
        // fails.
        pageIndex++;
        getData();
    }

    @Override
    public void OnItemClick(int position) {
        // position indexes pathDataList directly, with no offset.
        String id = pathDataList.get(position).getId();
        Intent intent = new Intent();
        intent.putExtra("id", id);
        // The target activity is named by a string, and the row's id travels in the "id" extra.
        JumpHelper.jump(mContext, intent, "TreatPathDetailActivity", 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshPath(SendEvent sendEvent) {
        // Only this event type triggers a reload; other SendEvent types are ignored here.
        if ("treat_refresh_path".equals(sendEvent.type)) {
            pageIndex = 0;
            isRefresh = true;
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
