/*
 * Shows the user's name and company from SharedPreferenceUtil, plus a list of light apps stored
 * under two types, MY_LITTER_TYPE then MY_TYPE. onCreateView builds the list around the shared
 * apps field, registers with EventBus and loads once. refresh reloads from LitterAppDao in place
 * on every MyAppBeanLitter event. Name and company are read only when the view is built, so later
 * changes show only after it is recreated.
 */
package com.bellalia.dgroupdoctorcompany.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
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
 * The "mine" tab: who is signed in, the light apps placed under MINE (settings, wallet, points,
 * files, my community).
 */
public class MineFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * The adapter keeps this same list, so refresh clears and refills it instead of assigning a
     * new one.
     */
    private final List<LitterAppEntity> apps = new ArrayList<>();
    private AdapterLitterApp adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.start_tab_mine);
        ((TextView) view.findViewById(R.id.tv_mine_name)).setText(SharedPreferenceUtil.getString(mActivity, "username", ""));
        ((TextView) view.findViewById(R.id.tv_mine_company)).setText(SharedPreferenceUtil.getString(mActivity, "enterpriseName", ""));
        ListView list = (ListView) view.findViewById(R.id.lv_mine_app);
        adapter = new AdapterLitterApp(mActivity, apps, AdapterLitterApp.MY_LITTER_TYPE);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        EventBus.getDefault().register(this);
        refresh();
        return view;
    }

    private void refresh() {
        apps.clear();
        LitterAppDao dao = new LitterAppDao(mActivity);
        // Order matters: MY_LITTER_TYPE rows come before MY_TYPE rows in the list. A null query
        // result simply adds nothing.
        for (String type : new String[]{AdapterLitterApp.MY_LITTER_TYPE, AdapterLitterApp.MY_TYPE}) {
            List<LitterAppEntity> stored = dao.queryByType(type);
            if (stored != null) {
                apps.addAll(stored);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * EventBus calls this on the main thread, which notifyDataSetChanged needs.
     */
    public void onEventMainThread(MyAppBeanLitter appList) {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LitterAppUtils.startLitterApp(mActivity, apps.get(position));
    }

    @Override
    public void onDestroyView() {
        // Matches the register in onCreateView; without it the bus would keep calling refresh on a
        // detached view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
