/*
 * Lets the user pick which groups can see a post, or the whole platform, and returns that choice
 * to the calling activity. The group list comes from the "info" extra, or from a request under
 * URL_FIND_USERGROUP that passes through doInBackground and then onSuccess; both paths end in
 * initData, which fills the multi-select adapter. The done button, the title-bar back button and
 * the hardware back key all go through fillData, which sets the result and finishes. EventBus
 * registration is kept from onCreate to onDestroy so that onEventMainThread can clear the all_open
 * box.
 */
package com.bellalia.mutuallibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.VisibleAdapter;
import com.bellalia.mutuallibrary.model.Group;
import com.bellalia.mutuallibrary.model.GroupsData;
import com.bellalia.mutuallibrary.model.QaEvent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:可见范围
 * @Package: com.bellalia.mutuallibrary.activity
 */
public class VisibleRangeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * This code appears only in onFailure, where it dismisses the loading dialog just as
     * URL_FIND_USERGROUP does.
     */
    protected static final int GET_GROUP_AND_DEPARTMENT_BY_ID = 1005;
    /**
     * Holds the groups whose isSelect flags fillData reads; it is replaced by the "info" extra or
     * by the server list.
     */
    private List<Group> mGroupList;

    private CheckBox all_open;
    private LinearLayout layout_circle;
    private NoScrollerListView circle_listview;

    private TextView circle_all_select;

    private VisibleAdapter mGroupAdapter;

    /**
     * This request code is shared by doInBackground, onSuccess and onFailure to route the
     * group-list request.
     */
    public static final int URL_FIND_USERGROUP = 9002;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_activity_visiblerange);
        mGroupList = new ArrayList();
        initView();
        // Registration is undone in onDestroy; without it onEventMainThread would get no QaEvent.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        // The isReward extra changes only the title text.
        boolean isReward = getIntent().getBooleanExtra("isReward", false);
        if(isReward){
            tv_title.setText("邀请范围");
        }else {
            tv_title.setText("可见范围");
        }
        btn_right.setText("完成");
        btn_right.setVisibility(View.VISIBLE);

        btn_right.setOnClickListener(this);
        btn_left.setOnClickListener(this);

        all_open = (CheckBox) getViewById(R.id.all_open);
        layout_circle = (LinearLayout) getViewById(R.id.layout_circle);
        circle_listview = (NoScrollerListView) getViewById(R.id.circle_listview);

        circle_all_select = (TextView) getViewById(R.id.circle_all_select);
        circle_all_select.setOnClickListener(this);

        // Multi-select mode, so any number of groups can be checked at once.
        mGroupAdapter = new VisibleAdapter(this);
        mGroupAdapter.setIsSingleCheck(false);
        circle_listview.setAdapter(mGroupAdapter);

        boolean isAllSelected = getIntent().getBooleanExtra("isAllSelected", false);
        Serializable info = getIntent().getSerializableExtra("info");
        // When the caller passes a list, it is used directly and no request is made.
        if (info != null) {
            mGroupList = (List<Group>) getIntent().getSerializableExtra("info");
            initData();
        } else {
            // The dialog is dismissed in onSuccess or onFailure for this request code.
            mDialog.show();
            request(URL_FIND_USERGROUP);
        }

        // The all_open state comes from the caller and does not depend on which branch loaded the
        // list.
        if (isAllSelected){
            all_open.setChecked(true);
        } else {
            all_open.setChecked(false);
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object result = null;
        switch (requsetCode){
            case URL_FIND_USERGROUP:
                result = mAction.getGroupList();
                break;
            default:
                result = super.doInBackground(requsetCode);
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case URL_FIND_USERGROUP:
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
                if(result != null){
                    GroupsData res = (GroupsData) result;
                    if(res.isSuccess()){
                        mGroupList = res.getData();
                        initData();
                    }else{
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * On a null list the adapter is not updated, and layout_circle keeps whatever visibility it
     * already had.
     */
    private void initData() {
        if (mGroupList != null) {
            mGroupAdapter.resetData(mGroupList);
            layout_circle.setVisibility(View.VISIBLE);
            mGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case GET_GROUP_AND_DEPARTMENT_BY_ID:
            case URL_FIND_USERGROUP:
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id2 = v.getId();
        if(id2 == R.id.circle_all_select){
            for (int i = 0; i< mGroupAdapter.getDataSet().size(); i++){
                mGroupAdapter.getDataSet().get(i).setSelect(true);
            }
            mGroupAdapter.notifyDataSetChanged();
            all_open.setChecked(false);
        } else if (id2 == R.id.btn_right){
            fillData();
        } else if (id2 == R.id.btn_left){
            fillData();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fillData();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Joins the names and IDs of the selected groups with commas. Example: A(id 1) selected, B(id
     * 2) not, C(id 3) selected gives content "A,C" and groupIds "1,3,". The trailing comma is
     * trimmed only from the names. With nothing selected, both values are "".
     */
    private void fillData() {
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer groupIdBuffer = new StringBuffer();
        StringBuffer departmentIdBuffer = new StringBuffer();

        if (mGroupList != null && mGroupList.size() > 0) {
            for (int i = 0; i < mGroupList.size(); i++) {
                if (mGroupList.get(i).isSelect()) {
                    stringBuffer.append(mGroupList.get(i).getName());
                    stringBuffer.append(",");
                    groupIdBuffer.append(mGroupList.get(i).getId());
                    groupIdBuffer.append(",");
                }

            }
        }

        String string = stringBuffer.toString();
        // When all_open is checked, content becomes "全平台", while groupIds still lists whatever
        // groups are selected.
        if (all_open.isChecked()){
            string = "全平台";
        }else if (string.contains(",")) {
            string = string.substring(0, string.lastIndexOf(","));
        }

        Intent data = new Intent();
        data.putExtra("content", string);
        data.putExtra("groupIds", groupIdBuffer.toString());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * EventBus calls this on the main thread, so it can touch the checkbox directly. Only this one
     * what value clears all_open; all other values are ignored.
     */
    public void onEventMainThread(QaEvent qaEvent) {
        if(qaEvent.getWhat()==88008){
            all_open.setChecked(false);
        }
    }
}
