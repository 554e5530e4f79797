/*
 * Signs the user in at a typed or chosen place using the phone's last known location, and lists
 * today's sign-ins. onCreate starts GPSService and loads today's list, which onSuccess puts into
 * the static signs list and renders through showSigns. The place field is filled by the map picker
 * or the nearby-hospital picker; the hospital choice also decides which doctor chooser a visit
 * opens. A chosen doctor turns the sign request into a visit, and a stored sign-in is inserted at
 * the top of signs without reloading the list.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.net.Params;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.HospitalMayForVisit;
import com.bellalia.dgroupdoctorcompany.entity.MapLocation;
import com.bellalia.dgroupdoctorcompany.entity.SignResult;
import com.bellalia.dgroupdoctorcompany.entity.SignTodayInList;
import com.bellalia.dgroupdoctorcompany.service.GPSService;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sign-in (light app app://signed): today's sign-ins, and signing in at the named place where the
 * phone is (type "1"), or visiting a doctor there (type "2", a visit): a doctor of the hospital
 * picked nearby, else one of the doctor friends.
 */
public class MenuWithFABActivity extends SignInActivity implements HttpManager.OnHttpListener<Result> {

    /** Today's sign-ins, newest first. */
    private static final ArrayList<SignTodayInList.Data.DataList> signs = new ArrayList<SignTodayInList.Data.DataList>();

    private ArrayAdapter<String> adapter;
    /**
     * Backing list of the adapter, rebuilt from signs by showSigns.
     */
    private final List<String> lines = new ArrayList<String>();
    private EditText etPlace;
    /**
     * Set only by the nearby-hospital picker and never cleared here, so once a hospital is chosen
     * every later visit uses that hospital's doctor chooser.
     */
    private String hospitalId;

    public static void insertSignData(SignTodayInList.Data.DataList data) {
        // Inserting at index 0 keeps the newest sign-in first; the list is static, so it outlives
        // this activity and is shared with every caller of this method.
        signs.add(0, data);
    }

    /** A sign-in the server has just stored, as a row of today's list. */
    static void insertSigned(SignResult.Data.Signed signed) {
        // Only these fields are copied from the reply; the reply's time becomes longTime, which
        // showSigns formats as HH:mm.
        SignTodayInList.Data.DataList data = new SignTodayInList.Data.DataList();
        data.signedId = signed.id;
        data.addressName = signed.addressName;
        data.address = signed.address;
        data.longTime = signed.time;
        data.coordinate = signed.coordinate;
        data.tag = signed.tag;
        data.remark = signed.remark;
        insertSignData(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        setTitle(getString(R.string.people_sign_title));
        enableBack();
        etPlace = (EditText) findViewById(R.id.et_place);
        findViewById(R.id.btn_sign).setOnClickListener(this);
        findViewById(R.id.btn_visit).setOnClickListener(this);
        findViewById(R.id.btn_hospital).setOnClickListener(this);
        findViewById(R.id.tv_work_time).setOnClickListener(this);
        findViewById(R.id.tv_map_place).setOnClickListener(this);
        startService(new Intent(this, GPSService.class)); // one location fix for the sign-in
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
        ((ListView) findViewById(R.id.lv_people)).setAdapter(adapter);
        // Loads today's sign-ins; the reply is handled in onSuccess as a SignTodayInList.
        new HttpManager<SignTodayInList>().post(this, Constants.GET_SIGN_TODAY, SignTodayInList.class,
                com.bellalia.dgroupdoctorcompany.app.Params.getToken(this), this, false, 1);
    }

    private void showSigns() {
        lines.clear();
        for (SignTodayInList.Data.DataList sign : signs) {
            // Each row reads time, address name, then the remark if any; a sign at 9:05 at "Ward
            // B" with remark "late" gives "09:05  Ward B  late".
            lines.add(DateFormat.format("HH:mm", sign.longTime) + "  " + sign.addressName
                    + (TextUtils.isEmpty(sign.remark) ? "" : "  " + sign.remark));
        }
        findViewById(R.id.tv_people_empty).setVisibility(signs.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** The phone's last known place (GPS, else network), or null. */
    private Location location() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS is tried first, then the network provider; a SecurityException, as thrown
            // without location permission, yields null.
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location here = gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (here != null) {
                // As a side effect the location is also stored in the inherited latitudes and
                // longitudes fields.
                latitudes = here.getLatitude();
                longitudes = here.getLongitude();
            }
            return here;
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_sign) {
            sign(null);
        } else if (v.getId() == R.id.btn_visit) {
            // Without a chosen hospital, the chooser that works without one opens, and the
            // hospital id extra is null.
            Intent intent = new Intent(this, hospitalId == null ? ChoiceDoctorForVisitNotHospitalActivity.class
                    : ChoiceDoctorForVisitHospitalActivity.class);
            intent.putExtra(ChoiceDoctorForVisitHospitalActivity.EXTRA_HOSPITAL_ID, hospitalId);
            startActivityForResult(intent, ChoiceDoctorForVisitHospitalActivity.REQUEST_SELECT_DOCTOR);
        } else if (v.getId() == R.id.tv_map_place) {
            Location here = location();
            Intent intent = new Intent(this, SelectAddressBridgeActivity.class);
            intent.putExtra(SelectAddressBridgeActivity.EXTRA_SELECT_MODE, SelectAddressBridgeActivity.MODE_BRIDGE);
            // Without a known location, 0 is sent for both coordinates.
            intent.putExtra("latitude", here == null ? 0 : here.getLatitude());
            intent.putExtra("longitude", here == null ? 0 : here.getLongitude());
            startActivityForResult(intent, SelectAddressBridgeActivity.MODE_BRIDGE);
        } else if (v.getId() == R.id.tv_work_time) {
            startActivity(new Intent(this, GuiderDialogsetworkTime.class));
        } else if (v.getId() == R.id.btn_hospital) {
            Location here = location();
            // The hospital search needs a position, so without a location only a toast shows.
            if (here == null) {
                ToastUtil.showToast(this, getString(R.string.people_no_location));
                return;
            }
            // The search is seeded with the current coordinates and an empty name.
            HospitalMayForVisit.Data.HospitalInfo info = new HospitalMayForVisit.Data.HospitalInfo();
            info.lat = here.getLatitude();
            info.lng = here.getLongitude();
            info.name = "";
            Intent intent = new Intent(this, ChoiceHospitalActivity.class);
            intent.putExtra(ChoiceHospitalActivity.INTENT_HOSPITAL_INFO, info);
            startActivityForResult(intent, ChoiceHospitalActivity.REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are dropped before any request code is checked.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == SelectAddressBridgeActivity.MODE_BRIDGE) {
            // A map pick only fills the place text; hospitalId keeps its earlier value.
            etPlace.setText(((MapLocation) data.getSerializableExtra("MAP_LOCATION")).name);
        } else if (requestCode == ChoiceHospitalActivity.REQUEST_CODE) {
            HospitalMayForVisit.Data.HospitalInfo info = (HospitalMayForVisit.Data.HospitalInfo)
                    data.getSerializableExtra(ChoiceHospitalActivity.INTENT_HOSPITAL_INFO);
            // Picking a hospital sets both the place text and the id the visit chooser uses.
            hospitalId = info.hid;
            etPlace.setText(info.name);
        } else if (requestCode == ChoiceDoctorForVisitHospitalActivity.REQUEST_SELECT_DOCTOR) {
            // Only the doctor's id and name are filled, which is all sign reads from it.
            Doctor doctor = new Doctor();
            doctor.userId = data.getStringExtra(ChoiceDoctorForVisitHospitalActivity.EXTRA_DOCTOR_ID);
            doctor.name = data.getStringExtra(ChoiceDoctorForVisitHospitalActivity.EXTRA_DOCTOR_NAME);
            sign(doctor);
        }
    }

    /** Signs in at the named place where the phone is; with a doctor it is a visit. */
    private void sign(Doctor doctor) {
        String place = etPlace.getText().toString().trim();
        Location location = location();
        // The location is checked before the place text, so with neither present the toast asks
        // for the location.
        if (location == null) {
            ToastUtil.showToast(this, getString(R.string.people_no_location));
            return;
        }
        if (TextUtils.isEmpty(place)) {
            ToastUtil.showToast(this, getString(R.string.people_place_hint));
            return;
        }
        // The coordinate is longitude then latitude: longitude 116.40 and latitude 39.90 give
        // "116.4,39.9". Type is 1 for a plain sign-in and 2 for a visit, and the place text fills
        // several of the fields.
        Map<String, String> params = Params.getWorkingParams(this, "", "", "",
                location.getLongitude() + "," + location.getLatitude(), place, place, doctor == null ? "1" : "2",
                "", "", "", place);
        if (doctor != null) {
            params.put("doctorId", doctor.userId);
            params.put("doctorName", doctor.name);
        }
        // The access token from UserInfo's session is put last, replacing any value the params
        // builder placed under that key.
        params.put("access_token", UserInfo.getInstance(this).getSesstion());
        showLoadingDialog();
        new HttpManager<SignResult>().post(this, Constants.CREATE_OR_UPDATA_SIGIN_IN, SignResult.class, params, this, false, 1);
    }

    @Override
    public void onSuccess(Result response) {
        // The dialog is closed on every reply, including the list load that never opened it.
        closeLoadingDialog();
        if (response == null) {
            return;
        }
        if (response.resultCode != 1) {
            ToastUtil.showToast(this, response.resultMsg);
        } else if (response instanceof SignTodayInList) {
            // Today's reply replaces the static list whole; a reply without data or dataList
            // leaves it empty.
            signs.clear();
            if (((SignTodayInList) response).data != null && ((SignTodayInList) response).data.dataList != null) {
                signs.addAll(((SignTodayInList) response).data.dataList);
            }
            showSigns();
        } else if (response instanceof SignResult && ((SignResult) response).data != null
                && ((SignResult) response).data.signed != null) {
            SignResult.Data.Signed signed = ((SignResult) response).data.signed;
            insertSigned(signed);
            // After a stored sign-in the place field is cleared and the new row appears at the top
            // without reloading today's list.
            etPlace.setText("");
            ToastUtil.showToast(this, "签到成功");
            showSigns();
        }
    }

    @Override
    public void onSuccess(ArrayList<Result> t) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(Exception e, String errMsg, int s) {
        closeLoadingDialog();
        ToastUtil.showErrorNet(this);
    }
}
