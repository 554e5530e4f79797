package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.ToDoAdapter;
import com.bellalia.mutuallibrary.model.DoThingResponse;
import com.bellalia.mutuallibrary.model.TodoPageModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ToDoActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
    /**
     * One request code ties together request(), doInBackground and both result callbacks for the
     * page fetch.
     */
    private final int TODO_REQUEST_CODE = 7006;

    private ToDoAdapter mAdapter;
    private PullToRefreshListView refreshlistview;
    /**
     * Page to request next; while it is 0, a successful response replaces the list instead of
     * appending to it.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_layout_listview);
        initView();
    }

    private void initView() {
        tv_title.setText("待处理问题");
        refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        refreshlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
        // BOTH enables pull-down (reload from the first page) and pull-up (next page).
        refreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshlistview.setOnRefreshListener(this);
        refreshlistview.setOnItemClickListener(this);
        mAdapter = new ToDoAdapter(this);
        refreshlistview.setAdapter(mAdapter);
        // The dialog is dismissed in onSuccess or onFailure once the first request finishes.
        mDialog.show();
        request(TODO_REQUEST_CODE);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode){
            case TODO_REQUEST_CODE:
                // pageIndex and pageSize are read when the background call runs, so they use the
                // values current at that moment.
                return mAction.toDoThings(pageIndex,pageSize);
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        dismissDialog();
        switch (requestCode){
            case TODO_REQUEST_CODE:
                // Refresh is completed before the result is inspected, so the spinner stops even
                // for empty or failed responses.
                refreshlistview.onRefreshComplete();
                if(null != result){
                    DoThingResponse res = (DoThingResponse)result;
                    if(res.isSuccess()){
                        //判断有没有数据
                        if(res.getData() == null || res.getData().getPageData() == null || res.getData().getPageData().isEmpty()){
                            // For an empty page: after the first page, only a no-more-data toast
                            // is shown; on the first page the list is cleared. pageIndex is not
                            // advanced in either case.
                            if(pageIndex != 0){
                                ToastUtil.showToast(this, getResources().getString(R.string.no_more_data));
                            }
                            if(pageIndex == 0 && mAdapter != null){
                                //清空列表
                                mAdapter.removeAll();
                                mAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        //有数据
                        //第一页时清空列表
                        if (pageIndex == 0){
                            // The first page replaces the existing rows; later pages are appended
                            // below them.
                            if(mAdapter != null){
                                mAdapter.removeAll();
                            }
                        }
                        mAdapter.addData(res.getData().getPageData());
                        mAdapter.notifyDataSetChanged();
                        // The next page number comes from the server's page index plus one; for
                        // example, a response for page 2 makes the next pull-up request page 3.
                        pageIndex = res.getData().getPageIndex() + 1;
                    }else{
                        ToastUtil.showToast(this,res.getResultMsg());
                    }
                }else{
                    ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode){
            case TODO_REQUEST_CODE:
                // A failure only stops the dialog and spinner; pageIndex and the rows already
                // shown stay as they are.
                dismissDialog();
                refreshlistview.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list counts its header row as position 0, so the data index is
        // position minus one.
        TodoPageModel.TodoModel todoModel =  mAdapter.getDataSet().get(position - 1);
        String type = todoModel.type;
        TodoPageModel.TodoModel.CustomData customData = JsonMananger.jsonToBean(todoModel.custom, TodoPageModel.TodoModel.CustomData.class);
        // If the custom JSON cannot be parsed into CustomData, the status falls back to 0, which
        // routes a wait_answer item to the detail screen.
        int questionStatus = customData == null ? 0 : customData.status;

        Intent it = new Intent();
        //1.提问
        if("wait_answer".equals(type)){
            // Only status 3 opens the answer screen; any other status opens the detail screen.
            if(questionStatus == 3){
                //去回答
                it.setClass(this, AnswerActivity.class);
            }else{
                //去详情
                it.setClass(this, AskDetailActivity.class);
            }
        }
        //2.悬赏
        else if("reward".equals(type)){
            it.setClass(this, RewardDetailActivity.class);
        }
        //3.待审核
        else if("wait_check".equals(type)){
            it.setClass(this, VerifyActivity.class);
        }else{
            // Unknown types show a toast and return before any activity is started.
            ToastUtil.showToast(this,"未识别问题，请更新版本");
            return;
        }

        // Every routed screen receives the item's objectId under the "topicId" extra.
        it.putExtra("topicId",todoModel.objectId);
        startActivity(it);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 0 makes the next successful response clear the list and start again from
        // the first page.
        pageIndex = 0;
        request(TODO_REQUEST_CODE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reuses pageIndex as set by the last non-empty response, so repeated pull-ups after an
        // empty page ask for the same page again.
        request(TODO_REQUEST_CODE);
    }
}
