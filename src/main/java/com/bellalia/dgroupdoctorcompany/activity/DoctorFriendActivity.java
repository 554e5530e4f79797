/*
 * Lists the doctors stored in the local DoctorDao table, with a search link, an invite link and
 * tap-to-open detail. onCreate builds the views once and calls addDoctor. onResume reloads the
 * list from the database on every return to the screen, including the first one after onCreate.
 * The same doctors list feeds both the adapter rows and the click handler.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.ShowFriendDoctorDepartAdapter;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's doctor friends (the local doctor list, refreshed from the server); the search box opens
 * the doctor search, a doctor its detail.
 */
public class DoctorFriendActivity extends BaseActivity {

    /**
     * onResume refills this same list in place and then notifies the adapter it was created with.
     * Row positions therefore index this list.
     */
    private final List<Doctor> doctors = new ArrayList<Doctor>();
    private ShowFriendDoctorDepartAdapter<Doctor> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_list);
        setTitle(getString(R.string.people_doctor_friends));
        enableBack();
        View search = findViewById(R.id.tv_people_search);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(this);
        View invite = findViewById(R.id.tv_people_invite);
        invite.setVisibility(View.VISIBLE);
        invite.setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_people);
        adapter = new ShowFriendDoctorDepartAdapter<Doctor>(this, doctors);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The doctor is wrapped in a Bundle under "doctordetail" and passed under the same
                // extra key, which is the pair DoctorDetailActivity reads back.
                Intent intent = new Intent(DoctorFriendActivity.this, DoctorDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("doctordetail", doctors.get(position));
                intent.putExtra("doctordetail", bundle);
                startActivity(intent);
            }
        });
        // This call runs once per creation, whereas the list below is reloaded on each resume.
        GetAllDoctorAndContact.getInstance().addDoctor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        doctors.clear();
        // The list is reloaded on each resume, so it shows the local table as it stands whenever
        // the screen comes back to the front.
        doctors.addAll(new DoctorDao(this).queryAllByUserid());
        // The empty message is shown only when the query returned no rows, and it is hidden again
        // once any row exists.
        findViewById(R.id.tv_people_empty).setVisibility(doctors.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks on other views get only the base class handling.
        if (v.getId() == R.id.tv_people_search) {
            startActivity(new Intent(this, SearchDoctorActivity.class));
        } else if (v.getId() == R.id.tv_people_invite) {
            // no invitation campaign: an empty activity id
            startActivity(new Intent(this, AddDoctorByPhoneActivity.class).putExtra("activityId", ""));
        }
    }
}
