/*
 * Lets the user browse an organization tree one level at a time and pick colleagues or
 * departments. Each navigation (list item, guide bar item, back) sets `from` and a department id
 * and calls getOrganization. That request posts to the server with this fragment as callback.
 * onSuccess then updates the guide bar according to `from`, stores the sub-departments, loads that
 * department's users from the local database into mPeoples, and syncs check marks against the host
 * activity's selected list. Checkbox changes in all three views are forwarded to
 * mSelectPeopleActivityInterface, and search results temporarily replace mPeoples.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.CompanyContactListActivity;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.base.UserLoginc;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;
import com.bellalia.dgroupdoctorcompany.utils.UmengUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.dgroupdoctorcompany.views.GuiderHListView;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.PeopleSelectLibActivity;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.BaseDataListener;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.GetDoctorInterface;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.OnSearchViewBackListener;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.view.DepartmentSelectView;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.view.PeopleSelectView;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class BaseColleagueSelectFragment extends BaseSelectFragment implements AdapterView.OnItemClickListener,OnSearchViewBackListener {

	public int from;
	public DepartmentSelectView mDepartmentSelectView;
	public PeopleSelectView mPeopleSelectView, mPeopleSelectSearchView;
	/**
	 * These values match the cases 1, 2 and 3 in upDataGuiderList, and `from` goes back to 0 after
	 * each successful load.
	 */
	public final int LISTVIEWITEMCLICK = 1;
	public final int GUIDERITEMCLICK = 2;
	public final int BACKCLICK = 3;

	public GetDoctorInterface mDoctorInterface;

	public String departName, idDep, parentId, mParentId;
	/**
	 * Departments visited, pushed by setDepartmen.
	 */
	public Stack<CompanyDepment.Data.Depaments> departmentId = new Stack<>();
	public View mView;
	public GuiderHListView mDepartmentGuideView;
	public boolean mSelectDepartment = false;
	/**
	 * Filled by getDepment when a department is opened, and read in onSuccess so its
	 * sub-departments can inherit its check state.
	 */
	private Map<String,Boolean> mParentCheckMap = new HashMap<>();//key : 组织ID，value: 是否被选中
	private boolean mParentCheck;
	public int currentPosition;
	private ArrayList<CompanyDepment.Data.Depaments> mDepartments;
	public String baseDepartName;
	public SearchView mSearchView; //搜索框

	public List<BaseSearch> mSearchPeoples = new ArrayList<>();
	/**
	 * Users of the current department loaded from the local database, kept so getAllPeopleData can
	 * restore them when a search is cleared.
	 */
	private List<CompanyContactListEntity> mBaseLists;

	/**
	 * The department list is created in code and added as a header of the people list, so
	 * sub-departments show above the people of the same level.
	 */
	private void assignViews(View view) {
		mSearchView = (SearchView) view.findViewById(R.id.search_view);

		mDepartmentGuideView = (GuiderHListView) view.findViewById(R.id.department_guide_view);
		mDepartmentSelectView = new DepartmentSelectView(mActivity);
		mDepartmentSelectView.setVisibilityRadio(false);
		mPeopleSelectView = (PeopleSelectView) view.findViewById(R.id.people_select_view);
		mPeopleSelectSearchView = (PeopleSelectView) view.findViewById(R.id.people_select_search_view);
		
		mPeopleSelectView.addHeadView(mDepartmentSelectView);
		mDepartmentGuideView.setOnItemClickListener(this);
		mSearchView.setOnSearchBackListener(this);
		mSearchView.setSearchMod("search_colleague");
		mSearchView.setHintText("搜索");
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = View.inflate(getContext(), R.layout.fragment_colleague_select_lib, null);
		assignViews(mView);
		initData();
		return mView;
	}

	/**
	 * getPeopleData must run first so mPeoples is filled before both people views are given that
	 * same list reference; later clear/addAll calls on mPeoples affect what both views were given.
	 */
	protected void initData() {
		getPeopleData();
		mPeopleSelectView.setDoctors(mPeoples);
		mPeopleSelectSearchView.setDoctors(mPeoples);
		mPeopleSelectView.setChangedListener(new BaseDataListener() {
			@Override
			public BaseSearch checkBoxChanger(BaseSearch checkListener) {
				mSelectPeopleActivityInterface.checkBoxChanger(checkListener);
				return checkListener;
			}
		});

		mPeopleSelectSearchView.setChangedListener(new BaseDataListener() {
			@Override
			public BaseSearch checkBoxChanger(BaseSearch checkListener) {
				mSelectPeopleActivityInterface.checkBoxChanger(checkListener);
				return checkListener;
			}
		});

		mDepartmentSelectView.setChangedListener(new BaseDataListener() {
			@Override
			public BaseSearch checkBoxChanger(BaseSearch checkListener) {
				mSelectPeopleActivityInterface.checkBoxChanger(checkListener);
				return checkListener;
			}

			@Override
			public void onDepartmentClick(CompanyDepment.Data.Depaments depaments) {
					getDepment(depaments, false);
			}

			@Override
			public void onDepartmentcheckBoxChanger(boolean isCheck, CompanyDepment.Data.Depaments depaments) {
			}
		});
		// Single list mode is forced to false on both views, and selectKind 1 is applied to both.
		mDepartmentSelectView.initData();
		if (mSelectPeopleActivityInterface != null) {
			boolean colleagueSelectMod = mSelectPeopleActivityInterface.isColleagueSingleSelect();
			mSelectPeopleActivityInterface.isSingleList();
			boolean onlySingleList = mSelectPeopleActivityInterface.isOnlySingleList();
			mPeopleSelectView.setColleagueSelectMod(colleagueSelectMod);
			mPeopleSelectSearchView.setColleagueSelectMod(colleagueSelectMod);
			mPeopleSelectView.setSingleList(false);
			mPeopleSelectSearchView.setSingleList(false);
			mPeopleSelectView.setOnlySingleList(onlySingleList);
			mPeopleSelectSearchView.setOnlySingleList(onlySingleList);
			mPeopleSelectView.setSelectKind(1);
			mPeopleSelectSearchView.setSelectKind(1);
		}
		mSelectDepartment = false;
		mDepartmentSelectView.setSelectDepartment(mSelectDepartment);
		// Loads the starting level with orgId "0".
		getOrganization("0");

		// The root entry of the guide bar is named from the stored "enterpriseName" preference
		// (empty if absent), paired with whatever idDep holds at this point.
		departName = SharedPreferenceUtil.getString(CompanyApplication.getInstance(),"enterpriseName","");
		baseDepartName = departName;
		setDepartmen(baseDepartName, idDep);
		mDepartmentGuideView.addTask(departName, idDep);
		mDepartmentGuideView.setAdapter();
	}

	/**
	 * Marks the request as a list click so the answer adds this department to the guide bar. It
	 * records the department's check state (check or defaultCheck) under its id for onSuccess to
	 * pass down.
	 */
	public void getDepment(BaseSearch department, boolean isClickRadio) {
		CompanyDepment.Data.Depaments depment = (CompanyDepment.Data.Depaments) department;
		from = LISTVIEWITEMCLICK;
		departName = depment.name;
		parentId = depment.parentId;
		setDepartmen(depment.name, depment.id);
		idDep = depment.id;
		mParentCheck = depment.check || depment.defaultCheck;
		mParentCheckMap.put(idDep, mParentCheck);
		getOrganization(idDep);
	}

	/**
	 * Pushes a new entry unless the stack already has two or more entries and its top has the same
	 * id. Example: with [root, A], calling with A does nothing, while calling with B pushes B.
	 */
	public void setDepartmen(String departmenName, String departmentId) {

		CompanyDepment depment = new CompanyDepment();
		CompanyDepment.Data data = depment.new Data();
		CompanyDepment.Data.Depaments depaments = data.new Depaments();
		depaments.id = departmentId;
		depaments.name = departmenName;
		if (this.departmentId.size() <= 1 || !this.departmentId.get(this.departmentId.size() - 1).id.equals(departmentId)) {
			this.departmentId.add(depaments);
		}
	}

	/**
	 * The position is the guide bar's current position minus one. At 0 the only effect is an
	 * analytics event, and true is returned so the caller may close. Otherwise it pops the last
	 * guide bar id, reloads that department and returns false.
	 */
	public boolean backtofront() {
		boolean isClose = true;
		int position = mDepartmentGuideView.getCurrentPosition() - 1;
		if (position == 0) {
			UmengUtils.UmengEvent(mActivity, UmengUtils.ContactFindConstruct(22), 0, "ContactFind");
		} else if (position == 1) {
			isClose = false;
			idDep = mDepartmentGuideView.reMoveTaskId();
			from = BACKCLICK;
			getOrganization(idDep);
		} else {
			isClose = false;
			idDep = mDepartmentGuideView.reMoveTaskId();
			from = BACKCLICK;
			getOrganization(idDep);
		}
		return isClose;
	}

	@Override
	public boolean backViewClick(){
		return backtofront();
	}

	/**
	 * Runs only from onSuccess when departments came back, so the guide bar changes only after a
	 * successful load.
	 */
	void upDataGuiderList() {
		switch (from) {
			case 1://点击部门列表
				mDepartmentGuideView.addTask(departName, idDep);
				break;
			case 2://点击导航栏
				mDepartmentGuideView.addBackTask(currentPosition);
				departName = mDepartmentGuideView.getLastDerpartName(0);
				break;
			case 3://点击返回事件
				mDepartmentGuideView.reMoveTask();
				departName = mDepartmentGuideView.getLastDerpartName(0);
				break;
		}
		from = 0;
		mDepartmentGuideView.setOldPosition();
		mDepartmentGuideView.notifyDataSetChanged();
	}

	/**
	 * The loading dialog opened here is closed in onSuccess or onFailure. "hideUnassign" = "1"
	 * asks the server to leave unassigned departments out.
	 */
	public void getOrganization(String id) {
		showLoadingDialog();
		HashMap<String, String> maps = new HashMap<>();
		maps.put("access_token", UserInfo.getInstance(mActivity).getSesstion());
		maps.put("drugCompanyId", UserInfo.getInstance(mActivity).getCompanyId());
		maps.put("orgId", id);
		maps.put("hideUnassign","1");//隐藏未分配部门
		new HttpManager<CompanyDepment>().post(mActivity, Constants.DEPSTRUCT, CompanyDepment.class, maps, BaseColleagueSelectFragment.this, false, 1);
	}

	@Override
	public void onSuccess(Result response) {
		// Only resultCode 1 is handled; any other result just closes the dialog and refreshes.
		if (response != null && response.resultCode == 1) {
			if (response instanceof CompanyDepment) {
				CompanyDepment dep = (CompanyDepment) response;
				if (dep.data != null && dep.data.departments != null) {
					upDataGuiderList();
					mDepartments = dep.data.departments;

					// Every sub-department's defaultCheck is set to the parent's recorded state; a
					// missing map entry counts as unchecked.
					if(mSelectPeopleActivityInterface.isIncludeSubDepartments()){//包含子部门
						//设置组织的选中状态为父部门的选中状态
						Boolean isCheck = mParentCheckMap.get(idDep);
						if(isCheck != null && isCheck){
							for(CompanyDepment.Data.Depaments d : mDepartments){
								d.defaultCheck = true;
							}
						}else {//父部门未选中
							for(CompanyDepment.Data.Depaments d : mDepartments){
								d.defaultCheck = false;
							}
						}
						mParentCheck = false;
					}
					// After a load, idDep and mParentId hold the first child's id and parentId,
					// not those of the department just opened.
					if (mDepartments.size() > 0) {
						idDep = dep.data.departments.get(0).id;
						mParentId = dep.data.departments.get(0).parentId;
					}
				}
				// Users are shown only when editColleageDep is non-zero and the department lists
				// at least one user id; otherwise the people list is emptied.
				if(CompanyContactListActivity.editColleageDep != 0 && dep.data != null && dep.data.users != null && dep.data.users.size() > 0) {
					// In department-select mode it returns early, doing the same close-and-refresh
					// as the normal tail but leaving the people list untouched.
					if(mSelectDepartment){
						closeLoadingDialog();
						upDataChange();
						return;
					}
					//在本地数据库中取得该组织所包含的用户
					ArrayList<Integer> userIds = dep.data.users;
					mBaseLists = UserLoginc.companyContactDao.queryAndSortByUserIds(userIds);

					mPeoples.clear();
					//将用户数据写入到ListView，即：显示该组织下的所有用户
					mPeoples.addAll(mBaseLists);
					mPeopleSelectView.upDataChange();
				}else {
					mPeoples.clear();
					mPeopleSelectView.upDataChange();
				}
			}

		}
		closeLoadingDialog();
		upDataChange();
	}

	/**
	 * Only the dialog is closed; the guide bar, the lists and `from` keep their values until the
	 * next successful load.
	 */
	@Override
	public void onFailure(Exception e, String errorMsg, int errorCode) {
		closeLoadingDialog();
	}

	@Override
	public void upDataChange() {
		super.upDataChange();
		if (mActivity instanceof PeopleSelectLibActivity) {
			PeopleSelectLibActivity activity = (PeopleSelectLibActivity) mActivity;
			ArrayList<BaseSearch> addOrDeleteList = activity.mAddListData;
			if(mDepartments != null){
				for(CompanyDepment.Data.Depaments d : mDepartments){
					d.check = addOrDeleteList.contains(d);
				}
			}
			if (mDepartments != null) {
				mDepartmentSelectView.setDepartments(mDepartments);
			}
		}
	}

	/**
	 * For each search result of a known type, haveSelect follows membership in the selected list,
	 * and defaultSelect is copied from the equal entry found there.
	 */
	public void upDataSearchChange() {
		if (mActivity instanceof PeopleSelectLibActivity) {
			PeopleSelectLibActivity activity = (PeopleSelectLibActivity) mActivity;
			ArrayList<BaseSearch> addOrDeleteList = activity.mAddListData;
			for (BaseSearch base : mSearchPeoples) {
				if (base instanceof Doctor) {
					Doctor d = (Doctor) base;

					if (addOrDeleteList.contains(d)) {
						Doctor deleted = (Doctor) addOrDeleteList.get(addOrDeleteList.indexOf(d));
						d.haveSelect = true;
						d.defaultSelect = deleted.defaultSelect;
					} else {
						d.haveSelect = false;
					}
				} else if (base instanceof CompanyContactListEntity) {
					CompanyContactListEntity c = (CompanyContactListEntity) base;
					if (addOrDeleteList.contains(c)) {
						CompanyContactListEntity deleted = (CompanyContactListEntity) addOrDeleteList.get(addOrDeleteList.indexOf(c));
						c.haveSelect = true;
						c.defaultSelect = deleted.defaultSelect;
					} else {
						c.haveSelect = false;
					}
				}
			}

			// This marks every Doctor and contact entry already in the selected list as selected,
			// since each is contained in its own list.
			for (BaseSearch base : addOrDeleteList) {
				if (base instanceof Doctor) {
					Doctor d = (Doctor) base;

					if(addOrDeleteList.contains(d)){
						d.haveSelect = true;
					}
				} else if (base instanceof CompanyContactListEntity) {
					CompanyContactListEntity c = (CompanyContactListEntity) base;
					if (addOrDeleteList.contains(c)) {
						c.haveSelect = true;
					}
				}
			}
		}
	}

	/**
	 * Each call appends the activity's people to mPeoples without clearing, creating the list
	 * first if it is null.
	 */
	@Override
	public List<BaseSearch> getPeopleData() {
		if (mSelectPeopleActivityInterface != null) {
			if (mPeoples == null)
				mPeoples = new ArrayList<>();
			mPeoples.addAll(mSelectPeopleActivityInterface.getPeoples());
			upDataChange();
		}
		return mPeoples;
	}

	/**
	 * If no department users were loaded, the list is left empty.
	 */
	public void getAllPeopleData() {
		mPeoples.clear();
		if (mBaseLists != null) {
			mPeoples.addAll(mBaseLists);
		}
		mPeopleSelectView.upDataChange();
	}

	/**
	 * Clicking the last guide bar item, the current department, is ignored. Example: with [Root,
	 * A, B] the count is 3, so a click on 2 does nothing and a click on 0 reloads Root's id. The
	 * position is kept for addBackTask in upDataGuiderList.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position != mDepartmentGuideView.getAdapter().getCount() - 1) {
			currentPosition = position;
			from = GUIDERITEMCLICK;
			idDep = mDepartmentGuideView.getBackTaskId(position);
			getOrganization(idDep);
		}
	}

	/**
	 * A null list means the search was closed: the search view is hidden and the department's
	 * users come back. Any non-null list, even an empty one, replaces mPeoples and shows the
	 * search view.
	 */
	@Override
	public void onSearchBack(List<BaseSearch> lists) {
		if (lists == null) {
			mPeopleSelectSearchView.setVisibility(View.GONE);
			getAllPeopleData();
		} else if (lists.size() >= 0) {
			mPeoples.clear();
			mPeoples.addAll(lists);
			mPeopleSelectSearchView.setVisibility(View.VISIBLE);
			mPeopleSelectSearchView.upDataChange();
			upDataSearchChange();
		}

		upDataChange();
	}

	/**
	 * The guide bar data is cleared before the superclass teardown.
	 */
	@Override
	public void onDestroy() {
		mDepartmentGuideView.clearData();
		super.onDestroy();
	}

	/**
	 * The people list is refreshed whenever the fragment is shown or hidden.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		mPeopleSelectView.upDataChange();
	}

}
