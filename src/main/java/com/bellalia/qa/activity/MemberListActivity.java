/*
 * Lists people the user can send a question to, with paged loading and a keyword search in the top
 * box. The first request runs from initView with an empty search string. Pressing Enter with text
 * in the box starts a search from page 0; pressing it with the box empty restores the list and
 * page cached before searching. Tapping a person opens AskActivity with that person's model,
 * unless the entry is the current user. The screen registers with EventBus in onCreate,
 * unregisters in onDestroy, and closes itself on a finish event.
 */
package com.bellalia.qa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.MemberAdapter;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.model.SearchMorePeopleResponse;
import com.bellalia.qa.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    //获取邀请人列表
    private final int GET_SEARCH_MORE_PEOPLE = 1001;

    /**
     * 个人
     */
    private final int MEMBER_TYPE=1;


    private PullToRefreshListView refreshlistview;
    private MemberAdapter mAdapter;
    /**
     * Last submitted search text, read by doInBackground. It changes only in search(), so pull
     * refreshes reuse it even if the box has been edited since.
     */
    private String searchStr="";
    private ClearEditText edit_search;

    private TextView tv_history;

    /**
     * Page number of the latest request; a pull-up increments it first and onFailure rolls it
     * back.
     */
    private int pageNo=0;
    private int pageSize=20;

    /**
     * Adapter data captured while the search box was empty, restored when the user submits an
     * empty search.
     */
    private List<CreaterModel> mAllList=new ArrayList<>();
    /**
     * pageNo saved when a search starts and put back when the search is cleared.
     */
    private int mTempPageNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_memberlist_layout);
        initView();
        initClick();
        EventBus.getDefault().register(this);
    }
    private void initView() {
        tv_title.setText("提问");
        edit_search=(ClearEditText)getViewById(R.id.edit_search);
        tv_history=(TextView)getViewById(R.id.tv_history);
        edit_search.setFocusable(true);
        edit_search.setFocusableInTouchMode(true);
        refreshlistview=(PullToRefreshListView)getViewById(R.id.refreshlistview);
        refreshlistview.setOnItemClickListener(this);
        refreshlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        refreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshlistview.setOnRefreshListener(this);
        mAdapter = new MemberAdapter(this,MEMBER_TYPE);
        refreshlistview.setAdapter(mAdapter);
        NoDataView.setViewData(this, refreshlistview);
        // The initial load runs with searchStr still empty, so the first page is unfiltered.
        showDialog();
        request(GET_SEARCH_MORE_PEOPLE);

    }

    private void initClick() {
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down of Enter, so one press searches once; returning false
                // leaves the event to the edit text's normal handling.
                if(keyCode== KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    hideKeyBoard();
                    search();
                }
                return false;
            }
        });
    }

    private void search(){
        searchStr = edit_search.getText().toString();
        // Example: with pageNo at 2, submitting a name saves 2 and requests page 0 of the matches.
        // Submitting an empty box later sets pageNo back to 2 and shows mAllList without a
        // request.
        if (!TextUtils.isEmpty(searchStr)) {
            mTempPageNo = pageNo;
            showDialog();
            pageNo = 0;
            request(GET_SEARCH_MORE_PEOPLE);
        }else {
            tv_history.setVisibility(View.VISIBLE);
            pageNo = mTempPageNo;
            mAdapter.resetData(mAllList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is shifted down by one, so position 1 maps to the adapter's first
        // person.
        CreaterModel mo = mAdapter.getDataSet().get(position - 1);
        // The current user's own entry shows a toast instead of opening the question screen.
        if (mo.getUserId().equals(JumpHelper.method.getUserId())) {
            ToastUtil.showToast(MemberListActivity.this, "不能向自己提问");
        } else {
            Intent mIntent = new Intent(this, AskActivity.class);
            // The model travels as a Serializable extra, so CreaterModel has to implement
            // Serializable for the cast to succeed.
            mIntent.putExtra("userModel", (Serializable) mAdapter.getDataSet().get(position - 1));
            startActivity(mIntent);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down reloads page 0 with the last submitted search text.
        pageNo = 0;
        request(GET_SEARCH_MORE_PEOPLE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request; onFailure undoes it.
        pageNo++;
        request(GET_SEARCH_MORE_PEOPLE);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch(requsetCode){
            case GET_SEARCH_MORE_PEOPLE:
                return mAction.getQASearchMorePeople(searchStr, pageNo, pageSize);
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        dismissDialog();
        switch(requestCode){
            case GET_SEARCH_MORE_PEOPLE:
                refreshlistview.onRefreshComplete();
                if (result != null) {
                    SearchMorePeopleResponse  res = (SearchMorePeopleResponse)result;
                    if (res.isSuccess()) {
                        // A page-0 reply replaces the current rows.
                        if (pageNo == 0) {
                            mAdapter.removeAll();
                        }
                        if (res.getData() != null && res.getData().getPageData()!=null) {
                            List<CreaterModel> data =res.getData().getPageData();
                            List<CreaterModel> newData = new ArrayList<CreaterModel>();
                            List<CreaterModel> oldData = mAdapter.getDataSet();
                            // Skips people already shown, as judged by CreaterModel's equals: a
                            // page of 20 with 3 already listed adds 17.
                            for(int i = 0;i<data.size();i++) {
                                if(!oldData.contains(data.get(i))) {
                                    newData.add(data.get(i));
                                }
                            }
                            mAdapter.addData(newData);
                            mAdapter.notifyDataSetChanged();
                            // Paging details, including the server's total, are handed to
                            // doPageInfo together with the list view.
                            res.doPageInfo(refreshlistview, pageNo, res.getData().getTotal(), pageSize);
                        }
                        if(edit_search.getText().toString().trim().length()==0){//搜索为空的时候数据集合重新赋值，以便点击取消能恢复之前的数据
                            // The check reads the box's current trimmed text, not searchStr.
                            mAllList=mAdapter.getDataSet();
                        }
                    }else{
                        ToastUtil.showToast(MemberListActivity.this, res.getResultMsg());
                    }
                }else {
                    ToastUtil.showToast(MemberListActivity.this, getResources().getString(R.string.data_failed));
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case GET_SEARCH_MORE_PEOPLE:
                // Undoes the pull-up increment so the next pull-up asks for the same page again: a
                // failure at page 3 leaves pageNo at 2, and a failed page 0 stays at 0.
                if (pageNo > 0) {
                    pageNo--;
                }
                dismissDialog();
                refreshlistview.onRefreshComplete();
                ToastUtil.showToast(MemberListActivity.this, getResources().getString(R.string.data_failed));
                break;
        }
    }
    private void showDialog(){
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        // Uses the search box's window token to close the soft keyboard after Enter.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so the bus stops delivering events to this
        // screen once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * By its method name, EventBus delivers this on the main thread; only TYPE_FINISH closes the
     * screen, and other event kinds are ignored.
     */
    public void onEventMainThread(QaEvent event) {
        if (event.getWhat() == QaEvent.TYPE_FINISH) {
            finish();
        }
    }
}
