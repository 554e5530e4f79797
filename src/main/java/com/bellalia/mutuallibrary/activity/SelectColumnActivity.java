/*
 * Lets the user pick one column from grids and returns that column's id and name to the caller as
 * the activity result. In the default mode, one request fetches all columns. onSuccess splits them
 * into followed columns for the upper grid and the rest for the lower grid, and flags the column
 * whose id was passed in. When plateformType is 2, loadColumData instead fetches the columns for
 * the given plateformId through a direct HTTP call, fills only the upper grid and hides both
 * headings. A tap in either grid sets the selection flags and then finishes at once with
 * RESULT_OK.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.ColumnAdapter;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.CircleColumnListResponse;
import com.bellalia.mutuallibrary.model.ColumnModel;
import com.bellalia.mutuallibrary.model.ColumnsResponse;

import java.util.ArrayList;
import java.util.List;

public class SelectColumnActivity extends BaseActivity {
    /**
     * Request code for the default-mode column list; it is used in doInBackground, onSuccess and
     * onFailure.
     */
    private final int GET_COLUMNS_LIST = 6001;
    private NoScrollerGridView userGridView,otherGridView;
    private ColumnAdapter mUserColumnAdapter,mOtherrColumnAdapter;
    private TextView tv_my_column_title,more_category_text;
    /**
     * Read from the intent with a default of 1; only the value 2 selects the per-platform mode.
     */
    private int plateformType;
    /**
     * Id of the column chosen earlier; the loaded column with the same id gets its flag set.
     */
    private String mColumnId;
    /**
     * These lists are filled in onSuccess, split by followed status, and then appended to the two
     * adapters.
     */
    ArrayList<ColumnModel> otherColumnList = new ArrayList<>();
    ArrayList<ColumnModel> userColumnList = new ArrayList<>();
    /**
     * Used only to build the URL in loadColumData.
     */
    private String plateformId = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_activity_selectcolumn);
        // initView must run before the branch below, because that is where plateformType and the
        // other intent extras are read.
        initView();
        mDialog.show();
        // In mode 2 both headings are hidden and only the upper grid receives data.
        if (plateformType ==2){
            tv_my_column_title.setVisibility(View.GONE);
            more_category_text.setVisibility(View.GONE);
            loadColumData();
        }else {
            request(GET_COLUMNS_LIST);
        }

    }

    private void initView() {
        tv_title.setText("选择栏目");
        plateformType = getIntent().getIntExtra("plateformType",1);
        plateformId = getIntent().getStringExtra("plateformId");
        mColumnId= getIntent().getStringExtra("columnId");
        userGridView = (NoScrollerGridView) getViewById(R.id.userGridView);
        otherGridView = (NoScrollerGridView) getViewById(R.id.otherGridView);
        tv_my_column_title = (TextView) getViewById(R.id.tv_my_column_title);
        more_category_text = (TextView) getViewById(R.id.more_category_text);
        // Both adapters receive the previously chosen column id along with their grid view.
        mUserColumnAdapter = new ColumnAdapter(this,userGridView,mColumnId);
        userGridView.setAdapter(mUserColumnAdapter);
        userGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In mode 2 the selection flags are not changed; the tapped column is still
                // returned below.
                if (plateformType !=2){
                    // Keeps a single selection across both grids: the tapped item is flagged,
                    // every other item in this grid is cleared, and every item in the lower grid
                    // is cleared as well.
                    mUserColumnAdapter.getDataSet().get(position).setFlag(true);
                    for (int i = 0; i < mUserColumnAdapter.getDataSet().size(); i++) {
                        if (i != position)
                            mUserColumnAdapter.getDataSet().get(i).setFlag(false);
                    }
                    for (int i = 0; i < mOtherrColumnAdapter.getDataSet().size(); i++) {
                        mOtherrColumnAdapter.getDataSet().get(i).setFlag(false);
                    }
                    mUserColumnAdapter.notifyDataSetChanged();
                    mOtherrColumnAdapter.notifyDataSetChanged();
                }


                // The caller receives the column under "id" and "name". finish closes the screen
                // straight after the pick.
                Intent intent = new Intent();
                intent.putExtra("id",mUserColumnAdapter.getItem(position).getId());
                intent.putExtra("name",mUserColumnAdapter.getItem(position).getName());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        mOtherrColumnAdapter = new ColumnAdapter(this,otherGridView,mColumnId);
        otherGridView.setAdapter(mOtherrColumnAdapter);
        otherGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same single-selection rule as the upper grid, mirrored: this grid gets the flag
                // and the upper grid is cleared.
                mOtherrColumnAdapter.getDataSet().get(position).setFlag(true);
                for (int i = 0; i < mOtherrColumnAdapter.getDataSet().size(); i++) {
                    if (i != position)
                        mOtherrColumnAdapter.getDataSet().get(i).setFlag(false);
                }
                for (int i = 0; i < mUserColumnAdapter.getDataSet().size(); i++) {
                    mUserColumnAdapter.getDataSet().get(i).setFlag(false);
                }
                mOtherrColumnAdapter.notifyDataSetChanged();
                mUserColumnAdapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("id",mOtherrColumnAdapter.getItem(position).getId());
                intent.putExtra("name",mOtherrColumnAdapter.getItem(position).getName());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object result = null;
        switch (requsetCode) {
            case GET_COLUMNS_LIST:
                result = mAction.getColumnsList();
                break;
            default:
                result = super.doInBackground(requsetCode);
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode){
            case GET_COLUMNS_LIST:
                if (mDialog !=null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
                // With a null result only the dialog is closed; no toast is shown and the grids
                // stay empty.
                if (result !=null){
                    ColumnsResponse res = (ColumnsResponse) result;
                    if (res.isSuccess()){
                        List<ColumnModel> mColumnDatas = res.getData();
                        for (int i = 0; i < mColumnDatas.size(); i++) {
                            // Followed status is compared with the string "true", so any other
                            // value, including null, puts the column in the lower grid. Example: A
                            // with followed "true" and B with "false", where mColumnId equals B's
                            // id, gives A in the upper grid and B flagged in the lower grid.
                            if ("true".equals(mColumnDatas.get(i).getFollowed())){
                                // A null or empty mColumnId leaves every flag as it arrived.
                                if(mColumnId!=null&&!"".equals(mColumnId)){
                                    if(mColumnId.equals(mColumnDatas.get(i).getId())){
                                        mColumnDatas.get(i).setFlag(true);
                                    }
                                }
                                userColumnList.add(mColumnDatas.get(i));
                            }else {
                                if(mColumnId!=null&&!"".equals(mColumnId)){
                                    if(mColumnId.equals(mColumnDatas.get(i).getId())){
                                        mColumnDatas.get(i).setFlag(true);
                                    }
                                }
                                otherColumnList.add(mColumnDatas.get(i));
                            }
                        }
                        // Each adapter gets its list by addData, followed by a redraw.
                        mUserColumnAdapter.addData(userColumnList);
                        mUserColumnAdapter.notifyDataSetChanged();
                        mOtherrColumnAdapter.addData(otherColumnList);
                        mOtherrColumnAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtil.showToast(this,res.getResultMsg());
                    }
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
            case GET_COLUMNS_LIST:
                if (mDialog !=null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void loadColumData() {
        // Shows the dialog for the direct HTTP call, which does not go through request or
        // doInBackground.
        showDilog();
        // Sends a GET to the common URL for "faq/v2/column/circle/" plus plateformId and parses
        // the reply as CircleColumnListResponse. The result arrives in the callback below, not in
        // onSuccess or onFailure.
        QuiclyHttpUtils.createMap().get()
                .request(MutualAction.getCommonURL("faq/v2/column/circle/" + plateformId),
                        CircleColumnListResponse.class, new QuiclyHttpUtils.Callback<CircleColumnListResponse>() {
                            @Override
                            public void call(boolean success, CircleColumnListResponse result, String jsonStr) {
                                // The dialog closes on every callback. When success is false or
                                // the result is null, nothing else happens.
                                dismissDialog();
                                if (success && result != null) {
                                    if (result.isSuccess() && result.getData() !=null) {
                                        List<ColumnModel> mColumnDatas = result.getData().getColumns();
                                        // All of the circle's columns go into the upper grid
                                        // through resetData; this path sets no selection flags
                                        // itself.
                                        mUserColumnAdapter.resetData(mColumnDatas);
                                        mUserColumnAdapter.notifyDataSetChanged();
                                    }else {
                                        ToastUtil.showToast(SelectColumnActivity.this,result.getResultMsg());
                                    }
                                }
                            }
                        });
    }
}
