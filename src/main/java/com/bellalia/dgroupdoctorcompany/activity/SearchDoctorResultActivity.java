/*
 * Shows a department's doctors handed over by the caller and opens a doctor's detail on tap. The
 * list arrives serialized inside a Bundle extra, and a missing Bundle or list gives an empty
 * screen. The pull-to-refresh list view only displays the rows, so tap positions must be shifted
 * past its header rows.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.ShowFriendDoctorDepartAdapter;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctors of one department (extras: Bundle "doctorsSelect" holding the list under the same
 * key, "depart" as the title); a tapped doctor opens the doctor's detail.
 */
public class SearchDoctorResultActivity extends BaseActivity {

    public List<Doctor> doctorsSelect;
    public ShowFriendDoctorDepartAdapter<Doctor> adapter;
    public PullToRefreshListView listview;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_doctor_result);
        enableBack();
        setTitle(getIntent().getStringExtra("depart"));
        Bundle bundle = getIntent().getBundleExtra("doctorsSelect");
        // The list is read from the nested Bundle under the same key as the extra itself.
        doctorsSelect = bundle == null ? null : (List<Doctor>) bundle.getSerializable("doctorsSelect");
        if (doctorsSelect == null) {
            doctorsSelect = new ArrayList<Doctor>();
        }
        listview = (PullToRefreshListView) findViewById(R.id.refreshlistview);
        adapter = new ShowFriendDoctorDepartAdapter<Doctor>(this, doctorsSelect);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the pull-to-refresh view count its header rows. With one header,
                // the first doctor arrives as 1 and becomes 0; a tap on the header itself becomes
                // negative and is ignored.
                position -= listview.getRefreshableView().getHeaderViewsCount();
                if (position < 0) {
                    return;
                }
                Intent intent = new Intent(SearchDoctorResultActivity.this, DoctorDetailActivity.class);
                // The detail screen gets the doctor inside a Bundle under "doctordetail", the same
                // shape SearchDoctorDeptResultActivity sends.
                Bundle detail = new Bundle();
                detail.putSerializable("doctordetail", doctorsSelect.get(position));
                intent.putExtra("doctordetail", detail);
                startActivity(intent);
            }
        });
    }
}
