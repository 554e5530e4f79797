/*
 * Lets the user pick a doctor from the doctor friends stored locally and returns the chosen id and
 * name as the activity result. The friends list is shown at once under a friends header, with no
 * network request. Tapping the search field or search bar opens the doctor search screen; a doctor
 * picked there comes back through onActivityResult and is sent on under this screen's keys. The
 * back arrow just finishes.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.utils.ExitActivity;
import com.bellalia.dgroupdoctorcompany.views.SelectDoctorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the back arrow, search field and search bar in its onClick override.
 */
public class ChoiceDoctorForVisitNotHospitalActivity extends BaseActivity {

    /**
     * Same key values as the hospital variant, so callers read either screen's result the same
     * way.
     */
    public static final String EXTRA_DOCTOR_NAME = "doctorname";
    public static final String EXTRA_DOCTOR_ID = "doctorid";
    public static final int REQUEST_SELECT_DOCTOR = 101;

    private SelectDoctorView mSelectDoctorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitychoicedoctor_for_visit);
        ExitActivity.getInstance().addActivity(this);
        DoctorDao dao=new DoctorDao(this);
        // A null query result becomes an empty list, so setData and the size check below always
        // get a list.
        List<Doctor> doctors= dao.queryAllByUserid();
        if(doctors==null){
            doctors=new ArrayList<Doctor>();
        }
        mSelectDoctorView = (SelectDoctorView) findViewById(R.id.select_doctor_view);
        TextView mInviteDoctor = (TextView) findViewById(R.id.invite_doctor);
        mInviteDoctor.setVisibility(View.GONE);
        // The header is added before the data is set, which shifts every list position by the
        // header count.
        mSelectDoctorView.addHeadView(getHeardView());
        mSelectDoctorView.setData(doctors);
        mSelectDoctorView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting the header count gives the adapter index; a tap on the header gives
                // a negative index and is ignored.
                int count = mSelectDoctorView.mListView.getHeaderViewsCount();
                position = position - count;
                if (position >= 0) {
                    Object item = mSelectDoctorView.mDoctorAdapter.getItem(position);
                    if (item instanceof Doctor) {
                        Doctor doctor = (Doctor)item;
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_DOCTOR_ID, doctor.userId);
                        intent.putExtra(EXTRA_DOCTOR_NAME, doctor.name);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        LinearLayout layout_search=(LinearLayout)getViewById(R.id.layout_search);
        TextView search=(TextView) getViewById(R.id.et_search);
        if(doctors.size()<=0){
        }
        // All three views share this activity as their click listener and are told apart by id in
        // onClick.
        getViewById(R.id.iv_back).setOnClickListener(this);
        search.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        // Message shown by the picker's empty view when there are no friends.
        mSelectDoctorView.mTvEmpty.setText("您当前还没有医生好友可选择");
        mInviteDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChoiceDoctorForVisitNotHospitalActivity.this, InviteDoctorActivity.class);
                intent.putExtra("showsearch", "showsearch");
                startActivityForResult(intent, REQUEST_SELECT_DOCTOR);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A doctor returned as a serializable extra named data is passed back to this screen's
        // caller under EXTRA_DOCTOR_NAME and EXTRA_DOCTOR_ID.
        if (requestCode == REQUEST_SELECT_DOCTOR && resultCode == RESULT_OK && data != null) {

            Doctor info = (Doctor) data.getSerializableExtra("data");
            if (info != null) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DOCTOR_NAME, info.name);
                intent.putExtra(EXTRA_DOCTOR_ID, info.userId);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_search:
            case R.id.layout_search:
                // Opens the search screen under the same request code, so a doctor picked there
                // returns through onActivityResult.
                Intent intent = new Intent(ChoiceDoctorForVisitNotHospitalActivity.this, SearchDoctorForVisitActivity.class);
                intent.putExtra("searchText", "");
                intent.putExtra("hospitId", "");
                startActivityForResult(intent, REQUEST_SELECT_DOCTOR);

                break;
            default:
                break;
        }
    }

    /**
     * Builds the 30dp grey friends-section label; dip2px turns the dp sizes into pixels for this
     * screen.
     */
    public View getHeardView() {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 30));
        TextView itemView = new TextView(this);
        itemView.setBackgroundColor(Color.parseColor("#F3F4F6"));
        itemView.setText("我的医生好友");
        itemView.setTextColor(Color.parseColor("#999999"));
        itemView.setPadding(DisplayUtil.dip2px(this,15),DisplayUtil.dip2px(this,5),0,0);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setLayoutParams(layoutParams);
        return itemView;
    }
}
