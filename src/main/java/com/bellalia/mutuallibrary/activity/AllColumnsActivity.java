/*
 * Lets the user pick columns to follow from a grid loaded from the server, then sends the chosen
 * ids and stores them locally. onCreate starts the list request, and its result fills
 * mColumnDatas. Grid clicks toggle each model's flag while count tracks how many are flagged. The
 * confirm button gathers the flagged models and the skip button takes up to the first four, both
 * into mUserColumnDatas, which the update request reads to build its id string. On a successful
 * update the local column table is replaced, an OK result is set and the screen closes.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.mutuallibrary.MutualUtils;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.ColumnAdapter;
import com.bellalia.mutuallibrary.dbhelper.ColumnManage;
import com.bellalia.mutuallibrary.model.ColumnModel;
import com.bellalia.mutuallibrary.model.ColumnsResponse;

import java.util.ArrayList;
import java.util.List;

public class AllColumnsActivity extends BaseActivity {
    /**
     * Request codes passed to request() and matched again in doInBackground and onSuccess, so the
     * two values must stay distinct.
     */
    private final int GET_COLUMNS_LIST = 6001;
    private final int UPDATE_USER_COLUMNS = 6005;
    private List<ColumnModel> mColumnDatas;
    private List<ColumnModel> mUserColumnDatas;
    private ColumnAdapter mColumnAdapter;
    private GridView columns_gridview;
    private Button confirm_btn;
    /**
     * Number of models whose flag is set; the item click handler keeps it in step with the flags
     * and the confirm button checks it.
     */
    private int count = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_activity_allcolumns);
        initView();
        mDialog.show();
        // The dialog opened here is dismissed in onSuccess or onFailure for this request.
        request(GET_COLUMNS_LIST);
    }

    private void initView() {
        tv_title.setText("关注栏目");
        btn_left.setVisibility(View.GONE);
        // These listeners replace the ones BaseActivity set in onCreate, so both header buttons
        // are handled by onClick here rather than by leftBack or rightClick.
        btn_left.setOnClickListener(this);
        btn_right.setText("跳过");
        btn_right.setOnClickListener(this);
        btn_right.setVisibility(View.VISIBLE);
        confirm_btn = (Button) getViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);

        columns_gridview = (GridView) getViewById(R.id.columns_gridview);
        mColumnAdapter = new ColumnAdapter(this, columns_gridview);
        columns_gridview.setAdapter(mColumnAdapter);
        columns_gridview.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        columns_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection lives on the model's flag, not in the grid's checked state:
                // clicking an unflagged item with count 2 sets its flag and makes count 3, and
                // clicking it again restores 2.
                ColumnModel model = mColumnDatas.get(position);
                if (model.isFlag()) {
                    count--;
                } else {
                    count++;
                }
                mColumnDatas.get(position).setFlag(!model.isFlag());
                mColumnAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_left) {
            finish();
        } else if (i == R.id.btn_right) {
            // Skipping subscribes the user to the first four columns
            mUserColumnDatas = new ArrayList<ColumnModel>();
            if (mColumnDatas != null) {
                // With six columns, subList(0, 4) gives the first four; with three, all three are
                // used. If the list never loaded, an empty list is sent.
                if (mColumnDatas.size() > 4) {
                    mUserColumnDatas.addAll(mColumnDatas.subList(0, 4));
                } else {
                    mUserColumnDatas.addAll(mColumnDatas);
                }
            }
            toJump(mUserColumnDatas);
        } else if (i == R.id.confirm_btn) {
            // count stays zero until an item is clicked, and items exist only after the list has
            // loaded, so the loop below never runs on a null mColumnDatas.
            if (count == 0) {
                ToastUtil.showToast(this, "至少选择一个栏目");
            } else {
                mUserColumnDatas = new ArrayList<ColumnModel>();
                for (int m = 0; m < mColumnDatas.size(); m++) {
                    if (mColumnDatas.get(m).isFlag() == true) {
                        ColumnModel columnModel = mColumnDatas.get(m);
                        mUserColumnDatas.add(columnModel);
                    }
                }
                toJump(mUserColumnDatas);
            }
        }
    }

    /**
     * The request takes the selection from the mUserColumnDatas field, not from the parameter;
     * both onClick branches set that field just before calling here.
     */
    private void toJump(List<ColumnModel> mUserColumnDatas) {
        mDialog.show();
        request(UPDATE_USER_COLUMNS);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object data;
        switch (requsetCode) {
            case GET_COLUMNS_LIST:
                data = mAction.getColumnsList();
                break;
            case UPDATE_USER_COLUMNS:
                // Joins the non-empty ids with commas. For ids "3", "7" and "9" the result is
                // "3,7,9". A comma is only put between two appended ids.
                StringBuffer ids = new StringBuffer();
                for (int i = 0; i < mUserColumnDatas.size(); i++) {
                    if (!"".equals(mUserColumnDatas.get(i).getId())) {
                        if (ids.length() > 0) {
                            ids.append(",");
                        }
                        ids.append(mUserColumnDatas.get(i).getId());
                    }
                }
                data = mAction.updateUserColumn(ids.toString());
                break;
            default:
                data = super.doInBackground(requsetCode);
                break;
        }
        return data;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case GET_COLUMNS_LIST:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // A null result leaves the grid empty and shows no message.
                if (result != null) {
                    ColumnsResponse res = (ColumnsResponse) result;
                    if (res.isSuccess()) {
                        mColumnDatas = res.getData();
                        // mColumnDatas is kept as well, since the click handler and onClick index
                        // into it by grid position.
                        mColumnAdapter.addData(mColumnDatas);
                        mColumnAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
            case UPDATE_USER_COLUMNS:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        // The local table is changed only after the server accepts the update, so
                        // a failed update leaves the stored columns as they were.
                        saveColumn();
                        Intent intent = new Intent();
                        intent.putExtra("columnId", "");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes every stored column before saving, so the old selection is dropped rather than
     * merged with the new one.
     */
    private void saveColumn() {
        ColumnManage.getManage(MutualUtils.getInstance().getSQLHelper()).deleteAllColumn();
        ColumnManage.getManage(MutualUtils.getInstance().getSQLHelper()).saveUserColumn(mUserColumnDatas);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Failure reporting is left to the superclass call; here the dialog is only closed so the
        // screen can be used again.
        super.onFailure(requestCode, state, result);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
