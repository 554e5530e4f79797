/*
 * Lets the user pick one doctor for a hospital visit and returns that doctor's id and name to the
 * caller as the activity result. On creation it loads the user's doctor friends from the local
 * database and posts a doctor search for the hospital passed in the intent. onSuccess keeps the
 * departments that have members and collects the friends found among them. setDepView then shows
 * up to three friends behind a show-more row and adds a footer of department rows. A pick made in
 * the list, on the invite screen or on a department screen ends this activity with RESULT_OK.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.SearchDoctorDepAdapter;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.BridgeForword;
import com.bellalia.dgroupdoctorcompany.entity.SearchDoctorListEntity;
import com.bellalia.dgroupdoctorcompany.utils.ExitActivity;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.dgroupdoctorcompany.views.SelectDoctorView;
import com.bellalia.imsdk.entity.GroupInfo2Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the HTTP listener so the search posted by getSearchResultWith reports back to
 * onSuccess or onFailure on this instance.
 */
public class ChoiceDoctorForVisitHospitalActivity extends BaseActivity implements HttpManager.OnHttpListener<Result> {

    /**
     * Result extra keys under which the caller reads the chosen doctor's name and id.
     */
    public static final String EXTRA_DOCTOR_NAME = "doctorname";
    public static final String EXTRA_DOCTOR_ID = "doctorid";
    /**
     * Intent extra with the hospital whose doctors are searched; its value is sent as the
     * hospitalId request parameter.
     */
    public static final String EXTRA_HOSPITAL_ID = "hospital_id";
    /**
     * Request code shared by the invite screen and the department result screen, so
     * onActivityResult handles both the same way.
     */
    public static final int REQUEST_SELECT_DOCTOR = 101;
    public static final int REQUEST_SELECT_ADDRESS = 102;
    public static final String EXTRA_SIGN_TYPE = "type";
    public static final String BIZ_TYPE = "bizType";

    private SelectDoctorView mSelectDoctorView;
    private TextView mInviteDoctor;
    /**
     * Friends bound to the picker list; setDepView fills it and the show-more click refills it, so
     * the adapter keeps seeing this same list object.
     */
    private List<Doctor> mCurDoctorList = new ArrayList<Doctor>();
    private LinearLayout mEmptyView;
    private Button mEmptyInvite;
    private String hospitalId;
    private SearchDoctorDepAdapter adapter;
    DoctorDao dao;
    private ArrayList<BaseSearch> mHospitals;
    /**
     * Doctor friends from the local database, replaced by an empty list if the query gives null; a
     * searched doctor counts as a friend only if this list contains it by Doctor.equals.
     */
    List<Doctor> doctorFriends;
    /**
     * Friends found among the hospital's departments; cleared at the start of each successful
     * search result.
     */
    List<Doctor> doctors ;
    /**
     * Departments from the response that have at least one member; the adapter below is built over
     * this list.
     */
    List<SearchDoctorListEntity.SearchDoctorInfo> depts ;
    /**
     * Members of one tapped department, rebuilt on each department click and sent to the result
     * screen.
     */
    List<Doctor> doctorsSelect;
    BridgeForword info;
    GroupInfo2Bean.Data data;
    private String showsearch;

    private void assignViews() {
        mSelectDoctorView = (SelectDoctorView) findViewById(R.id.select_doctor_view);
        mInviteDoctor = (TextView) findViewById(R.id.invite_doctor);
        mEmptyView = (LinearLayout) findViewById(R.id.doctor_empty_view);
        mEmptyInvite = (Button) findViewById(R.id.btn_empty_invite);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitychoicedoctor_for_visit_hospital);
        ExitActivity.getInstance().addActivity(this);
        assignViews();
        initListener();
        setTitle("选择客户");
        iv_back.setImageResource(R.drawable.select_doctor_arrow);
        dao=new DoctorDao(this);
        // The null check below matters because onSuccess calls contains on this list for every
        // searched doctor.
        doctorFriends= dao.queryAllByUserid();
        doctors= new ArrayList<>();
        if(doctorFriends==null){
            doctorFriends=new ArrayList<Doctor>();
        }
        // Read before the search is posted, because getSearchResultWith puts it into the request
        // map.
        hospitalId = getIntent().getStringExtra(EXTRA_HOSPITAL_ID);
        mSelectDoctorView = (SelectDoctorView) findViewById(R.id.select_doctor_view);
        mInviteDoctor = (TextView) findViewById(R.id.invite_doctor);
        mSelectDoctorView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows take list positions, so they are subtracted to get the adapter
                // index; with one header, a tap at position 1 maps to item 0, and a tap on the
                // header itself gives -1 and is ignored.
                int count = mSelectDoctorView.mListView.getHeaderViewsCount();
                position = position - count;
                if (position >= 0) {
                    Object item = mSelectDoctorView.mDoctorAdapter.getItem(position);
                    // Only Doctor items end the screen; any other item type leaves it open.
                    if (item instanceof Doctor) {
                        Doctor doctor = (Doctor) item;
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_DOCTOR_ID, doctor.userId);
                        intent.putExtra(EXTRA_DOCTOR_NAME, doctor.name);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        mInviteDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the invite screen under REQUEST_SELECT_DOCTOR, so a doctor chosen there
                // comes back through onActivityResult.
                Intent intent = new Intent(ChoiceDoctorForVisitHospitalActivity.this, InviteDoctorActivity.class);
                intent.putExtra("showsearch", "showsearch");
                intent.putExtra(BIZ_TYPE, 1);
                startActivityForResult(intent, REQUEST_SELECT_DOCTOR);
            }
        });

        mEmptyInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as the invite link, offered from the empty view.
                Intent intent = new Intent(ChoiceDoctorForVisitHospitalActivity.this, InviteDoctorActivity.class);
                intent.putExtra("showsearch", "showsearch");
                intent.putExtra(BIZ_TYPE, 1);
                startActivityForResult(intent, REQUEST_SELECT_DOCTOR);
            }
        });

        // Requests the hospital's doctors with an empty keyword; the response is handled in
        // onSuccess.
        getSearchResultWith("");
        depts=new ArrayList<>();
        doctorsSelect=new ArrayList<>();
        // The adapter is bound to depts, so clearing and refilling depts in onSuccess changes its
        // contents in place.
        adapter = new SearchDoctorDepAdapter(this, R.layout.adatper_searchdoctor_dept, depts);
    }

    /**
     * Header for the friends section at the top of the list.
     */
    public View getHeardView() {
        return getHeardView("我的医生好友");
    }

    /**
     * Builds a 30dp grey section label used as a list header or inside the footer; dip2px turns
     * the dp sizes into pixels for this screen.
     */
    public View getHeardView(String str) {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 30));
        TextView itemView = new TextView(this);
        itemView.setText(str);
        itemView.setBackgroundColor(Color.parseColor("#F3F4F6"));
        itemView.setTextColor(Color.parseColor("#999999"));
        itemView.setPadding(DisplayUtil.dip2px(this, 15), DisplayUtil.dip2px(this, 5),0,0);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setLayoutParams(layoutParams);
        return itemView;
    }

    private void initListener() {
    }

    //获取列表
    public void getSearchResultWith(String keyword) {
        // Request parameters: the session token, the hospital from the intent and the search
        // keyword.
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("access_token", UserInfo.getInstance(this).getSesstion());
        maps.put("hospitalId", hospitalId);
        maps.put("keyword", keyword);
        // The response is parsed as SearchDoctorListEntity and delivered to this activity's
        // listener methods.
        new HttpManager().post(this, Constants.GETHOSPITAL_ALL, SearchDoctorListEntity.class, maps, this, false, 1);
        // The loading dialog is closed again in onSuccess and onFailure.
        showLoadingDialog();
    }

    @Override
    public void onSuccess(Result response) {
        closeLoadingDialog();
        // A null response or a result code other than 1 shows the empty view and hides the invite
        // link.
        if (response == null || response.resultCode != 1) {
            mEmptyView.setVisibility(View.VISIBLE);
            mInviteDoctor.setVisibility(View.GONE);
        }else {
            if (response instanceof SearchDoctorListEntity) {
                doctors.clear();
                depts.clear();
                final SearchDoctorListEntity  searchDoctorList = (SearchDoctorListEntity) response;
                final ArrayList<SearchDoctorListEntity.SearchDoctorInfo> depView = searchDoctorList.data;

                if (depView == null || depView.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mInviteDoctor.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    if (depView.size() > 0) {
                        for (int i = 0; i < depView.size(); i++) {
                            // Departments without members are dropped: data of [A with 2 members,
                            // B with none] gives depts [A], and only A's members that are in
                            // doctorFriends go into doctors.
                            if (depView.get(i).enterpriseUserList != null && depView.get(i).enterpriseUserList.size() > 0) {
                                depts.add(depView.get(i));
                                for (int j = 0; j < depView.get(i).enterpriseUserList.size(); j++) {
                                    Doctor doctor = depView.get(i).enterpriseUserList.get(j);
                                    if(doctorFriends.contains(doctor)){
                                        doctors.add(doctor);
                                    }

                                }
                            }
                        }
                    }

                    // Must run before the binding below, because it is what fills mCurDoctorList.
                    setDepView(depts,doctors,3);

                    // The friends header is added only when at least one friend works at this
                    // hospital.
                    if (doctors.size() > 0) {
                        mSelectDoctorView.addHeadView(getHeardView());
                        mSelectDoctorView.setData(mCurDoctorList);
                    } else {
                        mSelectDoctorView.setData(mCurDoctorList, false);
                        mSelectDoctorView.mDoctorAdapter.notifyDataSetChanged();
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * 设置显示前n个医生，其余的隐藏起来，需要手动展开
     */
    public void setDepView(final List<SearchDoctorListEntity.SearchDoctorInfo> depView,final List<Doctor> doctors,int showCount) {
        // Does nothing when there are no departments; otherwise builds one vertical footer holding
        // an optional show-more row, a section label and one row per department, and attaches it
        // below the list.
        if (depView != null && depView.size() > 0) {
            LinearLayout linearLayout = new LinearLayout(this);
            AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(linearParams);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // With five friends and showCount 3, the first three go into mCurDoctorList and
            // tapping the show-more row shows all five, then hides that row.
            if (doctors.size() > showCount) {//需要显示显示更多的View
                for (int i = 0; i < showCount; i++) {
                    mCurDoctorList.add(doctors.get(i));
                }
                final View moreView = View.inflate(this,R.layout.view_show_more_doctor,null);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//显示更多
                        // Clears and refills rather than replacing the list, so the adapter's list
                        // object stays the same and the notify call refreshes it.
                        mCurDoctorList.clear();
                        mCurDoctorList.addAll(doctors);
                        mSelectDoctorView.mDoctorAdapter.notifyDataSetChanged();
                        moreView.setVisibility(View.GONE);
                    }
                });
                linearLayout.addView(moreView);
            } else {
                mCurDoctorList.addAll(doctors);
            }
            linearLayout.addView(getHeardView("当前医院的医生"));
            for (int i = 0; i < depView.size(); i++) {
                // Each row's click listener captures its own department entry.
                final SearchDoctorListEntity.SearchDoctorInfo info = depView.get(i);
                View view = View.inflate(this, R.layout.adatper_searchdoctor_dept, null);
                TextView name = (TextView) view.findViewById(R.id.name);
                name.setText(info.departments);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doctorsSelect.clear();
                        SearchDoctorListEntity.SearchDoctorInfo infos = info;
                        // Keeps only the members whose departments value equals the tapped row's
                        // department, then passes them in a Bundle as a serializable list.
                        for(int i=0;i<infos.enterpriseUserList.size();i++){
                            if(infos.enterpriseUserList.get(i).departments.equals(infos.departments)){
                                doctorsSelect.add(infos.enterpriseUserList.get(i));
                            }
                        }
                        Intent intentSkip = new Intent(ChoiceDoctorForVisitHospitalActivity.this, SearchDoctorResultForVisitActivity.class);
                        Bundle bundle =new Bundle();
                        bundle.putSerializable("doctorsSelect",(Serializable)doctorsSelect );
                        intentSkip.putExtra("doctorsSelect",bundle);
                        intentSkip.putExtra("depart",infos.departments);
                        // The doctor chosen on the result screen comes back through
                        // onActivityResult under the shared request code.
                        startActivityForResult(intentSkip, REQUEST_SELECT_DOCTOR);

                    }
                });
                linearLayout.addView(view);
            }

            mSelectDoctorView.mListView.addFooterView(linearLayout);
        }
    }

    /**
     * List responses are not used by this screen.
     */
    @Override
    public void onSuccess(ArrayList<Result> response) {
    }

    @Override
    public void onFailure(Exception e, String msg, int errorNo) {
        closeLoadingDialog();
        mEmptyView.setVisibility(View.VISIBLE);
        mInviteDoctor.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both sub-screens return the chosen doctor as a serializable extra named data; it is sent
        // on under this screen's own keys, so callers get one result format whichever path was
        // taken.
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
}
