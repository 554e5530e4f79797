/*
 * Lets a course creator limit a lesson to chosen departments or publish it to everyone, and turns
 * that choice into request parameters. onCreateView seeds the department list from the host
 * activity's "courseRange" extra and wires a switch that shows or hides the footer's select row.
 * Tapping that row opens PeopleSelectLibActivity with the current list as JSON, and
 * onActivityResult replaces the list with what comes back. getRequestParams reads the switch and
 * the list, so the view must have been created before it is called.
 */
package com.bellalia.wxt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.UISwitchButton;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.entity.OrgEntity;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.PeopleSelectLibActivity;
import com.bellalia.microschool.bridge.WXTCreateFragmentAbstract;
import com.bellalia.microschool.data.WxtCourseRangeModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class WXTChoiceDeptBaseFragment extends WXTCreateFragmentAbstract implements View.OnClickListener {
    ListView listview;
    LinearLayout ll_selectdep;
    TextView tv_adddeptdes;
    ChoiceDepAdapter adapter;
    View mRootView;
    /**
     * Set in onAttach, which the platform calls before onCreateView, so the inflation and intent
     * reads there can use it.
     */
    protected Activity mActivity;
    ArrayList<WxtCourseRangeModel> courseRange;
    /**
     * Departments shown in the list and sent as circleIds; onActivityResult refills it in place
     * and then calls notifyDataSetChanged.
     */
    ArrayList<DepartMent> ments;
    UISwitchButton seting_open;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.dg_fragment_wxt_select_dep, null);
        ments = new ArrayList<DepartMent>();
        // tv_adddeptdes and ll_selectdep live in this footer layout, not in mRootView, which is
        // why they are looked up on view.
        View view = View.inflate(mActivity, R.layout.dg_wxt_newlession, null);
        // Null when the host intent has no "courseRange" extra; the null case becomes an empty
        // list below.
        courseRange = (ArrayList<WxtCourseRangeModel>) mActivity.getIntent().getSerializableExtra("courseRange");
        seting_open = (UISwitchButton) mRootView.findViewById(R.id.seting_open);
        // The switch starts checked only when the intent carries an existing department range, so
        // getRequestParams() otherwise reports publishType "2" until the user checks it.
        seting_open.setChecked(courseRange != null && !courseRange.isEmpty());
        tv_adddeptdes = (TextView) view.findViewById(R.id.tv_adddeptdes);
        ll_selectdep = (LinearLayout) view.findViewById(R.id.ll_selectdep);
        ll_selectdep.setOnClickListener(this);
        // The listener is attached after setChecked(), so the initial state never reaches it;
        // the end of this method sets the footer to match the initial state directly.
        seting_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_adddeptdes.setText("保存后只能追加部门，不能取消已设置的部门");
                    ll_selectdep.setVisibility(View.VISIBLE);
                } else {
                    ll_selectdep.setVisibility(View.GONE);
                    tv_adddeptdes.setText("课程面向企业所有成员公开");
                }

            }
        });
        requiredIdList = new ArrayList<>();
        selectedIdList = new ArrayList<>();
        if (courseRange == null) {
            courseRange = new ArrayList<>();
        }
        if (courseRange != null) {
            for (int i = 0; i < courseRange.size(); i++) {
                // Each range entry becomes a DepartMent with circleId as id and circleName as
                // name; select is left at DepartMent's default, which decides how
                // choiceWXTChoiceDepartActivity sends it.
                DepartMent d = new DepartMent();
                WxtCourseRangeModel ment = courseRange.get(i);
                d.id = ment.circleId;
                d.name = ment.circleName;
                ments.add(d);
            }
        }
        listview = (ListView) mRootView.findViewById(com.bellalia.imsdk.R.id.listview);
        // The footer is added before setAdapter, which older platform versions require for
        // addFooterView.
        listview.addFooterView(view);
        adapter = new ChoiceDepAdapter(mActivity, ments);
        listview.setAdapter(adapter);
        if (seting_open.isChecked()) {
            tv_adddeptdes.setText("保存后只能追加部门，不能取消已设置的部门");
            ll_selectdep.setVisibility(View.VISIBLE);
        } else {
            ll_selectdep.setVisibility(View.GONE);
            tv_adddeptdes.setText("课程面向企业所有成员公开");
        }
        return mRootView;
    }

    /**
     * Arguments stay empty; every input is read from the host activity's intent in onCreateView.
     */
    public static WXTChoiceDeptBaseFragment newInstance() {
        Bundle args = new Bundle();
        WXTChoiceDeptBaseFragment fragment = new WXTChoiceDeptBaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity.setTheme(com.baoyz.actionsheet.R.style.ActionSheetStyleiOS7);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_selectdep) {
            choiceWXTChoiceDepartActivity(mActivity);
        }

    }


    /**
     * Entries with select == 1 go into requiredIdList and all others into selectedIdList. Example:
     * one entry with select 1 and two without give a one-element and a two-element JSON array.
     */
    public void choiceWXTChoiceDepartActivity(Context context) {
        Intent intent = new Intent(context, PeopleSelectLibActivity.class);
        intent.putExtra("start_mod", "start_mod_app");
        intent.putExtra("result_code", "department_id_and_name");


        ArrayList<OrgEntity.Data> requiredDepts = new ArrayList<>();
        for (int i = 0; i < ments.size(); i++) {
            if (ments.get(i).select == 1) {
                OrgEntity.Data dept = new OrgEntity.Data(ments.get(i).id, ments.get(i).name);
                requiredDepts.add(dept);
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(requiredDepts, new TypeToken<ArrayList<OrgEntity.Data>>() {
        }.getType());

        ArrayList<OrgEntity.Data> selectedDepts = new ArrayList<>();
        for (int i = 0; i < ments.size(); i++) {
            if (!(ments.get(i).select == 1)) {
                OrgEntity.Data dept = new OrgEntity.Data(ments.get(i).id, ments.get(i).name);
                selectedDepts.add(dept);
            }
        }

        String json2 = gson.toJson(selectedDepts, new TypeToken<ArrayList<OrgEntity.Data>>() {
        }.getType());

        intent.putExtra("requiredIdList", json);
        intent.putExtra("selectedIdList", json2);

        // The Gson arrays are spliced in unquoted, so base_config holds them as real JSON arrays,
        // and as [] when a side is empty.
        String jsons = "{\"departmentSelectable\":\"1\",\"departmentConfig\":{\"multipleChoice\":\"1\",\"includeSubDepartments\":\"1\",\"requiredIdList\":" + json + ",\"selectedIdList\":" + json2 + "}}";
        intent.putExtra("base_config", jsons);
        // Started from the fragment, so the result arrives in this fragment's onActivityResult,
        // which does not check 1002.
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A "departments" extra replaces the whole list whatever the request and result codes are;
        // without it the list stays as it was.
        if (data != null) {
            String department = data.getStringExtra("departments");
            if (department != null) {
                // Unlike WXTSelectDeptActivity, no merge is done here: earlier select flags
                // survive only if the returned JSON carries them.
                ments.clear();

                Gson gson = new Gson();
                ArrayList<DepartMent> mentss = gson.fromJson(department, new TypeToken<ArrayList<DepartMent>>() {
                }.getType());
                ments.addAll(mentss);
                adapter.notifyDataSetChanged();
            }
        }
    }

    ArrayList<String> requiredIdList;
    ArrayList<String> selectedIdList;

    @Override
    public HashMap<String, Object> getRequestParams() {
        HashMap<String, Object> map = new HashMap<>();
        JSONArray circleArray = new JSONArray();
        if (ments != null && ments.size() > 0) {
            int size = ments.size();
            for (int i = 0; i < size; i++) {
                circleArray.put(ments.get(i).id);
            }
        }
        if (seting_open.isChecked()) {
            map.put("publishType", "1");
            map.put("circleIds", circleArray);
            if (ments.size() == 0) {
                ToastUtil.showToast(mActivity, "请选择指定部门");
                map = null;
            }
        } else {
            map.put("publishType", "2");
        }
        return map;
    }
}
