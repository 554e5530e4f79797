/*
 * Shows the workspace light apps as a grid. onCreateView builds the grid and its adapter around
 * the apps list, publishes the fragment through a static instance, registers with EventBus and
 * loads once. showUnRedRedPoint reloads apps from LitterAppDao, both on a MyAppBeanLitter event
 * and after each tap. onDestroyView unregisters and clears instance, so getInstance gives null
 * before the first view or after this fragment's view is gone.
 */
package com.bellalia.dgroupdoctorcompany.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.AdapterLitterApp;
import com.bellalia.dgroupdoctorcompany.db.dbdao.LitterAppDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAppEntity;
import com.bellalia.dgroupdoctorcompany.entity.MyAppBeanLitter;
import com.bellalia.dgroupdoctorcompany.utils.LitterAppUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The workspace tab: the light apps the user's privileges open (LitterAppDao, type WORKSPACE),
 * each opened through LitterAppUtils.startLitterApp; refreshed when the app list is fetched again.
 */
public class CompanyCenterFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView only if it still points at this fragment,
     * so a newer fragment's reference is not wiped.
     */
    private static CompanyCenterFragment instance;

    /**
     * The adapter holds this same list object, so it is refilled in place rather than replaced.
     */
    private final List<LitterAppEntity> apps = new ArrayList<>();
    private AdapterLitterApp adapter;
    private TextView empty;

    public static CompanyCenterFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_center, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.start_tab_workspace);
        GridView grid = (GridView) view.findViewById(R.id.gv_litter_app);
        empty = (TextView) view.findViewById(R.id.tv_litter_empty);
        adapter = new AdapterLitterApp(mActivity, apps, AdapterLitterApp.WORK_TYPE);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        instance = this;
        EventBus.getDefault().register(this);
        showUnRedRedPoint();
        return view;
    }

    /** Reloads the apps with their red points. */
    public void showUnRedRedPoint() {
        // adapter and empty are set only in onCreateView, so this must not run before the view
        // exists.
        apps.clear();
        List<LitterAppEntity> stored = new LitterAppDao(mActivity).queryByType(AdapterLitterApp.WORK_TYPE);
        if (stored != null) {
            apps.addAll(stored);
        }
        adapter.notifyDataSetChanged();
        // Shows the empty hint when the DAO returned null or no rows.
        empty.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(MyAppBeanLitter appList) {
        showUnRedRedPoint();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LitterAppUtils.startLitterApp(mActivity, apps.get(position));
        // Reloads after opening the app, picking up whatever the stored rows now hold.
        showUnRedRedPoint();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }
}
