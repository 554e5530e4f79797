/*
 * Shows the tag list passed in by the caller as removable chips in a flow layout. When the user
 * leaves after removing any chips, it sends the remaining tags through LableUtils. onCreate binds
 * the views, fires a background request that only drives the loading dialog, then reads the intent
 * extras and inflates one chip per model. Edit mode is shared state: the edit button, a long press
 * or the drag grid callback turn it on, and the flow layout's delete flag mirrors it. While edit
 * mode is on, tapping a chip removes it. The left title button, leftBack and the back key all
 * compare the chip count with the original list before deciding to save or just close.
 */
package com.bellalia.qa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.widget.FlowLayout;
import com.bellalia.qa.R;
import com.bellalia.qa.fragments.ConcenFragment;
import com.bellalia.qa.model.ColumnModel;
import com.bellalia.qa.utils.LableUtils;
import com.bellalia.qa.views.DragGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签管理页面
 */

public class LableActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DragGrid.EnterEditModeListener {

    /**
     * Static, so it is shared by every instance; initData overwrites it with the caller's extra
     * stored under the key ColumnActivity.comeFrom.
     */
    public static String comeFrom = "";
    public static final int COLUMN_MANAGE_REQUEST = 1;
    /**
     * Result code that onBackPressed sets when the chip count is unchanged.
     */
    public static final int COLUMN_MANAGE_RESULT = 2;
    public static final int COLUMN_FIRST_REQUEST = 3;
    public static String selectTab = "selectTab";
    public static String concenFragment = "ConcenFragment";

    /**
     * 获取频道列表数据
     */
    private final int GET_COLUMNS_LIST = 6001;

    /**
     * 更新用户频道列表
     */
    private final int UPDATE_USER_COLUMNS = 6005;
    /**
     * Drag grid from the layout; the shown code only sets its start position to 0.
     */
    private DragGrid userGridView;

    LinearLayout subscribe_main_layout;
    FlowLayout alltag;
    /**
     * Tag models received as a serializable intent extra; initData builds the chips from them.
     */
    ArrayList<ColumnModel> listsColumn;

    TextView my_category_text;
    TextView tvDragDone;
    /**
     * Intent flag that chooses the heading above the chips; it is false when the extra is absent.
     */
    boolean findMyconcern;

    /**
     * After initData this refers to the same list object as listsColumn. Removing chips never
     * changes it, so its size stays the baseline that isListChange compares against.
     */
    List<ColumnModel> userColumnList = new ArrayList<>();

    boolean isMove = false;
    private Vibrator mVibrator = null;
    /**
     * When true, tapping a chip removes it. tvDragDone toggles it, while a long press and
     * onEnterEditMode only set it.
     */
    private boolean isEditable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_lable_column_manager);
        initViews();
        userColumnList = new ArrayList<>();
        // The dialog is dismissed in onSuccess or onFailure of GET_COLUMNS_LIST, whose background
        // step returns an empty string.
        mDialog.show();
        request(GET_COLUMNS_LIST);
        // initData must run after initViews because it writes into my_category_text and alltag and
        // installs listeners that use tvDragDone.
        initData();
    }


    public void initViews() {
        alltag = (FlowLayout) findViewById(R.id.alltag);
        tv_title.setText("全部标签");
        btn_left.setOnClickListener(this);
        userGridView = (DragGrid) findViewById(R.id.userGridView);
        userGridView.setStartPosition(0);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        tvDragDone = (TextView) findViewById(R.id.tvDragDone);
        tvDragDone.setOnClickListener(this);
        subscribe_main_layout = (LinearLayout) findViewById(R.id.subscribe_main_layout);
        my_category_text = (TextView) findViewById(R.id.my_category_text);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left_lls) {
            // When chips were removed, this branch only starts the upload through setMyColumn and
            // does not call finish; otherwise the screen closes.
            if(isListChange()) {
                setMyColumn();
            }else{
                finish();
            }
        } else if (id == R.id.tvDragDone) {
            // Flips edit mode; the button text then names the action that leaves the current mode.
            isEditable = isEditable?false:true;
            if(isEditable){
                tvDragDone.setText("完成");
            }else{
                tvDragDone.setText("编辑");
            }
            // The delete flag must be set on alltag before reversTextColor runs, because that
            // method reads the flag back to decide each icon's visibility.
            alltag.setIsShowDelete(isEditable);
            reversTextColor(alltag.mAllViews);
        }
    }

    @Override
    public void leftBack(){
        if(isListChange()) {
            setMyColumn();
        }else{
            finish();
        }
    }

    private void initData(){
        comeFrom = getIntent().getStringExtra(ColumnActivity.comeFrom);
        listsColumn = (ArrayList<ColumnModel>) getIntent().getSerializableExtra(ConcenFragment.intent_listsColumn);
        findMyconcern  = getIntent().getBooleanExtra("findMyconcern", false);
        if(findMyconcern){
            my_category_text.setText("我关注的话题标签");
        }else{
            my_category_text.setText("推荐话题");
        }
        userColumnList = listsColumn;
        // Null entries are skipped by addTag.
        for(int i=0;i<userColumnList.size();i++) {
            addTag(userColumnList.get(i));
        }
        alltag.setOnTagClickListener(new FlowLayout.OnTagClickListener() {
            @Override
            public void onClick(View v) {
                // Only chips inflated by addTag, whose root is a RelativeLayout, are handled;
                // other children are ignored.
                if(v instanceof RelativeLayout) {
                    RelativeLayout vl = (RelativeLayout) v;
                    TextView textview = ((TextView) vl.findViewById(R.id.tv_text));
                    ColumnModel columnModel = (ColumnModel) textview.getTag(R.id.tag);
                    // In edit mode the tapped chip leaves the layout at once. The removal reaches
                    // LableUtils only when the user backs out and isListChange sees a different
                    // count.
                    if (isEditable) {
                        tvDragDone.setText("完成");
                        alltag.removeView(v);
                    } else {
                        tvDragDone.setText("编辑");
                    }
                }
            }
        });

        alltag.setOnTagLongClickListener(new FlowLayout.OnTagLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press turns on edit mode and shows the delete icons, but it leaves
                // tvDragDone's text unchanged.
                isEditable = true;
                alltag.setIsShowDelete(true);
                reversTextColor(alltag.mAllViews);
                return false;
            }
        });
    }

    private void addTag(ColumnModel name){
        if(name == null)
            return;
        // The main layout is passed only for layout parameters. attachToRoot is false, so the chip
        // is added to alltag instead.
        View v = LayoutInflater.from(this).inflate(R.layout.qa_labdelete_layout, subscribe_main_layout, false);
        TextView textview = (TextView) v.findViewById(R.id.tv_text);
        textview.setText(name.getName());
        // The model is stored on the text view under R.id.tag, so setMyColumn, isListChange and
        // the tap listener can recover it from the view.
        textview.setTag(R.id.tag, name);
        alltag.addView(v);
    }

    @Override
    public void onEnterEditMode() {
        // Drag grid callback: it switches to edit mode and makes the done button visible with its
        // edit-mode label.
        isEditable = true;
        tvDragDone.setVisibility(View.VISIBLE);
        tvDragDone.setText("完成");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void setMyColumn(){
        // Walks alltag.mAllViews row by row, so the models are collected in display order. Nothing
        // happens when the row list is null; otherwise the dialog is shown before the update.
        if(alltag.mAllViews != null){
            mDialog.show();
            List<List<View>> allRowViews = alltag.mAllViews;
            List<ColumnModel> columnModels = new ArrayList<ColumnModel>();
            for(List<View> calViews : allRowViews){
                for (View view : calViews) {
                    // Each child is cast to RelativeLayout, matching the chips inflated by addTag.
                    RelativeLayout vl = (RelativeLayout) view;
                    TextView textview = ((TextView) vl.findViewById(R.id.tv_text));
                    ImageView  ivIcon = ((ImageView) vl.findViewById(R.id.iv_iconselect));
                    ColumnModel columnModel = (ColumnModel) textview.getTag(R.id.tag);
                    columnModels.add(columnModel);
                }
            }
            // Passes the remaining tag models, with null as the third argument, to
            // LableUtils.updateMyLabInfo.
            LableUtils.updateMyLabInfo(this, columnModels, null);
        }
    }

    /**
     * 按删除模式切换各标签删除图标的显示
     * @param allRowViews
     */
    public void reversTextColor(List<List<View>> allRowViews){

        for(List<View> calViews : allRowViews){
            for (View view : calViews) {
                RelativeLayout vl = (RelativeLayout) view;
                TextView textview = ((TextView) vl.findViewById(R.id.tv_text));
                ImageView  ivIcon = ((ImageView) vl.findViewById(R.id.iv_iconselect));
                ColumnModel columnModel = (ColumnModel) textview.getTag(R.id.tag);
                // Visibility follows the flag already stored on alltag, not isEditable, so callers
                // must set that flag first.
                if(alltag.getIsShowDelete()){
                    ivIcon.setVisibility(View.VISIBLE);
                }else{
                    ivIcon.setVisibility(View.GONE);
                }
            }
        }
    }





    /**
     * Only counts are compared, so a chip list of the same length reports no change however it is
     * ordered, and a null mAllViews also yields false. Example: 5 tags are passed in and 2 are
     * tapped away in edit mode, leaving 3 chips, so the result is true.
     */
    boolean isListChange(){
        boolean flag = false;
        List<ColumnModel> columnModels = new ArrayList<ColumnModel>();
        if(alltag.mAllViews != null){
            List<List<View>> allRowViews = alltag.mAllViews;
            for(List<View> calViews : allRowViews){
                for (View view : calViews) {
                    RelativeLayout vl = (RelativeLayout) view;
                    TextView textview = ((TextView) vl.findViewById(R.id.tv_text));
                    ImageView  ivIcon = ((ImageView) vl.findViewById(R.id.iv_iconselect));
                    ColumnModel columnModel = (ColumnModel) textview.getTag(R.id.tag);
                    columnModels.add(columnModel);
                }
            }
            if(userColumnList.size() != columnModels.size()){
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // When chips were removed, the update is sent and no result is set. Otherwise
        // COLUMN_MANAGE_RESULT is returned with an intent naming QAHomeActivity. In both cases
        // super.onBackPressed then closes the screen.
        if(isListChange()) {
            setMyColumn();
        }else{
            Intent it = new Intent(getApplicationContext(), QAHomeActivity.class);
            setResult(COLUMN_MANAGE_RESULT, it);
        }
        super.onBackPressed();
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        // Both request codes resolve to an empty string without a network call, so the background
        // step only paces the loading dialog.
        switch (requsetCode) {
            case GET_COLUMNS_LIST :
                return "";
            case UPDATE_USER_COLUMNS:
                return "";
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The result is ignored; a GET_COLUMNS_LIST success just dismisses the loading dialog
        // shown in onCreate.
        switch (requestCode) {
            case GET_COLUMNS_LIST :
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
              break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // Mirrors onSuccess: the dialog is dismissed after the base class has handled the failure.
        switch (requestCode) {
            case GET_COLUMNS_LIST :
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
                break;
        }
    }
}
