/*
 * Shows a paged pull-to-refresh list of questions with answers, either for browsing or for the
 * current user's own answers, chosen by the intent's flag extra. The flag sets the title and is
 * passed to getQuestionAnswerList. pageIndex holds the next page to fetch; a pull-down resets it
 * to 0, and onSuccess advances it from the server's reply. A page index of 0 makes the next result
 * replace the list, while later pages are appended. Tapping a row opens the question through
 * ActivityChoiceUtils.
 */
package com.bellalia.qa.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.BaseAnswerAdapter;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.QuestionListResponse;
import com.bellalia.qa.utils.ActivityChoiceUtils;
import com.bellalia.qa.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 浏览答题页面 1：浏览页面  2： 页面  我回答的页面通用
 */
public class LookAnswerActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {

    /**
     * 获取回答列表
     */
    private final int GET_ANSWER_LIST = 1001;
    /**
     * 1为浏览页面
     */
    public static final int LOOK_ANSWER = 1;

    /**
     * 2为我回答的页面
     */
    public static final int ME_ANSWER = 2;
    /**
     * 标识 1为浏览页面 2为我回答的页面
     */
    private int flag;

    private PullToRefreshListView listView;
    private BaseAnswerAdapter adapter;

    /**
     * Next page to request; 0 means the following result replaces the list rather than appending
     * to it.
     */
    private int pageIndex = 0;
    /**
     * Fixed page size sent with every request.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_invitatation_layout);
        // A missing extra defaults to browsing mode; any value other than LOOK_ANSWER or ME_ANSWER
        // leaves the title unset.
        flag = getIntent().getIntExtra("flag", LOOK_ANSWER);
        initView();
        initData();
    }

    private void initView(){

        switch (flag){
            case LOOK_ANSWER:
                setTitle(getResources().getString(R.string.qa_look_answer_str));
                break;
            case ME_ANSWER:
                setTitle(getResources().getString(R.string.qa_answer_str));
                break;
        }
        listView = (PullToRefreshListView) getViewById(R.id.listview);
        adapter = new BaseAnswerAdapter(this);
        // Image loading pauses while the list scrolls and flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // BOTH enables a pull-down refresh and a pull-up load of the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        NoDataView.setViewData(this, listView);
    }

    private void initData(){
        showDialog();
        refreshData();
    }
    private void refreshData(){
        //刷新数据 重置为 零
        pageIndex = 0;
        loadList();
    }
    private void showDialog(){
        if (mDialog != null && !mDialog.isShowing()) {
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
        // Uses pageIndex as left by the last successful reply, so after a failed or empty load the
        // same page is requested again.
        loadList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taking the item from the parent's adapter keeps the position aligned with any header
        // rows the list adds; click ignores a null item.
        QuestionData info = (QuestionData) parent.getAdapter().getItem(position);
        click(info);

    }
    /**
     * 跳转到要预览的问题
     * @param info
     */
    public void click(QuestionData info) {
        if (info != null) {
            ActivityChoiceUtils.startActivity(this, info.getType(), info.getId());
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch(requsetCode){
            case GET_ANSWER_LIST:
                // pageIndex is read when the background call runs, after refreshData or the
                // previous success has set it.
                return mAction.getQuestionAnswerList(flag, pageIndex, pageSize);
        }
        return super.doInBackground(requsetCode);
    }
    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        dismissDialog();
        switch(requestCode){
            case GET_ANSWER_LIST:
                listView.onRefreshComplete();
                if (result != null) {
                    QuestionListResponse  res = (QuestionListResponse)result;
                    if (res.isSuccess()) {
                        // A missing or empty page ends here without moving pageIndex. On page 0
                        // the list is cleared; on later pages a no-more-data toast is shown
                        // instead.
                        if(res.getData()== null||res.getData().getPageData()==null||res.getData().getPageData().isEmpty()){
                            if (pageIndex != 0){
                                ToastUtil.showToast(LookAnswerActivity.this, getResources().getString(R.string.no_more_data));
                            }
                            if (pageIndex == 0 && adapter != null) {
                                adapter.removeAll();
                                adapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        // A first page replaces the old rows before the new ones are added.
                        if (pageIndex == 0 && adapter != null) {
                            adapter.removeAll();
                        }
                        adapter.addData(res.getData().getPageData());
                        adapter.notifyDataSetChanged();
                        // The next page comes from the server's own index: a reply for page 2
                        // makes the next pull-up request page 3.
                        pageIndex = res.getData().getPageIndex()+1;
                        return;
                    }else{
                        // A reply flagged as unsuccessful shows its message and leaves both the
                        // list and pageIndex as they were.
                        ToastUtil.showToast(LookAnswerActivity.this, res.getResultMsg());
                    }
                }else {
                    ToastUtil.showToast(LookAnswerActivity.this, getResources().getString(R.string.data_failed));
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case GET_ANSWER_LIST:
                // Failure keeps pageIndex, so the next pull repeats the same request after the
                // dialog and refresh indicator are cleared.
                dismissDialog();
                listView.onRefreshComplete();
                ToastUtil.showToast(LookAnswerActivity.this, getResources().getString(R.string.data_failed));
                break;
        }
    }
}
