/*
 * Lists every doctor of one hospital and opens the right next screen for a tapped doctor. onCreate
 * builds the list view over the doctors field, then posts one request carrying the session token
 * and the hospital id. onSuccess flattens the departments in the reply into that same list and
 * refreshes the adapter. openDoctor picks the destination from the doctor's friend flag. The
 * loading dialog opened before the request is closed in every callback.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.ShowFriendDoctorDepartAdapter;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.SearchDoctorListEntity;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The doctors of one hospital (extras hospitId, hospitName), department by department; a doctor
 * friend opens the doctor's detail, any other doctor the add-friend screen.
 */
public class SearchDoctorDeptResultActivity extends BaseActivity implements HttpManager.OnHttpListener<Result> {

    /**
     * Final because the adapter is built over this very list; each reply clears and refills it in
     * place and never replaces it.
     */
    protected final List<BaseSearch> doctors = new ArrayList<BaseSearch>();
    protected ShowFriendDoctorDepartAdapter<BaseSearch> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_list);
        enableBack();
        setTitle(hospitalName());
        ListView listView = (ListView) findViewById(R.id.lv_people);
        adapter = new ShowFriendDoctorDepartAdapter<BaseSearch>(this, doctors);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into doctors, because the plain ListView has no
                // header rows to skip.
                openDoctor((Doctor) doctors.get(position));
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        // The request carries the session token, the hospital id from the extras and a keyword
        // parameter.
        params.put("access_token", UserInfo.getInstance(this).getSesstion());
        params.put("hospitalId", hospitalId());
        params.put("keyword", "");
        showLoadingDialog();
        new HttpManager<SearchDoctorListEntity>().post(this, Constants.GETHOSPITAL_ALL, SearchDoctorListEntity.class, params, this, false, 1);
    }

    protected String hospitalId() {
        return getIntent().getStringExtra("hospitId");
    }

    protected String hospitalName() {
        // A missing extra gives an empty title rather than null.
        String name = getIntent().getStringExtra("hospitName");
        return name == null ? "" : name;
    }

    private void openDoctor(Doctor doctor) {
        // A friend value of 1 goes to the detail screen, with the doctor wrapped in a Bundle that
        // itself travels under the same key "doctordetail". Every other value goes to the
        // add-friend screen, with the doctor as a direct extra.
        if (doctor.friend == 1) {
            Intent intent = new Intent(this, DoctorDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("doctordetail", doctor);
            intent.putExtra("doctordetail", bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AddFriendActivity.class);
            intent.putExtra("doctor", doctor);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(Result response) {
        closeLoadingDialog();
        // Only a SearchDoctorListEntity with resultCode 1 refreshes the list. Any other non-null
        // reply shows its resultMsg, and a null reply does nothing.
        if (response instanceof SearchDoctorListEntity && response.resultCode == 1) {
            doctors.clear();
            ArrayList<SearchDoctorListEntity.SearchDoctorInfo> depts = ((SearchDoctorListEntity) response).data;
            if (depts != null) {
                // Departments are joined in reply order, and a department with no user list, or a
                // reply with no data, adds nothing. Example: departments holding 2 doctors, a null
                // list and 3 doctors give 5 rows.
                for (SearchDoctorListEntity.SearchDoctorInfo dept : depts) {
                    if (dept.enterpriseUserList != null) {
                        doctors.addAll(dept.enterpriseUserList);
                    }
                }
            }
            // The empty-state text shows only when the flattened list holds no doctors.
            findViewById(R.id.tv_people_empty).setVisibility(doctors.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } else if (response != null) {
            ToastUtil.showToast(this, response.resultMsg);
        }
    }

    @Override
    public void onSuccess(ArrayList<Result> t) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(Exception e, String errMsg, int s) {
        closeLoadingDialog();
        // Any failure shows the generic network-error toast, not errMsg.
        ToastUtil.showErrorNet(this);
    }
}
