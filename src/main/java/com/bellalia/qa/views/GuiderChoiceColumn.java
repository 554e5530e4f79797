/*
 * A full-screen dialog used as a guide overlay that closes when its content area is tapped. When
 * onCreate runs it stores a per-user preference under "<userId>_qaguider", so the marker is
 * written as soon as the dialog is first shown, not when it is tapped. Its fields and DepId
 * interface have the same shape as the department chooser's, but the shown code only uses the
 * window setup, the tap target and the show and close helpers.
 */
package com.bellalia.qa.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bellalia.common.media.config.DepAdminsList;
import com.bellalia.common.media.config.DepAdminsListDao;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.media.view.HorizontalListView;
import com.bellalia.common.media.view.ScrollTabView;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.ChoiceAdpHorizonAdapter;
import com.bellalia.qa.adapter.ChoiceAdpVertiAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuiderChoiceColumn extends Dialog implements View.OnClickListener, ScrollTabView.OnInitView {

    ListView listView;
    List<DepAdminsList> deps;
    HorizontalListView horizonlistview;
    ChoiceAdpHorizonAdapter adpHorizonAdapter;

    ListView verListview;
    ChoiceAdpVertiAdapter vertiAdapter;

    List<DepAdminsList> horizon;
    List<DepAdminsList> vertiList;

    DepAdminsListDao managerDao;
    DepId depId;
    LinearLayout rl_guiderclick;

    Activity mActivity;
    public String depIds = "0";
    public String name = "";
    DepAdminsList dep;

    public GuiderChoiceColumn(Activity activity) {
        super(activity, R.style.AlertActivity_AlertStyle);
        mActivity = activity;
        managerDao = new DepAdminsListDao(mActivity);
        this.depId = depId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_dialog_guider_choice_column);
        // The key combines the current user's id with a suffix, so each user on the device gets a
        // separate marker.
        SharedPreferenceUtil.putString(mActivity, UserInfo.getInstance(mActivity).getId() + "_qaguider", "guider");
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        Window window = this.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(Gravity.BOTTOM);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        lp.width = metric.widthPixels;
        // Unlike the chooser's two-thirds height, the overlay takes the full screen height.
        lp.height = metric.heightPixels;
        window.setAttributes(lp);

        rl_guiderclick = (LinearLayout) findViewById(R.id.rl_guiderclick);
        rl_guiderclick.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_guiderclick) {
            CloseDialog();
        } else if (v.getId() == R.id.cancel) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    @Override
    public void onInit(ArrayList<View> mViews) {
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Behaves the same as showDialog(); the id is not consulted.
     */
    public void showDialog(String id) {
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Closing does not invoke any callback; it only dismisses if showing.
     */
    public void CloseDialog() {

        if (isShowing()) {
            dismiss();
        }
    }

    public interface DepId {
        void getDepId(String depId, String name);
    }
}
