/*
 * Shows a paged list of members who rewarded an item, using the "id", "type" and "url" extras for
 * each GET_REWARD_RANK request. Pull-down resets to page 0 and replaces the list, and pull-up asks
 * for the next page and appends it. A failed or rejected page request steps pageNo back one, so
 * the next pull asks for the same page again. Tapping any row opens a detail screen chosen by the
 * "questionType" extra and closes this one, and a user who fails the auth check is sent away
 * before any view is built.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.JumpHelper;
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

public class RewardListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private final int GET_REWARD_RANK = 9005;

    private PullToRefreshListView refreshlistview;
    private final int MEMBER_TYPE = 2;
    private MemberAdapter memberAdapter;
    private String mType;
    private String mTopicId;


    private int questionType;
    private String questionId;

    private boolean isReturnUpPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On failed auth the activity finishes without a layout, so initView and its fields are
        // never set up.
        if (!UIHelper.checkMoreAuth(true, RewardListActivity.this)) {
            finish();
        } else {
            setContentView(R.layout.mutual_layout_listview);
            initView();
        }
    }

    private void initView() {
        setTitle("TA收到的打赏");
        refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        refreshlistview.setOnItemClickListener(this);
        refreshlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        refreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshlistview.setOnRefreshListener(this);
        memberAdapter = new MemberAdapter(this, MEMBER_TYPE);
        refreshlistview.setAdapter(memberAdapter);
        mType = getIntent().getStringExtra("type");
        mTopicId = getIntent().getStringExtra("id");
        isReturnUpPage = getIntent().getBooleanExtra("isReturnUpPage", false);
        questionId = getIntent().getStringExtra("questionId");
        questionType = getIntent().getIntExtra("questionType", 0);
        // The base class's dialog is dismissed in onSuccess or onFailure for this request code.
        mDialog.show();
        request(GET_REWARD_RANK);
        NoDataView.setViewData(this, refreshlistview);
    }

    /**
     * pageNo counts from zero, and pages are 20 rows long.
     */
    private int pageNo = 0;
    private int pageSize = 20;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 0;
        request(GET_REWARD_RANK);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number moves before the request is made; failure paths below move it back.
        pageNo++;
        request(GET_REWARD_RANK);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case GET_REWARD_RANK:
                // The "url" extra is read from the intent on each request rather than kept in a
                // field.
                return mAction.getRewardRank(mTopicId, mType, pageNo, pageSize, getIntent().getStringExtra("url"));
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case GET_REWARD_RANK:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    MemberListResponse res = (MemberListResponse) result;
                    if (res.isSuccess()) {
                        // When page data is null the adapter is left as it is and pageNo is not
                        // rolled back.
                        if (null != res.getData().getPageData()) {
                            // Page 0 replaces the rows, so a pull-down after several pages starts
                            // the list over; later pages append.
                            if (pageNo == 0) {
                                memberAdapter.removeAll();
                            }
                            memberAdapter.addData(res.getData().getPageData());
                            memberAdapter.notifyDataSetChanged();
                            res.doPageInfo(refreshlistview, pageNo, res.getData().getTotal(), pageSize);
                        }
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                        if (pageNo > 0) {
                            pageNo--;
                        }
                    }
                } else if (pageNo > 0) {
                    pageNo--;
                }
                // Called on every branch so the pull indicator stops even when no data arrived.
                refreshlistview.onRefreshComplete();
                break;

        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case GET_REWARD_RANK:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Example: after page 2 loaded, a pull-up sets pageNo to 3; if that fails it
                // returns to 2, and the next pull-up asks for 3 again.
                if (pageNo > 0) {
                    pageNo--;
                }
                refreshlistview.onRefreshComplete();
                break;
        }
    }

    private void backPage() {
        // The "questionType" extra defaults to 0, which matches no case, so a tap then does
        // nothing and the list stays open.
        switch (questionType) {
            case 1:
                //文章
                Intent topicIntent = new Intent(this, ArticleActivity.class);
                topicIntent.putExtra("topicId", questionId);
                startActivity(topicIntent);
                finish();
                break;
            case 2:
                //提问
                Intent questionIntent = new Intent(this, AskDetailActivity.class);
                questionIntent.putExtra("topicId", questionId);
                startActivity(questionIntent);
                finish();
                break;
            case 3:
                //打赏
                Intent exceptionalIntent = new Intent(this, RewardDetailActivity.class);
                exceptionalIntent.putExtra("topicId", questionId);
                exceptionalIntent.putExtra("type", "" + mType);
                startActivity(exceptionalIntent);
                finish();
                break;
            case 4:
                //faq
                Intent faq = new Intent();
                faq.putExtra("extra_ad_id", questionId);
                // Page 4 is opened by name through JumpHelper, with the id under "extra_ad_id"
                // instead of "topicId".
                JumpHelper.jump(RewardListActivity.this, faq, "MedicalFaqDetailActivity", -1);
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row leads to the same page, since position and id are not used.
        backPage();

    }
}
