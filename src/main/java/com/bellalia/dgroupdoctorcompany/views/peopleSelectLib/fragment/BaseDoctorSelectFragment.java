/*
 * Shows the current user's doctors from the local DoctorDao in a PeopleSelectView with a search
 * header, and pre-selects the doctors the server reports as required. onCreateView inflates the
 * layout, and assignViews attaches the search header. initData then loads and sorts the list,
 * wires the listeners and applies the selection modes from the activity interface. getPeopleData
 * fills the shared mPeoples list synchronously and then starts an OpenId request. That request's
 * callback marks matching doctors as defaultSelect and adds them to the activity's mAddListData,
 * and every later change to mPeoples is followed by upDataChange before the view redraws.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.OpenIds;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.PeopleSelectLibActivity;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.BaseDataListener;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.GetDoctorInterface;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.OnSearchViewBackListener;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.view.PeopleSelectView;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class BaseDoctorSelectFragment extends BaseSelectFragment {
    private DoctorDao mDoctorDao;
    private GetDoctorInterface mDoctorInterface;
    private SearchView mSearchView;
    private PeopleSelectView mPeopleSelectView;
    private View mView;
    /**
     * Scratch buffer that sortDoctor uses for doctors whose status is not 1; it is cleared on each
     * sort so doctors from an earlier load are not appended twice.
     */
    private List<BaseSearch> mNoVDoctors = new ArrayList<>();



    /**
     * Must run before initData, which uses both mPeopleSelectView and mSearchView; the search view
     * is created in code and added as a list header, not taken from the layout.
     */
    private void assignViews(View view) {
        mPeopleSelectView = (PeopleSelectView) view.findViewById(R.id.people_select_view);
        //加入搜索View
        mSearchView = new SearchView(getContext());
        mSearchView.setSearchMod("search_doctor");
        mPeopleSelectView.addHeadView(mSearchView);
    }

    public BaseDoctorSelectFragment() {
    }

    private Object mAllOpenId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(getContext(), R.layout.fragment_doctor_select_lib, null);
        assignViews(mView);
        initData();
        return mView;
    }

    /**
     * The DAO is created first because getPeopleData queries it immediately; mPeoples is then
     * handed to the view, and later code edits that list in place and calls upDataChange.
     */
    private void initData() {
        if (mDoctorDao == null) {
            mDoctorDao = new DoctorDao(mActivity);
        }
        getPeopleData();

        setSearchViewListener();
        mPeopleSelectView.setDoctors(mPeoples);
        mPeopleSelectView.setChangedListener(new BaseDataListener() {
            @Override
            public BaseSearch checkBoxChanger(BaseSearch data) {
                if(mSelectPeopleActivityInterface!=null){
                    mSelectPeopleActivityInterface.checkBoxChanger(data);
                }
                return data;
            }

            @Override
            public void toSelectDoctor() {
                toSelectDoctorView();
            }
        });

        // Modes are applied only when the activity interface is already set; the single-list flag
        // is set to false here whatever the activity reports.
        if (mSelectPeopleActivityInterface != null) {
            boolean doctorSingleSelect = mSelectPeopleActivityInterface.isDoctorSingleSelect();
            mSelectPeopleActivityInterface.isSingleList();
            boolean onlyDoctorSingleSelect = mSelectPeopleActivityInterface.isOnlyDoctorSingleSelect();
            mPeopleSelectView.setDoctorSelectMod(doctorSingleSelect);
            mPeopleSelectView.setSingleList(false);
            mPeopleSelectView.setOnlySingleList(onlyDoctorSingleSelect);
            mPeopleSelectView.setSelectKind(2);
        }
    }


    /**
     * Reloads every doctor for the user in DAO query order, without the status sort or the OpenId
     * request that getPeopleData performs, then reapplies selection flags.
     */
    private void toSelectDoctorView() {
        mSearchView.setVisibility(View.VISIBLE);
        mPeopleSelectView.setSingleList(false);
        mPeoples.clear();
        List<Doctor> doctorList = mDoctorDao.queryAllByUserid();
        mPeoples.addAll(doctorList);
        upDataChange();
    }

    private void setSearchViewListener() {
        mSearchView.setOnSearchBackListener(new OnSearchViewBackListener() {
            @Override
            public void onSearchBack(List<BaseSearch> data) {
                // A null result is treated as a cleared search and restores the full list from the
                // DAO; any non-null list, even an empty one, replaces mPeoples. In both cases
                // upDataChange afterwards recomputes the selection flags.
                if (data == null) {
                    getAllPeopleData();
                } else {
                    if (data.size() >= 0) {
                        mPeoples.clear();
                        mPeoples.addAll(data);
                        mPeopleSelectView.upDataChange();
                    }
                }
                upDataChange();
            }
        });
    }


    /**
     * 初始化数据
     */
    @Override
    public List<BaseSearch> getPeopleData() {
        // Returns before the OpenId request completes, so default selections appear only after its
        // callback redraws the view.
        if (mPeoples == null) {
            mPeoples = new ArrayList<>();
        }
        mPeoples.clear();
        List<Doctor> doctorList = mDoctorDao.queryAllByUserid();
        sortDoctor(doctorList);
        getAllOpenId(doctorList);
        upDataChange();
        return mPeoples;
    }

    /**
     * Expects the caller to have cleared mPeoples, since doctors are appended to it. Status-1
     * doctors come first and the rest follow, each group in DAO order; for statuses [0, 1, 0, 1]
     * on A, B, C, D the result is B, D, A, C.
     */
    private void sortDoctor(List<Doctor> doctorList) {
        mNoVDoctors.clear();
        for (Doctor doctor : doctorList) {
            if (doctor.status == 1) {
                mPeoples.add(doctor);
            } else {
                mNoVDoctors.add(doctor);
            }
        }
        mPeoples.addAll(mNoVDoctors);
    }

    /**
     * Posts a JSON body of the form {"userIdList": [...]} built from the doctors' userIds; the
     * loading dialog is dismissed in both the success and the failure callback, and the method
     * itself returns null at once.
     */
    public Object getAllOpenId(List<Doctor> peoples) {
        List<String> strings = new ArrayList<>();
        for (Doctor people : peoples) {
            strings.add(people.userId);
        }
        mDialog.show();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userIdList", strings);
        final String userId = jsonObject.toString();
        Log.e("dev :", "133 : PeopleSelectLibActivity : getUserId : " + userId);
        HttpManager<OpenIds> manager = new HttpManager<>();
        manager.post(mActivity, Constants.GET_OPENID, OpenIds.class,
                Params.getFilterMeetingParams(UserInfo.getInstance(mActivity).getSession()),
                new HttpManager.OnHttpListener<OpenIds>() {
                    @Override
                    public void onSuccess(Result response) {
                        mDialog.dismiss();
                        // Defaults are applied only for an OpenIds response in a
                        // PeopleSelectLibActivity host, because chosen doctors are stored in that
                        // activity's mAddListData.
                        if (response instanceof OpenIds && mActivity instanceof PeopleSelectLibActivity) {
                            final PeopleSelectLibActivity activity = (PeopleSelectLibActivity) mActivity;
                            OpenIds ids = (OpenIds) response;
                            ArrayList<OpenIds.Data> data1 = ids.data;
                            for (OpenIds.Data data : data1) {
                                List<String> openIds = mSelectPeopleActivityInterface.getRequiredIdList();
                                if (openIds != null && openIds.contains(data.openId)) {
                                    // Only entries whose openId is in the required id list are
                                    // used. A Doctor holding just the returned userId serves as
                                    // the lookup key, so the match depends on how Doctor defines
                                    // equality.
                                    Doctor doctor = new Doctor();
                                    doctor.userId = data.userId;
                                    int indexOf = mPeoples.indexOf(doctor);
                                    if (indexOf >= 0) {
                                        BaseSearch search = mPeoples.get(indexOf);
                                        if (search instanceof Doctor) {
                                            Doctor search1 = (Doctor) search;
                                            search1.defaultSelect = true;
                                            // The contains check keeps a doctor from being added
                                            // twice when the response repeats it or the list loads
                                            // again.
                                            if(!activity.mAddListData.contains(search1)){
                                                activity.mAddListData.add(search1);
                                            }
                                        }
                                    }
                                }
                            }
                            mPeopleSelectView.upDataChange();
                            // Posted to the activity's static handler, so the count updates after
                            // this callback has put every default selection into mAddListData.
                            PeopleSelectLibActivity.sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    activity.upDataCount();
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<OpenIds> response) {

                    }

                    @Override
                    public void onFailure(Exception error, String msg, int errorNo) {
                        mDialog.dismiss();
                    }
                }, false, 1, userId);
        return null;
    }


    public void getAllPeopleData() {
        mPeoples.clear();
        mPeoples.addAll(mDoctorDao.queryAllByUserid());
    }

    @Override
    public void upDataChange() {
        // The base call first syncs the selection flags on mPeoples with the activity's selection,
        // so the redraw shows current checkboxes.
        super.upDataChange();
        mPeopleSelectView.upDataChange();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The base method recomputes flags only when shown; the view is redrawn on both hide and
        // show.
        super.onHiddenChanged(hidden);
        mPeopleSelectView.upDataChange();
    }
}
