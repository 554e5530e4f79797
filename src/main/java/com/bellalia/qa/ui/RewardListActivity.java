/*
 * Shows who rewarded a given item as a paged, pull-to-refresh list. getData reads the item from
 * the launching intent's REWARD_USER extra. It casts the extra to a reply-list page item when
 * mFrom is empty and to reply-detail data otherwise, and doInBackground uses the id of whichever
 * one was read. Pull-down reloads from page 0, pull-up asks for the next page while hasMore holds,
 * and onSuccess and onFailure update the adapter and pageIndex from the result.
 */
package com.bellalia.qa.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.qa.R;
import com.bellalia.qa.action.InformationCenterAction;
import com.bellalia.qa.adapter.InformationMemberAdapter;
import com.bellalia.qa.model.GetRewardListResponse;
import com.bellalia.qa.model.ReplyDetailResult;
import com.bellalia.qa.model.ReplyListResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *          打赏列表
 */
public class RewardListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private static final int REQUEST_GET_REWARD_LIST = 1;
    private TextView back_btn;
    private TextView common_title_textView;
    private TextView common_desc2;
    private PullToRefreshListView received_reply_listview;
    /**
     * An empty list handed to the adapter at startup; rows are then changed only through the
     * adapter's addData and removeAll.
     */
    private List<GetRewardListResponse.Data.PageData> dataList;

    private InformationMemberAdapter memberAdapter;
    private boolean hasMore = true;
    private int pageIndex = 0;
    /**
     * getData sets exactly one of data and resultData, chosen by whether mFrom is empty, and
     * doInBackground reads the same one using the same test.
     */
    private ReplyListResult.Data.PageData data;
    private String mFrom;
    private ReplyDetailResult.Data resultData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_list);
        initView();
        getData();
    }

    private void initView()// 初始化View
    {
        back_btn = (TextView) findViewById(R.id.back_btn);
        common_title_textView = (TextView) findViewById(R.id.common_title_textView);
        common_desc2 = (TextView) findViewById(R.id.common_desc2);
        received_reply_listview = (PullToRefreshListView) findViewById(R.id.received_reply_listview);
        back_btn.setOnClickListener(this);
        common_title_textView.setText("打赏列表");
        common_desc2.setVisibility(View.GONE);
        received_reply_listview.setMode(PullToRefreshBase.Mode.BOTH);
        received_reply_listview.setOnRefreshListener(this);
        dataList = new ArrayList<>();
        memberAdapter = new InformationMemberAdapter(this);
        memberAdapter.setDataSet(dataList);
        received_reply_listview.setAdapter(memberAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void getData() {
        // mFrom only selects how REWARD_USER is cast; any non-empty value takes the
        // ReplyDetailResult.Data path.
        mFrom = getIntent().getStringExtra("mFrom");
        if (TextUtils.isEmpty(mFrom)) {
            data = (ReplyListResult.Data.PageData) getIntent().getSerializableExtra("REWARD_USER");
        } else {
            resultData = (ReplyDetailResult.Data) getIntent().getSerializableExtra("REWARD_USER");
        }
        // Runs after initView, so the list view and adapter already exist when the first result
        // arrives.
        request(REQUEST_GET_REWARD_LIST);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }


    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object obj = null;
        switch (requsetCode) {
            case REQUEST_GET_REWARD_LIST:
                if (TextUtils.isEmpty(mFrom)) {
                    // Both branches request page pageIndex with a page size of 15, which matches
                    // the 15-item check in onSuccess.
                    obj = new InformationCenterAction(this).getMaterialRewardList(data.getId(), "3", pageIndex, 15);
                } else {
                    obj = new InformationCenterAction(this).getMaterialRewardList(resultData.getId(), "3", pageIndex, 15);
                }
                break;

            default:
                obj = super.doInBackground(requsetCode);
                break;
        }
        return obj;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case REQUEST_GET_REWARD_LIST:
                // Ends the pull animation before the result is checked, so it also stops for
                // unsuccessful or unexpected responses.
                received_reply_listview.onRefreshComplete();
                if (result instanceof GetRewardListResponse) {
                    GetRewardListResponse getRewardListResponse = (GetRewardListResponse) result;
                    if (getRewardListResponse.isSuccess()) {
                        // A short page ends paging. 15 items keep hasMore true, while 9 set it
                        // false and turn the next pull-up into a toast.
                        if (getRewardListResponse.getData().getPageData().size() < 15) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        // Page 0 clears the previous rows first, so pull-down replaces the list
                        // instead of appending a copy.
                        if (pageIndex == 0) {
                            memberAdapter.removeAll();
                        }
                        memberAdapter.addData(getRewardListResponse.getData().getPageData());
                        memberAdapter.notifyDataSetChanged();
                    } else {
                        UIHelper.ToastMessage(this, getRewardListResponse.getResultMsg());
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        if (requestCode == REQUEST_GET_REWARD_LIST) {
            received_reply_listview.onRefreshComplete();
            // Reverses the pull-up increment; for example, a failed page 2 drops pageIndex to 1,
            // so the next pull-up retries page 2.
            if (pageIndex > 0) {
                pageIndex--;
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 0;
        // Resetting hasMore here re-enables pull-up after a refresh, even if the last page loaded
        // was short.
        hasMore = true;
        request(REQUEST_GET_REWARD_LIST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (hasMore) {
            pageIndex++;
            request(REQUEST_GET_REWARD_LIST);
        } else {
            // Posted rather than called inline, so the refresh completes after this callback
            // returns; no request is sent.
            received_reply_listview.post(new Runnable() {
                @Override
                public void run() {
                    received_reply_listview.onRefreshComplete();
                    UIHelper.ToastMessage(RewardListActivity.this, "没有更多数据");
                }
            });
        }
    }
}
