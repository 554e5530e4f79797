/*
 * Lets the user choose where to publish. In single-check mode the choice is one group or the
 * header's personal option; otherwise it is several groups or the header's platform-wide option.
 * Mode flags come from the launching intent, and a header row with a special checkbox sits above a
 * list driven by VisibleAdapter. The list is filled either from the intent's "info" extra or by
 * the background FIND_GROUPS_JOINED request, whose success handler filters by role in single mode.
 * Both buttons and every selection path return RESULT_OK with the flags and the adapter's data
 * set.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.VisibleAdapter;
import com.bellalia.mutuallibrary.model.Group;
import com.bellalia.mutuallibrary.model.GroupsData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublisherSelectActivity extends BaseActivity {
    private List<Group> groups;
    /**
     * Request code that ties request(), doInBackground, onSuccess and onFailure together for the
     * joined-group load.
     */
    public static final int FIND_GROUPS_JOINED = 9009;

    ListView lv_circles;
    private VisibleAdapter mGroupAdapter;

    View headerView;

    CheckBox cb_special_item;
    TextView tv_special_item;
    TextView tv_desc;

    boolean isSingleCheck;
    /**
     * Starts from the intent, is toggled by the header row and is cleared when any group is
     * checked in multi mode.
     */
    boolean isAllVisiable;

    boolean inPersonalName;//是否是以个人身份发表


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_activity_publish_select);
        // Gives groups a non-null default before initView, which may replace it with the intent
        // list or later with the loaded list.
        groups = new ArrayList<Group>();
        initView();
    }



    private void initView() {
        isSingleCheck = getIntent().getBooleanExtra("isSingleCheck",false);
        isAllVisiable = getIntent().getBooleanExtra("isAllVisiable",false);
        tv_title.setText(getIntent().getStringExtra("topTitle"));
        lv_circles = (ListView) findViewById(R.id.lv_circles);
        // Single mode has no done button because choosing a row or the header finishes at once.
        if(isSingleCheck) {
            btn_right.setVisibility(View.GONE);
        }else{
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText("完成");
        }
        // Both the done and back buttons return the current selection with RESULT_OK, so backing
        // out is not a cancel.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultAndFinish(null);
            }
        });
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultAndFinish(null);
            }
        });
        // Must run before the adapter is created and before the checkbox is set below, because it
        // creates cb_special_item and adds the header before setAdapter.
        initHeader();
        mGroupAdapter = new VisibleAdapter(this,new VisibleAdapter.CallBack() {
            @Override
            public void onItemChecked(Group bean) {
                // Choosing a group unchecks the special item. Single mode then finishes with the
                // personal flag cleared, and multi mode drops the platform-wide flag.
                cb_special_item.setChecked(false);
                if(isSingleCheck){
                    inPersonalName = false;
                    setResultAndFinish(bean);
                }else{
                    isAllVisiable = false;
                }
            }

        });
        mGroupAdapter.setIsSingleCheck(isSingleCheck);//是否是单选
        lv_circles.setAdapter(mGroupAdapter);
        inPersonalName = getIntent().getBooleanExtra("inPersonalName",false);
        Serializable info = getIntent().getSerializableExtra("info");
        if (info != null) {
            // A caller-supplied list in "info" is shown directly and is expected to be a List of
            // Group. Otherwise the joined groups are loaded with the dialog showing.
            groups = (List) getIntent().getSerializableExtra("info");
            initData();
        } else {
            mDialog.show();
            request(FIND_GROUPS_JOINED);
        }
        // The checkbox mirrors the flag that belongs to the mode. For example, isSingleCheck=false
        // with isAllVisiable=true checks it, while isSingleCheck=true with isAllVisiable=true
        // leaves it unchecked unless inPersonalName is set.
        if((inPersonalName&&isSingleCheck)||(!isSingleCheck&&isAllVisiable)){
            cb_special_item.setChecked(true);
        }else{
            cb_special_item.setChecked(false);
        }
    }

    private void setResultAndFinish(Group bean){
        Intent intent = new Intent();
        intent.putExtra("isAllVisiable",isAllVisiable);
        intent.putExtra("inPersonalName",inPersonalName);
        // The caller reads the per-group check state from the adapter's data set, so the adapter's
        // list must be Serializable for this cast.
        intent.putExtra("data",(Serializable)mGroupAdapter.getDataSet());
        setResult(RESULT_OK,intent);
        finish();
    }

    private void initData() {
        // A null list skips the refresh and leaves the adapter's current data in place.
        if (groups != null) {
            mGroupAdapter.resetData(groups);
            initHeader();
            mGroupAdapter.notifyDataSetChanged();
        }
    }
    private void initHeader() {
        // The null check makes repeated calls, such as the one from initData, add the header only
        // once.
        if(headerView ==null) {
            headerView = View.inflate(this, R.layout.publisher_select_headerlayout, null);
            cb_special_item = (CheckBox) headerView.findViewById(R.id.cb_special_item);
            tv_special_item = (TextView) headerView.findViewById(R.id.tv_special_item);
            tv_desc = (TextView) headerView.findViewById(R.id.tv_desc);
            if(isSingleCheck) {
                tv_desc.setText("以圈子身份发布");
                tv_special_item.setText("以我个人身份发布");

            }else{
                tv_desc.setText("我的圈子");
                tv_special_item.setText("全平台");
            }
            lv_circles.addHeaderView(headerView);
            View ll_myPersonal = headerView.findViewById(R.id.ll_myPersonal);
            ll_myPersonal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single mode resets the adapter's checks and returns at once. Multi mode
                    // toggles the checkbox, copies its state into isAllVisiable and resets the
                    // adapter's range state.
                    if(isSingleCheck){
                        inPersonalName = true;
                        cb_special_item.setChecked(true);
                        mGroupAdapter.resetStatus();
                        setResultAndFinish(null);
                    }else{
                        cb_special_item.setChecked(cb_special_item.isChecked()?false:true);
                        isAllVisiable = cb_special_item.isChecked();
                        mGroupAdapter.resetRangeStatus();
                    }
                }
            });
        }
    }


    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        // Only the joined-group request is handled here, and any other code falls through to the
        // superclass.
        switch (requsetCode) {
            case FIND_GROUPS_JOINED:
                return mAction.getGroupList();
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case FIND_GROUPS_JOINED:
                // The dialog is dismissed before the result is checked, so a null result still
                // closes it.
                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
                if (null != result) {
                    GroupsData res = (GroupsData) result;
                    if (res.isSuccess()) {
                        // Single mode keeps only the groups that pass the role filter.
                        if(isSingleCheck) {
                           groups = filterGroupsByRole(res.getData());
                        }else{
                            groups = res.getData();
                        }
                        initData();   // 处理收到的圈子
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
        }
    }

    /**
     * 筛选角色含 1 或 2 的圈子，类型为 2 的圈子排在最前
     */
    private List<Group> filterGroupsByRole(List<Group> src) {
        // Type-2 groups are inserted at index 0, so they end up in reverse source order ahead of
        // the others. For example, A(type 2), B(type 1), C(type 2) becomes C, A, B. Groups with a
        // null role are dropped.
        List<Group> targets = new ArrayList<>();
        for (Group target:src) {
            if (target.getRole() != null) {
                if (target.getRole().contains("1") || target.getRole().contains("2")) {
                    if (target.getType() == 2) {
                        targets.add(0, target);
                    } else {
                        targets.add(target);
                    }
                }
            }
        }
        return targets;
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The superclass handles the failure first, and then the loading dialog is closed.
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case FIND_GROUPS_JOINED:
                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
                break;
        }
    }
}
