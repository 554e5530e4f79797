/*
 * Lists people from the host activity in a PeopleSelectView and sends check changes and navigation
 * requests to the activity interface. When neither single-list mode is on, a SearchView is added
 * as the list header for doctor search. A non-empty search result replaces the shown people; an
 * empty or null result reloads every doctor from DoctorDao. Hiding or showing the fragment, and
 * each search, triggers a refresh of the view's check state.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.BaseDataListener;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.GetDoctorInterface;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.OnSearchViewBackListener;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.view.PeopleSelectView;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.view.SearchView;

import java.util.List;

public class PeopleSelectFragment extends BaseSelectFragment {

    private PeopleSelectView mPeopleSelectView;
    private GetDoctorInterface mDoctorInterface;
    private View mView;
    private DoctorDao mDoctorDao;
    private SearchView mSearchView;

    private void assignViews(View view) {
        mPeopleSelectView = (PeopleSelectView) view.findViewById(R.id.people_select_view);
        // The SearchView is created in code instead of taken from the layout. It is attached as a
        // header only in multi-list mode.
        mSearchView = new SearchView(getContext());
    }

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

    private void initData() {
        if (mDoctorDao == null) {
            mDoctorDao = new DoctorDao(mActivity);
        }
        // Order matters: the list is filled, the search callback is attached, and only then is the
        // list handed to the view.
        getPeopleData();
        setSearchViewListener();
        mPeopleSelectView.setDoctors(mPeoples);
        mPeopleSelectView.setChangedListener(new BaseDataListener() {
            @Override
            public BaseSearch checkBoxChanger(BaseSearch data) {
                mSelectPeopleActivityInterface.checkBoxChanger(data);
                return data;
            }

            @Override
            public void toSelectDoctor() {
                mSelectPeopleActivityInterface.toSelectDoctor();

            }

            @Override
            public void toSelectColleague() {
                mSelectPeopleActivityInterface.toSelectColleague();
            }
        });
        if (mSelectPeopleActivityInterface != null) {
            boolean singleSelect = mSelectPeopleActivityInterface.isSingleSelect();
            boolean singleList = mSelectPeopleActivityInterface.isSingleList();
            boolean onlySingleList = mSelectPeopleActivityInterface.isOnlySingleList();
            int selectKind = mSelectPeopleActivityInterface.selectMod();
            mPeopleSelectView.setSelectMod(singleSelect);
            mPeopleSelectView.setColleagueSelectMod(mSelectPeopleActivityInterface.isColleagueSingleSelect());
            mPeopleSelectView.setDoctorSelectMod(mSelectPeopleActivityInterface.isDoctorSingleSelect());
            mPeopleSelectView.setSingleList(singleList);
            mPeopleSelectView.setOnlySingleList(onlySingleList);
            mPeopleSelectView.setDoctorOnlySingleList(mSelectPeopleActivityInterface.isOnlyDoctorSingleSelect());
            mPeopleSelectView.setColleagueOnlySingleList(mSelectPeopleActivityInterface.isOnlyColleagueSingleSelect());
            mPeopleSelectView.setSelectKind(selectKind);
            // A search header is added only when both singleList and onlySingleList are false, in
            // "search_doctor" mode. Otherwise the SearchView is hidden.
            if (!singleList && !onlySingleList) {
                mPeopleSelectView.addHeadView(mSearchView);
                mSearchView.setSearchMod("search_doctor");
            } else {
                mSearchView.setVisibility(View.GONE);
            }
        }
    }

    private void setSearchViewListener() {
        mSearchView.setOnSearchBackListener(new OnSearchViewBackListener() {
            @Override
            public void onSearchBack(List<BaseSearch> searchList) {
                // A non-empty result replaces the people list. Null or empty results fall back to
                // all doctors from the DAO, not the activity's list. The view refreshes in both
                // cases.
                if (searchList != null && searchList.size() > 0) {
                    mPeoples.clear();
                    mPeoples.addAll(searchList);
                } else {
                    getAllPeopleData();
                }
                upDataChange();
            }
        });
    }

    @Override
    public List<BaseSearch> getPeopleData() {
        if (mSelectPeopleActivityInterface != null) {
            mPeoples.clear();
            mPeoples.addAll(mSelectPeopleActivityInterface.getPeoples());
        }
        // The null check lets this run before onCreateView has assigned the view.
        if (mPeopleSelectView != null) {
            mPeopleSelectView.upDataChange();
        }
        return mPeoples;
    }

    public void getAllPeopleData() {
        // Uses mDoctorDao, which is created in initData, so this must not run before onCreateView.
        mPeoples.clear();
        mPeoples.addAll(mDoctorDao.queryAllByUserid());
    }

    @Override
    public void upDataChange() {
        super.upDataChange();
        mPeopleSelectView.upDataChange();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes on both hide and show, since hidden is not checked.
        super.onHiddenChanged(hidden);
        upDataChange();
    }
}
