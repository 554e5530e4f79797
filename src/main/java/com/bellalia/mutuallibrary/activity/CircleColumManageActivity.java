/*
 * Lets the user manage a group's columns: it loads them from the server into a draggable
 * single-column grid, switches an edit mode, and adds, renames, deletes and reorders columns. It
 * also turns the group's custom columns on or off. Each change goes through a confirmation or edit
 * dialog and then a QuiclyHttpUtils request. While that request runs a loading dialog is shown,
 * and it is closed first in the callback. A successful add, rename, delete or save reloads the
 * list through loadColumData instead of editing it locally. Edit mode lives in the adapter's
 * isShowDelete flag, and the code mirrors it in tv_finish's text and tv_add_colum's visibility.
 */
package com.bellalia.mutuallibrary.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.MobclickUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.common.widget.CustomEditDialog;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.CircleColumDragAdapter;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.AddCircleColumParam;
import com.bellalia.mutuallibrary.model.CircleColumStatusParam;
import com.bellalia.mutuallibrary.model.CircleColumnListResponse;
import com.bellalia.mutuallibrary.model.ColumnModel;
import com.bellalia.mutuallibrary.views.SingleColDragGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own toolbar clicks, grid item clicks and the grid's callbacks (onEnterEditMode,
 * onMoreOperate), so every user action on this screen enters through one of these overrides.
 */
public class CircleColumManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SingleColDragGrid.EnterEditModeListener {

    SingleColDragGrid dragGrid;
    CircleColumDragAdapter userAdapter;
    /**
     * Given to the adapter at construction; later server data reaches the adapter through
     * setListDate, not by filling this list.
     */
    ArrayList<ColumnModel> userColumnList = new ArrayList<>();
    /**
     * Its selected state mirrors whether custom columns are enabled on the server. It changes only
     * from a loadColumData result or after a successful status request, never directly on tap.
     */
    View cb_check;
    TextView tv_finish, tv_add_colum;
    List<ColumnModel> columnData;
    /**
     * getStringExtra returns null when the "groupId" extra is absent, which replaces this empty
     * default. The value is used as a URL path segment, as the owner of new columns and as the
     * circleId when switching status.
     */
    String mGroupId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_colum_manage);
        // Runs after setContentView, so views already inflated keep their styling; the theme only
        // affects what is built later, such as the dialogs and the action sheet.
        setTheme(R.style.ActionSheetStyleiOS7);
        mGroupId = getIntent().getStringExtra("groupId");
        dragGrid = (SingleColDragGrid) findViewById(R.id.dragGrid);
        // The callback of this request uses userAdapter and cb_check, so it depends on the lines
        // below and initView having assigned them before it runs.
        loadColumData();
        userAdapter = new CircleColumDragAdapter(this, userColumnList, "12222");
        dragGrid.setAdapter(userAdapter);
        dragGrid.setOnItemClickListener(this);
        dragGrid.setOnEnterEditModeListener(this);
        initView();
    }

    private void initView() {
        cb_check = findViewById(R.id.cb_check);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_add_colum = (TextView) findViewById(R.id.tv_add_colum);

        cb_check.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_add_colum.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // tv_finish acts as a toggle. In edit mode it saves the current order; otherwise it enters
        // edit mode, showing "Done" (完成) and the add button.
        if (vId == R.id.tv_finish) {
            if (userAdapter.isShowDelete()) {
                //请求服务器，提交保存
                columnSortRequest();
            } else {
                userAdapter.setIsShowDelete(true);
                tv_finish.setText("完成");
                tv_add_colum.setVisibility(View.VISIBLE);
            }
        } else if (vId == R.id.tv_add_colum) {
            // Guards against a click arriving before the adapter or its list exists.
            if (userAdapter == null || userAdapter.getColumnList() == null)
                return;
            // The count includes the two fixed columns. For example, 11 entries still opens the
            // add dialog, while 12 shows the limit toast.
            if (userAdapter.getColumnList().size() >= 12) {//包含了全部与其他
                ToastUtil.showToast(this, "自定义栏目最多只能添加10个");
            } else {
                showEditDialog(true, null);
            }

        } else if (vId == R.id.cb_check) {
            MobclickUtil.onMobclick(getApplicationContext(),"circleDetail_rightIcon_basicData_column_custom");
            // Asks for the opposite of the current state. cb_check itself is flipped only after
            // the server accepts the change in setColumnStatus.
            showSwichConfirmDialog(cb_check.isSelected() ? false : true);
        }
    }

    /**
     * isAdd picks the title and whether confirming adds or renames. column pre-fills the text box
     * and, for a rename, supplies the id and owner; for an add it is null.
     */
    public void showEditDialog(final boolean isAdd, final ColumnModel column) {
        String title = "";
        if (isAdd) {
            title = "新增栏目";
        } else {
            title = "重命名";
        }
        CustomEditDialog customDialog = new CustomEditDialog.Builder(this,
                new CustomEditDialog.CustomClickEvent() {

                    @Override
                    public void onDismiss(CustomEditDialog customDialog) {
                        customDialog.dismiss();
                    }

                    @Override
                    public void onClick(CustomEditDialog customDialog, String editContent) {
                        // Returning before dismiss keeps the dialog open so the user can correct
                        // the name. String.length counts UTF-16 units, so a 9-character Chinese
                        // name such as 一二三四五六七八九 is rejected, while 8 characters pass.
                        if (TextUtils.isEmpty(editContent)) {
                            ToastUtil.showToast(CircleColumManageActivity.this, "栏目名称不能为空");
                            return;
                        } else if (editContent.length() > 8) {
                            ToastUtil.showToast(CircleColumManageActivity.this, "栏目名称过长");
                            return;
                        }
                        // The dialog is closed before the request starts, so the loading dialog
                        // shown by addColum or renameColumn replaces it.
                        customDialog.dismiss();
                        if (isAdd) {
                            addColum(editContent);
                        } else {
                            renameColumn(column, editContent);
                        }

                    }
                }).setMessage("输入栏目名称，最多8个字")
                .setEtText(column != null && column.getName() != null ? column.getName() : "")
                .setTitle(title).setPositive("确定")
                .setNegative("取消").create();
        customDialog.show();
    }

    /**
     * Sends the adapter's current order to the server as a comma-separated id list.
     */
    private void columnSortRequest() {
        String sortArryStr = "";
        for (ColumnModel col : userAdapter.getColumnList()) {
            // The fixed columns are recognised only by name. For ids 1 ("全部"), 3, 5, 7 and 9
            // ("其他"), the loop builds "3,5,7,".
            if (!"其他".equals(col.getName()) && !"全部".equals(col.getName())) {
                sortArryStr += col.getId();
                sortArryStr += ",";
            }
        }
        // Drops the trailing comma, turning "3,5,7," into "3,5,7". With no custom columns the
        // string stays empty and is sent as an empty ids value.
        if (sortArryStr.endsWith(",")) {
            sortArryStr = sortArryStr.substring(0, sortArryStr.lastIndexOf(","));
        }

        showDilog();
        QuiclyHttpUtils.createMap()
                .get()
                .put("ids", sortArryStr)
                .request(MutualAction.getCommonURL("faq/v2/column/circle/sort"), BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
                    @Override
                    public void call(boolean success, BaseResponse result, String json) {
                        dismissDialog();
                        // On success it leaves edit mode the same way onBackPressed does and
                        // reloads so the grid shows the saved order. On failure edit mode stays
                        // on, so the user can retry.
                        if (success && result != null) {
                            if (result.isSuccess()) {
                                ToastUtil.showToast(CircleColumManageActivity.this, "保存成功");
                                userAdapter.setIsShowDelete(false);
                                tv_finish.setText("编辑");
                                tv_add_colum.setVisibility(View.GONE);
                                loadColumData();
                            } else {
                                ToastUtil.showToast(CircleColumManageActivity.this, result.getResultMsg());
                            }
                        } else {
                            if (result != null) {
                                ToastUtil.showToast(CircleColumManageActivity.this, result.getResultMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Deletes only from the positive button; dismissing or cancelling just closes the dialog.
     */
    private void showDeleConfirmDialog(final String id) {
        Dialog dialog;
        CustomDialog.CustomClickEvent customClickEvent = new CustomDialog.CustomClickEvent() {
            @Override
            public void onDismiss(CustomDialog customDialog2) {
                customDialog2.dismiss();
            }

            @Override
            public void onClick(CustomDialog customDialog2) {
                customDialog2.dismiss();
                deleteColum(id);
            }
        };
        String msg = getResources().getString(R.string.circle_manage_delete_confirm);
        dialog = new CustomDialog.Builder(this, customClickEvent).setMessage(msg)
                .setCancleColor(R.color.color_4BA7F7)
                .setSureColor(R.color.color_4BA7F7)
                .setPositive("确定").setNegative("取消").create();
        dialog.show();
    }

    /**
     * checked is the requested new state, and it selects which of the two confirmation messages is
     * shown.
     */
    private void showSwichConfirmDialog(final boolean checked) {
        Dialog dialog;
        CustomDialog.CustomClickEvent customClickEvent = new CustomDialog.CustomClickEvent() {
            @Override
            public void onDismiss(CustomDialog customDialog2) {
                customDialog2.dismiss();
            }

            @Override
            public void onClick(CustomDialog customDialog2) {
                customDialog2.dismiss();
                setColumnStatus(checked);
            }
        };
        String msg;
        if (checked) {
            msg = getResources().getString(R.string.circle_manage_switch_open_confirm);
        } else {
            msg = getResources().getString(R.string.circle_manage_switch_close_confirm);
        }
        dialog = new CustomDialog.Builder(this, customClickEvent).setMessage(msg)
                .setCancleColor(R.color.color_4BA7F7)
                .setSureColor(R.color.color_4BA7F7)
                .setPositive("确定").setNegative("取消").create();
        dialog.show();
    }

    //添加自定义栏目
    private void addColum(String input) {
        // Sends the name and the group as owner in a JSON body. The list is reloaded on success,
        // so the new column arrives with its server id, which rename, delete and sort rely on.
        AddCircleColumParam param = new AddCircleColumParam();
        param.setName(input);
        param.setOwner(mGroupId);
        showDilog();
        QuiclyHttpUtils.createMap()
                .setRequestJson(param)
                .request(MutualAction.getCommonURL("faq/v2/column/circle/add"),
                        BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
                            @Override
                            public void call(boolean success, BaseResponse result, String json) {
                                dismissDialog();
                                if (success && result != null) {
                                    if (result.isSuccess()) {
                                        ToastUtil.showToast(CircleColumManageActivity.this, "添加成功");
                                        loadColumData();
                                    } else {
                                        ToastUtil.showToast(CircleColumManageActivity.this, result.getResultMsg());
                                    }
                                } else {
                                    if (result != null) {
                                        ToastUtil.showToast(CircleColumManageActivity.this, result.getResultMsg());
                                    }
                                }
                            }
                        });
    }

    /**
     * Shows no loading dialog. It replaces the adapter's list and the switch state together; if
     * the response has no data, both stay as they were. A transport failure is silent.
     */
    private void loadColumData() {
        QuiclyHttpUtils.createMap()
                .get()
                .request(MutualAction.getCommonURL("faq/v2/column/circle/" + mGroupId), CircleColumnListResponse.class, new QuiclyHttpUtils.Callback<CircleColumnListResponse>() {
                    @Override
                    public void call(boolean success, CircleColumnListResponse response, String json) {
                        if (success && response != null) {
                            if (response.isSuccess()) {
                                if (response.getData() != null) {
                                    //栏目是否启用，自定义栏目由哪些栏目组成
                                    userAdapter.setListDate(response.getData().getColumns());
                                    cb_check.setSelected(response.getData().isStatus());
                                    columnData = response.getData().getColumns();
                                }
                            } else {
                                ToastUtil.showToast(CircleColumManageActivity.this, response.getResultMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Tapping a row does nothing; per-column actions arrive through onMoreOperate instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onEnterEditMode() {
        tv_finish.setText("完成");
        tv_add_colum.setVisibility(View.VISIBLE);
    }

    /**
     * The chosen action is decided by comparing button labels. The titles built in onMoreOperate
     * must therefore keep exactly "重命名" and "删除", and any other label is ignored.
     */
    public void operateDialog(final String[] array, final String id) {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(array)
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            // Cancelling or tapping outside closes the sheet with no further action.
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                if ("重命名".equals(array[index])) {
                    // Rename depends on the adapter finding the column for this id; the result
                    // goes to showEditDialog as the source of id and owner.
                    ColumnModel column = userAdapter.getItemById(id);
                    showEditDialog(false, column);
                } else if ("删除".equals(array[index])) {
                    showDeleConfirmDialog(id);
                }
            }
        }).show();
    }

    /**
     * Builds a new model carrying only the new name plus the id and owner copied from column,
     * which must therefore be non-null.
     */
    private void renameColumn(ColumnModel column, String newName) {
        ColumnModel param = new ColumnModel();
        param.setName(newName);
        param.setId(column.getId());
        param.setOwner(column.getOwner());
        showDilog();
        QuiclyHttpUtils.createMap()
                .setRequestJson(param)
                .request(MutualAction.getCommonURL("faq/v2/column/circle/rename"),
                        BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
                            @Override
                            public void call(boolean success, BaseResponse result, String json) {
                                dismissDialog();
                                if (success && result != null) {
                                    if (result.isSuccess()) {
                                        ToastUtil.showToast(CircleColumManageActivity.this, "重新命名成功");
                                        loadColumData();
                                    } else {
                                        ToastUtil.showToast(CircleColumManageActivity.this, result.getResultMsg());
                                    }
                                } else {
                                    if (result != null) {
                                        ToastUtil.showToast(CircleColumManageActivity.this, result.getResultMsg());
                                    }
                                }
                            }
                        });
    }

    private void deleteColum(String id) {
        // A null or empty id sends no request and gives no feedback.
        if (!TextUtils.isEmpty(id)) {
            showDilog();
            QuiclyHttpUtils.createMap()
                    .get()
                    .request(MutualAction.getCommonURL("faq/v2/column/circle/del/" + id),
                            BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
                                @Override
                                public void call(boolean success, BaseResponse result, String json) {
                                    dismissDialog();
                                    if (success && result != null) {
                                        if (result.isSuccess()) {
                                            ToastUtil.showToast(CircleColumManageActivity.this, "删除成功");
                                            loadColumData();
                                        } else {
                                            ToastUtil.showToast(CircleColumManageActivity.this, result.getResultMsg());
                                        }
                                    } else {
                                        if (result != null) {
                                            ToastUtil.showToast(CircleColumManageActivity.this, result.getResultMsg());
                                        }
                                    }
                                }
                            });
        }
    }

    @Override
    public void onMoreOperate(String id) {
        String[] titles = new String[]{"重命名", "删除"};
        operateDialog(titles, id);
    }

    /**
     * Posts the group id and the target status as JSON. It does not reload the list; only the
     * switch and a toast reflect the result.
     */
    private void setColumnStatus(final boolean status) {
        CircleColumStatusParam param = new CircleColumStatusParam();
        param.setCircleId(mGroupId);
        param.setStatus(status);
        showDilog();
        QuiclyHttpUtils.createMap()
                .setRequestJson(param)
                .request(MutualAction.getCommonURL("faq/v2/column/circle/status"),
                        BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
                            @Override
                            public void call(boolean success, BaseResponse result, String json) {
                                dismissDialog();
                                if (success && result != null) {
                                    if (result.isSuccess()) {
                                        if (status) {
                                            ToastUtil.showToast(CircleColumManageActivity.this, "启用自定义栏目成功");
                                        } else {
                                            ToastUtil.showToast(CircleColumManageActivity.this, "已恢复默认栏目");
                                        }
                                        // Only now does the switch take the new state, so a failed
                                        // request leaves it showing the server's last known value.
                                        cb_check.setSelected(status);
                                    } else {
                                        ToastUtil.showToast(CircleColumManageActivity.this, result.getResultMsg());
                                    }
                                } else {
                                    if (result != null) {
                                        ToastUtil.showToast(CircleColumManageActivity.this, result.getResultMsg());
                                    }
                                }
                            }
                        });
    }

    @Override
    public void onBackPressed() {
        if (userAdapter.isShowDelete()) {
            userAdapter.setIsShowDelete(false);
            tv_finish.setText("编辑");
            tv_add_colum.setVisibility(View.GONE);
            loadColumData();
        } else
            super.onBackPressed();
    }
}
