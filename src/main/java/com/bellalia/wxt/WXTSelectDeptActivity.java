/*
 * Edits the departments a lesson is published to and hands the result back when the user leaves.
 * onCreate turns the "courseRange" extra into DepartMent entries marked select = 1 and switches
 * between the list and an empty view. The select row opens PeopleSelectLibActivity, and
 * onActivityResult merges what comes back with the current list. onBackPressed returns the list as
 * "data_courseRange" with RESULT_OK.
 */
package com.bellalia.wxt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.entity.OrgEntity;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.PeopleSelectLibActivity;
import com.bellalia.microschool.data.WxtCourseRangeModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class WXTSelectDeptActivity extends BaseActivity implements View.OnClickListener {


    ListView listview;
    LinearLayout ll_selectdep;
    ChoiceDepAdapter adapter;
    ArrayList<WxtCourseRangeModel> courseRange;
    ArrayList<DepartMent> ments;
    RelativeLayout rl_content;
    TextView tv_empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_wxt_select_dep);
        setTitle("发布范围");
        View view = View.inflate(this, R.layout.dg_wxt_newlession, null);
        ments = new ArrayList<DepartMent>();
        // The footer's own select row is hidden; clicks come from the row looked up in the
        // activity layout below.
        view.findViewById(R.id.ll_selectdep).setVisibility(View.GONE);
        requiredIdList = new ArrayList<>();
        selectedIdList = new ArrayList<>();
        courseRange = (ArrayList<WxtCourseRangeModel>) getIntent().getSerializableExtra("courseRange");
        if (courseRange == null) {
            courseRange = new ArrayList<>();
        }
        tv_empty_view = (TextView) findViewById(R.id.tv_empty_view);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        rl_content.setVisibility(View.VISIBLE);
        tv_empty_view.setVisibility(View.GONE);
        // With no range the empty view replaces the content; onActivityResult applies the same
        // rule again after each selection.
        if (courseRange.size() == 0) {
            tv_empty_view.setVisibility(View.VISIBLE);
            rl_content.setVisibility(View.GONE);
        }

        // The footer is not yet in the list at this point, so this lookup finds the row in the
        // activity's own layout.
        ll_selectdep = (LinearLayout) findViewById(R.id.ll_selectdep);
        ll_selectdep.setOnClickListener(this);

        if (courseRange != null) {
            for (int i = 0; i < courseRange.size(); i++) {
                DepartMent d = new DepartMent();
                WxtCourseRangeModel ment = courseRange.get(i);
                d.id = ment.circleId;
                d.name = ment.circleName;
                // select = 1 marks departments already in the range; choiceWXTChoiceDepartActivity
                // sends them as requiredIdList and everything else as selectedIdList.
                d.select = 1;
                ments.add(d);
            }
        }


        listview = (ListView) findViewById(com.bellalia.imsdk.R.id.listview);
        listview.addFooterView(view);
        adapter = new ChoiceDepAdapter(this, ments);
        listview.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_selectdep) {
            choiceWXTChoiceDepartActivity(this);

        }
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called, so Back always finishes with a result. Only id and name
        // are copied, so select flags are not returned. Example: existing A and newly added B come
        // back as [A, B].
        if (ments != null) {
            ArrayList<WxtCourseRangeModel> courseRanges = new ArrayList();
            for (int i = 0; i < ments.size(); i++) {
                DepartMent ment = ments.get(i);
                WxtCourseRangeModel model = new WxtCourseRangeModel();
                model.circleId = ment.id;
                model.circleName = ment.name;
                courseRanges.add(model);
            }
            Intent intent = new Intent();
            intent.putExtra("data_courseRange", courseRanges);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void choiceWXTChoiceDepartActivity(Context context) {
        Intent intent = new Intent(context, PeopleSelectLibActivity.class);
        intent.putExtra("start_mod", "start_mod_app");
        intent.putExtra("result_code", "department_id_and_name");


        // select flags split ments into required and selected JSON arrays, which are sent both as
        // separate extras and inside base_config.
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

        String jsons = "{\"departmentSelectable\":\"1\",\"departmentConfig\":{\"multipleChoice\":\"1\",\"includeSubDepartments\":\"1\",\"requiredIdList\":" + json + ",\"selectedIdList\":" + json2 + "}}";
        intent.putExtra("base_config", jsons);
        // The result comes back to onActivityResult below, which checks neither the 1002 request
        // code nor the result code.
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String department = data.getStringExtra("departments");
            Log.e("dev :", "1066 : ArticleActivity : onActivityResult : " + department);
            if (department != null) {


                Gson gson = new Gson();
                ArrayList<DepartMent> mentss = gson.fromJson(department, new TypeToken<ArrayList<DepartMent>>() {
                }.getType());
                ArrayList<DepartMent> merged = new ArrayList<>();
                if (mentss != null && mentss.size() > 0) {
                    for (int i = 0; i < mentss.size(); i++) {
                        DepartMent departMent = mentss.get(i);
                        // indexOf and contains compare by DepartMent.equals. Example: ments [A
                        // with select 1] and result [A, B, B] give [original A, B]: A keeps its
                        // select flag, B is added once, and the second B is skipped.
                        int j = ments.indexOf(departMent);
                        if (!merged.contains(departMent)) {
                            if (j >= 0) {//找到原来已选择了的
                                merged.add(ments.get(j));
                            } else {//未找到表示是新加的
                                merged.add(departMent);
                            }
                        }
                    }
                }

                // The list is replaced by the merged one, so a department missing from the
                // returned list is dropped whatever its select flag is. An empty result empties
                // the list and shows the empty view.
                ments.clear();
                ments.addAll(merged);
                adapter.notifyDataSetChanged();
                tv_empty_view.setVisibility(ments.isEmpty() ? View.VISIBLE : View.GONE);
                rl_content.setVisibility(ments.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }
    }

    ArrayList<String> requiredIdList;
    ArrayList<String> selectedIdList;
}
