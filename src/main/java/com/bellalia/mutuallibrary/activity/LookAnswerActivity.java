/*
 * Lists questions in one of two modes, LOOK_ANSWER or ME_ANSWER, chosen by the "flag" extra; the
 * mode sets the title and is sent with every page request. The list refreshes by pulling in both
 * directions. doInBackground fetches the page at pageIndex, and onSuccess either replaces or
 * appends rows and takes the next page index from the server's reply. Tapping a row opens the
 * article, question or reward detail screen according to the row's type, passing the row's id as
 * "topicId".
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.BaseAnswerAdapter;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.model.QuestionListResponse;
import com.bellalia.mutuallibrary.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class LookAnswerActivity extends BaseActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
    private PullToRefreshListView listView;
    private BaseAnswerAdapter adapter;
    /**
     * 查看被解答/邀请回答
     */
    public static final int LOOK_ANSWER = 1;
    /**
     * 我的被邀请回答
     */
    public static final int ME_ANSWER = 2;
    /**
     * Holds LOOK_ANSWER unless the intent supplies another value; a value other than 1 or 2 leaves
     * the title unset but is still sent to the server.
     */
    private int flag = 0;

    private final int GET_ANSWER_LIST = 1001;

    /**
     * Next page to request; only refreshData sets it to 0, and only a successful non-empty page
     * moves it forward.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_invitatation_layout);
        flag = getIntent().getIntExtra("flag", LOOK_ANSWER);
        initView();
        initData();
    }

    private void initView() {
        switch (flag) {
            case LOOK_ANSWER:
                setTitle(getResources().getString(R.string.qa_look_answer_str));
                break;
            case ME_ANSWER:
                setTitle(getResources().getString(R.string.qa_answer_str));
                break;
        }
        listView = getViewById(R.id.listview);
        adapter = new BaseAnswerAdapter(this);
        listView.setOnScrollListener( new PauseOnScrollListener(ImageLoader.getInstance(), true, true ));
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        NoDataView.setViewData(this,listView);
    }

    private void initData() {
        // The loading dialog is shown only for the first load; pull refreshes rely on the list's
        // own indicator.
        showDialog();
        refreshData();
    }

    private void refreshData(){
        // Page 0 tells onSuccess to clear the adapter before adding rows, so a pull-down replaces
        // the list.
        pageIndex = 0;
        loadList();
    }

    private void showDialog() {
        // The isShowing check avoids calling show on a dialog that is already visible.
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void loadList() {
        request(GET_ANSWER_LIST);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up leaves pageIndex alone here, because onSuccess already advanced it past the last
        // loaded page.
        loadList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the clicked list's own adapter, so the position matches the
        // rows that list reports, header rows included; a null item is ignored.
        QuestionData info = (QuestionData) parent.getAdapter().getItem(position);
        if (null != info) {
            // The type must be a numeric string, since Integer.valueOf throws
            // NumberFormatException otherwise; values outside 1 to 3 do nothing.
            int index = Integer.valueOf(info.getType());
            switch (index) {
                case 1:
                    /**
                     *跳转到文章详情
                     */
                    Intent topicIntent = new Intent(this, ArticleActivity.class);
                    topicIntent.putExtra("topicId", info.getId());
                    startActivity(topicIntent);
                    break;
                case 2:
                    /**
                     * 跳转到问答详情页面
                     */
                    Intent questionIntent = new Intent(this, AskDetailActivity.class);
                    questionIntent.putExtra("topicId", info.getId());
                    startActivity(questionIntent);
                    break;
                case 3:
                    /**
                     * 跳转到悬赏详情页面
                     */
                    Intent exceptionalIntent = new Intent(this, RewardDetailActivity.class);
                    exceptionalIntent.putExtra("topicId", info.getId());
                    startActivity(exceptionalIntent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object response;
        switch (requsetCode) {
            case GET_ANSWER_LIST:
                // flag is passed through so the server returns the list for the selected mode.
                response = mAction.getQuestionAnswerList(flag,pageIndex,pageSize);
                break;
            default:
                response = super.doInBackground(requsetCode);
                break;
        }
        return response;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        dismissDialog();
        switch (requestCode) {
            case GET_ANSWER_LIST:
                // Stops the pull indicator before the result is inspected, so it stops alike for
                // null, rejected and empty responses.
                listView.onRefreshComplete();
                if(null != result){
                    QuestionListResponse res = (QuestionListResponse) result;
                    if(res.isSuccess()){
                        // An empty page means the end was reached. On a later page the user is
                        // told there is no more data; on page 0 the list is cleared so stale rows
                        // don't remain. pageIndex stays unchanged, so the next pull-up asks for
                        // the same page again.
                        if (null == res.getData() || null == res.getData().getPageData()
                                || res.getData().getPageData().isEmpty()) {
                            /**
                             * 说明没有数据啦
                             */
                            if(pageIndex != 0){
                                ToastUtil.showToast(this, getResources().getString(R.string.no_more_data));
                            }
                            if (0 == pageIndex && null != adapter) {
                                adapter.removeAll();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            /**
                             * 有更新数据
                             */
                            if (0 == pageIndex) {
                                if (null != adapter) {
                                    adapter.removeAll();
                                }
                            }
                            adapter.addData(res.getData().getPageData());
                            adapter.notifyDataSetChanged();
                            // The next page comes from the server's index, not a local counter: a
                            // reply with pageIndex 2 makes the next pull-up request page 3.
                            pageIndex = res.getData().getPageIndex() + 1;
                        }
                    }else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }else{
                    // A null result is reported to the user the same way as a failed load.
                    ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case GET_ANSWER_LIST:
                // pageIndex is left unchanged, so the next pull-up requests the same page again.
                dismissDialog();
                listView.onRefreshComplete();
                ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
                break;
        }
    }

}
