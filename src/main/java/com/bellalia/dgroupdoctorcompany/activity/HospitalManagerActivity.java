/*
 * Lists the user's hospitals from one search request with an empty keyword, and opens
 * DoctorActivity with a hospital's id and name. The hospital comes either from a tap on the list
 * or from a hospital returned by SearchHospitalActivity. The hospitals and lines lists are filled
 * together in onSuccess, so a row's position in the adapter is also its index into hospitals.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.entity.HospitalMayForVisit;
import com.bellalia.dgroupdoctorcompany.entity.HospitalSearchForVisit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The hospitals the user looks after (light apps app://myFenguan, app://my_assign); a hospital
 * opens its doctors, and so does a hospital picked in the hospital search.
 */
public class HospitalManagerActivity extends BaseActivity implements HttpManager.OnHttpListener<Result> {

    /**
     * Kept index-aligned with lines: row i of the list shows hospital i, which the item click
     * relies on when it reads hospitals.get(position).
     */
    private final List<HospitalMayForVisit.Data.HospitalInfo> hospitals = new ArrayList<HospitalMayForVisit.Data.HospitalInfo>();
    private final List<String> lines = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_list);
        setTitle(getString(R.string.people_hospital_manager_title));
        enableBack();
        TextView search = (TextView) findViewById(R.id.tv_people_search);
        search.setText(R.string.people_search_hospital);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(this);
        // The adapter wraps lines itself, so onSuccess only changes lines and then notifies;
        // replacing the list object would detach it from the adapter.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
        ListView listView = (ListView) findViewById(R.id.lv_people);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HospitalManagerActivity.this, DoctorActivity.class);
                intent.putExtra("id", hospitals.get(position).hid);
                intent.putExtra("name", hospitals.get(position).name);
                startActivity(intent);
            }
        });
        // Only page 1 with size 20 is asked for, and no later page is requested anywhere here; the
        // reply comes back to onSuccess or onFailure of this activity.
        Map<String, String> params = Params.getToken(this);
        params.put("keyword", "");
        params.put("pageIndes", "1");
        params.put("pageSize", "20");
        new HttpManager<HospitalSearchForVisit>().post(this, Constants.SEARCHHOSPITAL, HospitalSearchForVisit.class, params, this, false, 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_people_search) {
            // Request code 101 is matched in onActivityResult; a cancelled search returns no
            // RESULT_OK and leaves this list as it is.
            startActivityForResult(new Intent(this, SearchHospitalActivity.class), 101);
        }
    }

    /** A hospital picked in the search opens its doctors. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            // The search hands back the whole hospital object under hospital_info; its hid and
            // name become the same id and name extras the list tap sends.
            HospitalMayForVisit.Data.HospitalInfo hospital = (HospitalMayForVisit.Data.HospitalInfo) data.getSerializableExtra("hospital_info");
            Intent intent = new Intent(this, DoctorActivity.class);
            intent.putExtra("id", hospital.hid);
            intent.putExtra("name", hospital.name);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(Result response) {
        // Only a HospitalSearchForVisit with resultCode 1 and data present replaces the list; both
        // lists are cleared first so a repeated load does not append duplicates.
        if (response instanceof HospitalSearchForVisit && response.resultCode == 1 && ((HospitalSearchForVisit) response).data != null) {
            hospitals.clear();
            lines.clear();
            hospitals.addAll(((HospitalSearchForVisit) response).data);
            for (HospitalMayForVisit.Data.HospitalInfo h : hospitals) {
                // Row text is the name, two spaces, then the address, or nothing when the address
                // is null, e.g. "City Hospital  5 Main St" or "City Hospital  ".
                lines.add(h.name + "  " + (h.address == null ? "" : h.address));
            }
            // The empty label shows only when the reply held no hospitals, and is hidden again on
            // a later non-empty reply.
            findViewById(R.id.tv_people_empty).setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } else if (response != null && response.resultCode != 1) {
            // A reply whose resultCode is not 1 shows the server's message; a code-1 reply without
            // data changes nothing on screen.
            ToastUtil.showToast(this, response.resultMsg);
        }
    }

    @Override
    public void onSuccess(ArrayList<Result> t) {
    }

    @Override
    public void onFailure(Exception e, String errMsg, int s) {
        // Any network failure shows only the generic network toast; the list keeps the rows it
        // already had.
        ToastUtil.showErrorNet(this);
    }
}
