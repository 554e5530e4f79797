/*
 * Lets the user pick a label from a list fetched once through the base class request cycle under
 * SEARCH_TOPIC, narrowing it as they type in the search field. A tap returns the chosen label's
 * name wrapped in '#' characters to the calling activity and closes this screen, while the cancel
 * button closes it without a result. The base header is hidden because the layout provides its own
 * search bar and cancel button.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.TopicAdapter;
import com.bellalia.mutuallibrary.model.TopicModel;
import com.bellalia.mutuallibrary.model.TopicResponse;
import com.bellalia.mutuallibrary.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class TopicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * One request code ties together request(), doInBackground and the result callbacks for the
     * label fetch.
     */
    private final int SEARCH_TOPIC = 1001;
    /** 输入框*/
    private ClearEditText topic_edt;
    /** 取消按钮*/
    private Button btn_cancel;
    /** 下拉列表*/
    private PullToRefreshListView refreshlistview;
    private TopicAdapter mTopicAdapter;
    /**
     * Holds the list from the latest successful response, the same list that is passed to the
     * adapter.
     */
    private List<TopicModel> mDataList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_activity_topic);
        initView();
    }

    private void initView() {
        topic_edt = (ClearEditText) getViewById(R.id.topic_edt);
        // The base class header is hidden; the search field and cancel button in the layout take
        // its place.
        setHeadVisibility(View.GONE);
        // Must come after topic_edt is assigned above, since it attaches the text watcher to that
        // field.
        initClick();
        btn_cancel = (Button) getViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        refreshlistview.setOnItemClickListener(this);
        refreshlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
        // Only pull-down is enabled, which is why onPullUpToRefresh has no body.
        refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshlistview.setOnRefreshListener(this);
        mTopicAdapter = new TopicAdapter(this);
        refreshlistview.setAdapter(mTopicAdapter);
        NoDataView.setViewData(this,refreshlistview);
        showDialog();
        request(SEARCH_TOPIC);
    }

    private void initClick() {
        //搜索框事件
        topic_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the whole current text to the adapter's filter, so the list
                // is filtered again on every keystroke.
                mTopicAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showDialog(){
        // Shows the loading dialog only if it exists and is not already visible, so a second
        // request does not show it twice.
        if(null != mDialog && !mDialog.isShowing()){
            mDialog.show();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        InputMethodManager imm =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is dismissed using the window token of the search field.
        imm.hideSoftInputFromWindow(topic_edt.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the cancel button closes the screen, with
        // no result set.
        super.onClick(v);
        if(v.getId() == R.id.btn_cancel){
            finish();
        }
    }
    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode){
            case SEARCH_TOPIC:
                // Fetches the whole label list in one call; no paging values are sent.
                return mAction.getLabelList();
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        dismissDialog();
        switch (requestCode){
            case SEARCH_TOPIC:
                refreshlistview.onRefreshComplete();
                if(null != result){
                    TopicResponse res = (TopicResponse)result;
                    if(res.isSuccess()){
                        mDataList = res.getData();
                        // The response list is given to the adapter through addData on every
                        // successful fetch, including fetches started by a pull-down.
                        mTopicAdapter.addData(mDataList);
                        mTopicAdapter.notifyDataSetChanged();

                    }else{
                        ToastUtil.showToast(this,res.getResultMsg());
                    }
                }else{

                    ToastUtil.showToast(this,getResources().getString(R.string.data_failed));
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode){
            case SEARCH_TOPIC:
                dismissDialog();
                refreshlistview.onRefreshComplete();
                // Unlike the success path with a null result, a failure also resets the spinner
                // before showing the data-failed toast.
                ToastUtil.showToast(this,getResources().getString(R.string.data_failed));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The list's header row occupies position 0, so position minus one indexes the adapter's
        // list data.
        if(mTopicAdapter.getListData().get(position - 1).getAdd() != 0){
            //新建标签
        }

        // The result carries the label name wrapped in '#', so a name of "travel" is returned as
        // "#travel#".
        intent.putExtra("name","#" + mTopicAdapter.getListData().get(position - 1).getName() + "#");
        // RESULT_OK is set before finish so the calling activity receives this intent in its
        // result callback.
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * A pull-down simply requests the full label list again.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //获取标签数据
        request(SEARCH_TOPIC);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
