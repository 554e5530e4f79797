/*
 * Shows a paged, pull-to-refresh list of reward entries for one topic. The "type" extra decides
 * whether the reward list or the comment list is loaded. initView reads the intent extras, wires
 * the list to its adapter and starts the first load, and both pull gestures change pageNo before
 * going through getRewardList. doInBackground fetches the page for the current pageNo. onSuccess
 * merges that page into the adapter, clearing it first when pageNo is 0, while onFailure steps
 * pageNo back. Tapping a row opens the question named by the questionId and questionType extras.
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
import com.bellalia.qa.adapter.RewardsListAdapter;
import com.bellalia.qa.model.RewardDetailResponse;
import com.bellalia.qa.utils.ActivityChoiceUtils;
import com.bellalia.qa.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class RewardListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{
    private PullToRefreshListView refreshlistview;
    private RewardsListAdapter memberAdapter;
    private String mTopicId;
    private String questionId;
    private int questionType;

    /**
     * Request codes passed to request and switched on in doInBackground, onSuccess and onFailure
     * to pick the call and the result handling.
     */
    private final int GET_REWARD_RANK = 9005;
    private final int GET_REWARD_LIST = 9006;
    private final int GET_REWARD_COMMENT_LIST = 9007;
    /**
     * Passed to RewardsListAdapter's constructor as its type argument.
     */
    private final int MEMBER_TYPE = 2;
    /**
     * Page number sent with each request, with 0 as the first page; a result for page 0 clears the
     * adapter before its rows are added.
     */
    private int pageNo = 0;
    private int pageSize = 20;
    // "2" loads the comment list, anything else the reward list
    private String mType;

    private boolean isReturnUpPage;
    public boolean showimage;
    private boolean isImJump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        initView();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.reward_detail_str));
        refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        refreshlistview.setOnItemClickListener(this);
        // The two true flags make ImageLoader pause its work both while the list scrolls and while
        // it flings.
        refreshlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));
        // BOTH enables pull-down, which reloads from page 0, and pull-up, which asks for the next
        // page; both reach the refresh callbacks below.
        refreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshlistview.setOnRefreshListener(this);
        memberAdapter = new RewardsListAdapter(this, MEMBER_TYPE);
        // type picks which list getRewardList requests, and id is the topic whose entries are
        // fetched.
        mType = getIntent().getStringExtra("type");
        mTopicId = getIntent().getStringExtra("id");
        isReturnUpPage = getIntent().getBooleanExtra("isReturnUpPage", false);
        questionId = getIntent().getStringExtra("questionId");
        questionType = getIntent().getIntExtra("questionType", 0);
        // The progress dialog stays up until onSuccess or onFailure dismisses it.
        mDialog.show();
        showimage = true;
        // Any non-empty value of the showimage extra turns on the adapter's title image; the value
        // itself is not examined.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("showimage"))) {
            memberAdapter.showTitleImage(true);
        }
        // The adapter is attached before the first request so that results can be merged into it.
        refreshlistview.setAdapter(memberAdapter);
        getRewardList();
        isImJump = getIntent().getBooleanExtra("isImJump", false);
        NoDataView.setViewData(this, refreshlistview);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 0 makes onSuccess clear the adapter before it adds the reloaded first page.
        pageNo = 0;
        getRewardList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request. If the request fails, onFailure steps it back
        // so the next pull-up asks for the same page: pageNo 2 becomes 3, the request fails, and
        // pageNo is back to 2.
        pageNo += 1;
        getRewardList();
    }

    public void getRewardList() {
        // The isEmpty check keeps a missing type extra away from equals; null, empty or any value
        // other than "2" selects the reward list.
        if (!TextUtils.isEmpty(mType) && mType.equals("2")) {
            request(GET_REWARD_COMMENT_LIST);
        } else {
            request(GET_REWARD_LIST);
        }
    }


    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        // Maps each request code to its paged call on mAction, using the current pageNo and
        // pageSize; any other code goes to the base class.
        switch (requsetCode) {
            case GET_REWARD_LIST:
                return mAction.getRewardData(mTopicId, pageNo, pageSize);
            case GET_REWARD_COMMENT_LIST:
                return mAction.getRewardCommentData(mTopicId, pageNo, pageSize);
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The dialog is dismissed for every success callback, before the response is checked.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        switch (requestCode) {
            case GET_REWARD_LIST:
                if (result != null) {
                    RewardDetailResponse res = (RewardDetailResponse) result;
                    if (res.isSuccess()) {
                        if (res.data != null && res.data.pageData != null) {
                            // A first-page result replaces the whole list, so a pull-down reload
                            // starts from an empty adapter.
                            if (pageNo == 0) {
                                memberAdapter.removeAll();
                            }
                            if (res.data != null && res.data.pageData != null) {
                                // Merge step: a row equal to one already shown replaces it in
                                // place in the list from getDataSet, and the rest are appended in
                                // server order. For example, shown [A, B] and page [B2, C], where
                                // B2 equals B, gives [A, B2, C].
                                List<RewardDetailResponse.DataBean.PageDataBean> pageData = res.data.pageData;
                                List<RewardDetailResponse.DataBean.PageDataBean> newData = new ArrayList<>();
                                //获取原来的的问题列表数据
                                List<RewardDetailResponse.DataBean.PageDataBean> oldData = memberAdapter.getDataSet();
                                for (int i = 0; i < pageData.size(); i++) {
                                    if (!oldData.contains(pageData.get(i))) {
                                        newData.add(pageData.get(i));
                                    } else {//已经有的数据替换掉
                                        int p = oldData.indexOf(pageData.get(i));
                                        oldData.set(p, pageData.get(i));
                                    }
                                }
                                memberAdapter.addData(newData);
                                memberAdapter.notifyDataSetChanged();
                                // Hands the page number, the server's total and the page size to
                                // the response along with the list view, after the rows are added.
                                res.doPageInfo(refreshlistview, pageNo, res.data.total, pageSize);
                            }

                        }
                    } else {
                        // A response marked unsuccessful shows its server message and leaves the
                        // rows as they were.
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                // Ends the pull indicator whether or not the result held data.
                refreshlistview.onRefreshComplete();
                break;
            // Comment-list results go through the same clear-and-merge steps as the reward list
            // above.
            case GET_REWARD_COMMENT_LIST:
                if (result != null) {
                    RewardDetailResponse res = (RewardDetailResponse) result;
                    if (res.isSuccess()) {
                        if (res.data != null && res.data.pageData != null) {
                            if (pageNo == 0) {
                                memberAdapter.removeAll();
                            }

                            if (res.data != null && res.data.pageData != null) {
                                List<RewardDetailResponse.DataBean.PageDataBean> pageData = res.data.pageData;
                                List<RewardDetailResponse.DataBean.PageDataBean> newData = new ArrayList<>();
                                //获取原来的的问题列表数据
                                List<RewardDetailResponse.DataBean.PageDataBean> oldData = memberAdapter.getDataSet();
                                for (int i = 0; i < pageData.size(); i++) {
                                    if (!oldData.contains(pageData.get(i))) {
                                        newData.add(pageData.get(i));
                                    } else {//已经有的数据替换掉
                                        int p = oldData.indexOf(pageData.get(i));
                                        oldData.set(p, pageData.get(i));
                                    }
                                }
                                memberAdapter.addData(newData);
                                memberAdapter.notifyDataSetChanged();
                                res.doPageInfo(refreshlistview, pageNo, res.data.total, pageSize);
                            }

                        }
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                refreshlistview.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        switch (requestCode) {
            case GET_REWARD_RANK:
                refreshlistview.onRefreshComplete();
                break;
            case GET_REWARD_LIST:
            case GET_REWARD_COMMENT_LIST:
                // Undoes the increment from onPullUpToRefresh. Page 0 is left as it is, so a
                // failed reload never takes pageNo below zero.
                if (pageNo > 0) {
                    pageNo--;
                }
                refreshlistview.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    private void backPage() {
        // Concatenation with "" turns questionType and questionId into strings for
        // ActivityChoiceUtils.
        ActivityChoiceUtils.startActivity(this, questionType + "", questionId + "");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row tap leads to the same question page; the tapped position is not used.
        backPage();
    }

}
