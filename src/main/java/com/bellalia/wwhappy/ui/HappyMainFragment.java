/*
 * Shows a pull-to-refresh list of activities filtered by a status string passed in through the
 * fragment arguments. A refresh clears the shared mAdapterList, then requestList fetches the list,
 * adapterMemberList copies it into mAdapterList, and checkEmptyData swaps between the list and the
 * empty view. Tapping an item either reports its id through EventBus and closes a chooser host, or
 * opens the welcome screen with the id.
 */
package com.bellalia.wwhappy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeRefreshLayout;
import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.bean.VChatRelativeEvent;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.adapter.HappyMainAdapter;
import com.bellalia.wwhappy.data.HappyActListResponse;
import com.bellalia.wwhappy.data.HappyItemModel;
import com.bellalia.wwhappy.utils.HappyConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HappyMainFragment extends WWHappyBaseFragment {


    private Activity mActivity;
    private View mContentView;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ArrayList<HappyItemModel> mAdapterList = new ArrayList<>();
    private HappyMainAdapter mAdapter;
    private TextView mEmptyText;
    private View mEmptyView;

    private String searchStatus;


    /**
     * The status goes into the arguments Bundle, so it survives fragment recreation; initView
     * reads it back.
     */
    public static HappyMainFragment newInstance(String searchStatus) {
        Bundle args = new Bundle();
        args.putString("searchStatus", searchStatus);
        HappyMainFragment fragment = new HappyMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            // The host must be an Activity, since the context is cast without a check.
            mActivity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_hapyy_main, container, false);
        initView();
        setListener();
        // Shows the refreshing indicator as soon as the view is built.
        mRefreshLayout.setRefreshing(true);
        return mContentView;
    }


    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe_fresh_layout);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        mEmptyView = mContentView.findViewById(R.id.ll_empty);
        mEmptyText = (TextView) mContentView.findViewById(R.id.tv_empty);
        mEmptyText.setText("没有活动数据");

        // getArguments is set only when the fragment was made through newInstance.
        searchStatus = getArguments().getString("searchStatus");
    }

    private void setListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Old rows are cleared and the adapter is notified before the request, so stale
                // entries vanish while loading.
                mAdapterList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                requestList(0);
            }
        });
    }


    public void requestList(int pageIndex) {
        QuiclyHttpUtils.createMap().get()
                .put("searchStatus", searchStatus)
                .request(HappyConstants.getUrlHappyList(), HappyActListResponse.class
                , new QuiclyHttpUtils.Callback<HappyActListResponse>() {
            @Override
            public void call(boolean success, HappyActListResponse result, String strRet) {
                // mDialog comes from the base fragment. It and both indicators are reset whatever
                // the outcome, so a failed call still stops the spinner.
                ProgressDialogUtil.dismiss(mDialog);
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
                // On failure or null data, mAdapterList stays as cleared by the refresh, so
                // checkEmptyData then shows the empty view.
                if (result != null) {
                    if (result.data != null) {
                        adapterMemberList(result.data);
                    }
                }
                checkEmptyData();
            }
        });
    }

    private void checkEmptyData() {
        // Visibility changes only when it differs from the wanted state. With 3 rows the list
        // shows and the empty view hides; with 0 rows it is the reverse.
        if (mAdapterList.size() > 0) {
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mEmptyView.getVisibility() == View.VISIBLE) {
                mEmptyView.setVisibility(View.GONE);
            }
        } else {
            if (mRecyclerView.getVisibility() == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (mEmptyView.getVisibility() != View.VISIBLE) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Returns how many items were copied. A null or empty list returns 0 and leaves mAdapterList
     * and the adapter untouched.
     */
    private int adapterMemberList(ArrayList<HappyItemModel> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }

        // mAdapterList is refilled in place and never reassigned, since it is the list handed to
        // the adapter on creation.
        mAdapterList.clear();
        mAdapterList.addAll(list);

        // The first non-empty result creates the adapter and its click handler. Later results only
        // notify it.
        if (mAdapter == null) {
            mAdapter = new HappyMainAdapter(mActivity, mAdapterList);

            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Object dataObj, View view, int position) {
                    if (dataObj instanceof HappyItemModel) {
                        HappyItemModel model = (HappyItemModel) dataObj;

                        Intent intent = new Intent();
                        intent.putExtra("wwhappy_id", model.id);
                        intent.setClass(mActivity, WWHappyWelcomeActivity.class);

                        // When hosted by the chooser, the pick goes back as a VChatRelativeEvent
                        // of type 1 carrying the id, and the chooser closes. The intent built
                        // above is used only otherwise.
                        if (mActivity instanceof WWHappyChooseActivity) {

                            VChatRelativeEvent e = new VChatRelativeEvent(1);
                            e.id = model.id;
                            EventBus.getDefault().post(e);

                            mActivity.finish();
                        } else {
                            startActivity(intent);
                        }


                    }
                }
            });

        } else {
            mAdapter.notifyDataSetChanged();
        }


        return list.size();
    }


}
