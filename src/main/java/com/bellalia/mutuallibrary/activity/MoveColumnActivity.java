/*
 * Moves a topic from its current column into another column of the same group. The current column,
 * taken from the intent, is shown alone in the top grid. loadColumData fetches the group's
 * columns, drops the current one and fills the lower grid, where only one column can be picked at
 * a time. The confirm button sends the move for the picked column; on success the new column's id
 * and name are returned to the caller as the result and the activity finishes.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.ColumnAdapter;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.CircleColumnListResponse;
import com.bellalia.mutuallibrary.model.ColumnModel;

import java.util.ArrayList;
import java.util.List;

public class MoveColumnActivity extends BaseActivity {

    private TextView tv_my_column_title;
    private NoScrollerGridView userGridView;//用户当前栏目（只有1个）

    private TextView more_category_text;//全部栏目文字
    private NoScrollerGridView otherGridView;//全部栏目
    private Button confirm_btn;//确认按钮

    private ColumnAdapter mUserColumnAdapter, mOtherrColumnAdapter;

    private final int MOVE_COLUMNS = 6001;
    ArrayList<ColumnModel> otherColumnList = new ArrayList<>();
    ArrayList<ColumnModel> userColumnList = new ArrayList<>();
    private int plateformType;//平台类型
    private String plateformId = "";//平台id
    /**
     * Filled from the "platformId" extra and used to build the column list URL.
     */
    private String mGroupId = "";//群组id
    private String mTopicId = "";//话题id
    private String mColumnId = "";//栏目id
    private String mColumnName = "";//栏目名字
    /**
     * Stays empty until a column is tapped, and onClick refuses to send the move while it is
     * empty.
     */
    private String mSelectId = "";//要移动到的栏目id
    private String mSelectName = "";//要移动到的栏目名字
    List<ColumnModel> columnData;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_activity_move_columns);
        // initView must run before loadColumData, because it reads the group and column ids the
        // request uses and creates the adapter that the callback fills.
        initView();
        loadColumData();
    }

    private void initView() {
        tv_title.setText("移动栏目");
        mGroupId = getIntent().getStringExtra("platformId");
        mTopicId = getIntent().getStringExtra("topicId");
        mColumnId = getIntent().getStringExtra("columnId");
        mColumnName = getIntent().getStringExtra("columnName");
        confirm_btn = getViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        userGridView = getViewById(R.id.userGridView);
        otherGridView = getViewById(R.id.otherGridView);
        tv_my_column_title =  getViewById(R.id.tv_my_column_title);
        more_category_text = getViewById(R.id.more_category_text);
        tv_my_column_title.setText("当前栏目");
        more_category_text.setText("移动至");
        mUserColumnAdapter = new ColumnAdapter(MoveColumnActivity.this, userGridView);//用户自己的栏目
        userGridView.setAdapter(mUserColumnAdapter);
        // The current column is shown as a one-item list built from the intent extras, with its
        // flag false.
        List<ColumnModel > mColumnDatas = new ArrayList<>();
        ColumnModel model = new ColumnModel();
        model.setName(mColumnName);
        model.setId(mColumnId);
        model.setFlag(false);
        mColumnDatas.add(model);
        mUserColumnAdapter.resetData(mColumnDatas);
        mUserColumnAdapter.notifyDataSetChanged();
        mOtherrColumnAdapter = new ColumnAdapter(MoveColumnActivity.this, otherGridView);
        otherGridView.setAdapter(mOtherrColumnAdapter);//全部栏目
        otherGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets flag true on the tapped column and false on every other one, so the adapter
                // shows a single selected column.
                mOtherrColumnAdapter.getDataSet().get(position).setFlag(true);
                for(int i=0;i<mOtherrColumnAdapter.getDataSet().size();i++){
                    if(i!=position) {
                        mOtherrColumnAdapter.getDataSet().get(i).setFlag(false);
                    }

                }
                mOtherrColumnAdapter.notifyDataSetChanged();
                // Id and name are read from columnData at the tapped position. This relies on
                // columnData and the adapter's data holding the same columns in the same order,
                // which loadColumData sets up by filling the adapter from columnData.
                mSelectId = columnData.get(position).getId();
                mSelectName = columnData.get(position).getName();
            }
        });
    }


    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object response;
        switch (requsetCode) {
            case MOVE_COLUMNS:
                // Sends the topic id with the picked column id; the current column id is not sent.
                response = mAction.moveColumn(mTopicId, mSelectId);//移动栏目
                break;
            default:
                response = super.doInBackground(requsetCode);
                break;
        }
        return response;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case MOVE_COLUMNS:
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {//移动成功，返回id与名字
                        ToastUtil.showToast(MoveColumnActivity.this, "栏目移动成功");

                        // The caller gets the target column under the same "columnId" and
                        // "columnName" keys this activity reads from its own intent.
                        Intent intent = new Intent();
                        intent.putExtra("columnId", mSelectId);
                        intent.putExtra("columnName", mSelectName);
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        // On a rejected move the activity stays open, so another column can be
                        // picked or the move retried.
                        ToastUtil.showToast(MoveColumnActivity.this, res.getResultMsg());
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case MOVE_COLUMNS:
                // Only the dialog is dismissed; mSelectId stays set, so pressing confirm again
                // resends the same move.
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.confirm_btn) {
            if(TextUtils.isEmpty(mSelectId)){//空值判断
                ToastUtil.showToast(MoveColumnActivity.this, "请选择栏目");
            }else {
                // The dialog is dismissed in onSuccess or onFailure for MOVE_COLUMNS.
                mDialog.show();
                request(MOVE_COLUMNS);
            }
        }
    }


    /**
     * 获取本群所有栏目
     */
    private void loadColumData(){
        // GET request for the columns of the group in mGroupId. When success is false or the
        // result is null, the callback does nothing and no message is shown.
        QuiclyHttpUtils.createMap().get().request(MutualAction.getCommonURL("faq/v2/column/circle/"+mGroupId), CircleColumnListResponse.class,new QuiclyHttpUtils.Callback<CircleColumnListResponse>(){
            @Override
            public void call(boolean success, CircleColumnListResponse result, String jsonStr) {
                if(success && result!= null){
                    if(result.isSuccess()){
                        if(result.getData() != null){
                            columnData = result.getData().getColumns();
                            // Removes only the first column whose id matches the current one, and
                            // the break right after remove keeps the loop from reading shifted
                            // indices. For example, columns A, B, C with current column B leave A
                            // and C to pick from.
                            for(int i=0;i<columnData.size();i++){//去掉自己的栏目
                                if(columnData.get(i).getId().equals(mColumnId)){
                                    columnData.remove(i);
                                    break;
                                }
                            }
                            // If the current column is not in the reply, every returned column is
                            // listed.
                            mOtherrColumnAdapter.addData(columnData);
                            mOtherrColumnAdapter.notifyDataSetChanged();
                        }
                    }else{
                        ToastUtil.showToast(MoveColumnActivity.this, result.getResultMsg());
                    }
                }
            }
        });
    }
}
