/*
 * A dialog anchored to the bottom of the screen that lets the user walk down a department tree. A
 * horizontal breadcrumb list (horizon) holds the path chosen so far, and a vertical list
 * (vertiList) holds the children of the current node, loaded through managerDao.queryManagerSiner
 * with the parent id, where "0" is the top level. Tapping a child appends it to the path and loads
 * its children. Tapping a breadcrumb cuts the path back to that entry. Confirm snapshots both
 * lists into the caches and reports depIds and name through DepId, while cancel rolls back to that
 * snapshot; the item listeners exist only after showDialog(String) has run.
 */
package com.bellalia.qa.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.media.config.DepAdminsList;
import com.bellalia.common.media.config.DepAdminsListDao;
import com.bellalia.common.media.view.HorizontalListView;
import com.bellalia.common.media.view.ScrollTabView;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.ChoiceAdpHorizonAdapter;
import com.bellalia.qa.adapter.ChoiceAdpVertiAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDepDialogQa extends Dialog implements View.OnClickListener, ScrollTabView.OnInitView {

    ListView listView;
    List<DepAdminsList> deps;
    HorizontalListView horizonlistview;
    ChoiceAdpHorizonAdapter adpHorizonAdapter;

    ListView verListview;
    ChoiceAdpVertiAdapter vertiAdapter;

    /**
     * Live selection path and the children shown for its last entry; both are swapped or refilled
     * by every click handler.
     */
    List<DepAdminsList> horizon;
    List<DepAdminsList> vertiList;

    /**
     * Snapshot taken by the last confirm; both being empty means there is nothing to roll back to.
     */
    List<DepAdminsList> horizonCache;
    List<DepAdminsList> vertiListCache;

    DepAdminsListDao managerDao;
    DepId depId;

    Activity mActivity;
    /**
     * Current selection reported on confirm; "0" and "" mean nothing has been chosen.
     */
    public String depIds = "0";
    public String name = "";
    /**
     * Placeholder breadcrumb with orgId "-1", matched by reference when it is removed or detected
     * as the last path entry.
     */
    DepAdminsList dep;

    public ChoiceDepDialogQa(Activity activity, DepId depId) {
        super(activity, R.style.AlertActivity_AlertStyle);
        mActivity = activity;
        managerDao = new DepAdminsListDao(mActivity);
        this.depId = depId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choicedepqa);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        Window window = this.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(Gravity.BOTTOM);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        lp.width = metric.widthPixels;
        // Two thirds of the screen height, e.g. 1920 px becomes 3840 / 3 = 1280 px.
        lp.height = (metric.heightPixels * 2) / 3;
        window.setAttributes(lp);

        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        horizonlistview = (HorizontalListView) findViewById(R.id.horizonlistview);
        verListview = (ListView) findViewById(R.id.listview);

        dep = new DepAdminsList();
        dep.orgId = "-1";
        dep.orgName = "请选择";
        horizon = new ArrayList<>();
        horizon.add(dep);
        adpHorizonAdapter = new ChoiceAdpHorizonAdapter(mActivity, horizon);
        horizonlistview.setAdapter(adpHorizonAdapter);

        vertiList = new ArrayList<>();
        // The caches are created only when this top-level query returns a list, so cancel and
        // confirm rely on it having succeeded.
        vertiList = managerDao.queryManagerSiner("0");
        if (null != vertiList) {
            vertiAdapter = new ChoiceAdpVertiAdapter(mActivity, vertiList);
            verListview.setAdapter(vertiAdapter);
            horizonCache = new ArrayList<>();
            vertiListCache = new ArrayList<>();
        }
    }

    /**
     * Emptying the snapshot makes the next cancel fall back to the top level; the null checks
     * cover a dialog whose onCreate has not created the caches.
     */
    public void resetData() {
        if (null!=horizonCache){
            horizonCache.clear();
        }
        if (null!=vertiListCache){
            vertiListCache.clear();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            // Copy the current path and children before reporting, so a later cancel can bring
            // back exactly this state.
            horizonCache.clear();
            horizonCache.addAll(horizon);
            vertiListCache.clear();
            vertiListCache.addAll(vertiList);
            CloseDialog();
        } else if (v.getId() == R.id.cancel) {
            // With no snapshot, cancel resets the state and the selection to the placeholder and
            // top level. Otherwise it restores the state and the selection from the last confirm.
            if (horizonCache.size() <= 0 && vertiListCache.size() <= 0) {
                horizon.clear();
                horizon.add(dep);
                depIds = "0";
                name = "";
                adpHorizonAdapter = new ChoiceAdpHorizonAdapter(mActivity, horizon);
                horizonlistview.setAdapter(adpHorizonAdapter);

                vertiList = managerDao.queryManagerSiner("0");
                if (null != vertiList) {
                    vertiAdapter = new ChoiceAdpVertiAdapter(mActivity, vertiList);
                    verListview.setAdapter(vertiAdapter);
                }
            } else {
                horizon.clear();
                horizon.addAll(horizonCache);
                // The restored path's last entry is the selection, unless it is the placeholder,
                // in which case nothing is selected.
                DepAdminsList last = horizon.get(horizon.size() - 1);
                if (last != dep) {
                    depIds = last.id;
                    name = last.orgName;
                } else {
                    depIds = "0";
                    name = "";
                }
                vertiList.clear();
                vertiList.addAll(vertiListCache);
                adpHorizonAdapter = new ChoiceAdpHorizonAdapter(mActivity, horizon);
                horizonlistview.setAdapter(adpHorizonAdapter);
                vertiAdapter = new ChoiceAdpVertiAdapter(mActivity, vertiList);
                verListview.setAdapter(vertiAdapter);
            }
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

    public void showDialog(String id) {
        if (!isShowing()) {
            show();
        }
        // Both listeners are installed on each call, replacing any set by an earlier call.
        horizonlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Breadcrumb taps are ignored until a real node has been chosen, since until then
                // the path starts with the placeholder.
                if (horizon.size() < 1 || TextUtils.isEmpty(horizon.get(0).orgName) || horizon.get(0).orgName.equals("请选择")) {
                    return;
                }
                List<DepAdminsList> horizonremove = new ArrayList<>();
                // Keeps the tapped entry and everything before it; e.g. path [A, B, C] tapped at
                // position 1 leaves [A, B], and B's children are loaded.
                horizonremove = horizon.subList(0, position + 1);
                horizon.remove(dep);
                adpHorizonAdapter = new ChoiceAdpHorizonAdapter(mActivity, horizonremove);
                horizonlistview.setAdapter(adpHorizonAdapter);
                horizon = horizonremove;

                // This local shadows the placeholder field; the tapped breadcrumb becomes the new
                // selection.
                DepAdminsList dep = horizon.get(horizon.size() - 1);
                vertiList.clear();
                String depid = dep.id;
                name = dep.orgName;
                depIds = dep.id;
                vertiList = managerDao.queryManagerSiner(depid);
                vertiAdapter = new ChoiceAdpVertiAdapter(mActivity, vertiList);
                verListview.setAdapter(vertiAdapter);
            }
        });

        verListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                DepAdminsList depv = (DepAdminsList) vertiAdapter.getItem(position);
                // Drop the placeholder by reference so the first real node takes its place at the
                // head of the path.
                horizon.remove(dep);
                vertiList.clear();
                // For a node without children, the cleared list is kept, so the vertical list
                // shows empty while the node is still added to the path and selected.
                if (managerDao.queryManagerSiner(depv.id).size() > 0) {
                    vertiList = managerDao.queryManagerSiner(depv.id);
                }
                vertiAdapter = new ChoiceAdpVertiAdapter(mActivity, vertiList);
                verListview.setAdapter(vertiAdapter);
                horizon.add(depv);
                depIds = depv.id;
                name = depv.orgName;
                adpHorizonAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reports the current selection to the callback before dismissing, whether or not anything was
     * chosen.
     */
    public void CloseDialog() {

        depId.getDepId(depIds, name);
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Receives the chosen department id and name, or "0" and "" when nothing was selected.
     */
    public interface DepId {
        void getDepId(String depId, String name);
    }
}
