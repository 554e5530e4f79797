/*
 * Hosts a picker for colleagues, doctors and departments, driven by a JSON config passed in the
 * intent. onCreate wires the views, builds the fragment list and the strip of picked entries, then
 * parses the config and runs one setup branch. That branch sets the selection flags, preselects
 * entries into mAddListData and pushes the first fragment, sometimes only after a server lookup.
 * Fragments read the flags and report ticks through the inner listener, while tapping the strip
 * removes entries. On confirm, native launches return plain user maps; other launches build
 * AddressBookModel entries, translate doctor userIds to openIds on the server, and return them as
 * an activity result or an EventBus event.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;
import com.bellalia.dgroupdoctorcompany.entity.OpenIds;
import com.bellalia.dgroupdoctorcompany.entity.OrgEntity;
import com.bellalia.dgroupdoctorcompany.fragment.FragmentUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.dgroupdoctorcompany.views.HorizontalListView;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.adapter.PeopleHaveSelectedAdapter;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.event.AddressBookEvent;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment.BaseColleagueSelectFragment;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment.BaseDepartmentSelectFragment;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment.BaseDoctorSelectFragment;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment.BaseSelectFragment;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment.ColleagueAndDepartmentSelectFragment;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment.CompanySelectFragment;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment.DoctorAndColleagueSelectFragment;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.fragment.PeopleSelectFragment;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.SelectPeopleActivityInterface;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.model.AddressBookModel;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.model.SelectPeopleBaseModel;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All selection state lives in this activity's fields, and fragments reach it only through
 * MySelectPeopleActivityInterface. onCreate runs once per launch and analysisModle runs one setup
 * branch, so in that branch fields such as mDisplayIdList and mRequiredIdList are still null on
 * entry.
 */
public class PeopleSelectLibActivity extends BaseActivity {
	public static final String START_MOD_LITTERAPP = "start_mod_litterapp";

	/**
	 * Each constant is an index into mFragments, and initFragment adds the fragments in exactly
	 * this order. The two must stay in step: COMPANY is 6 because CompanySelectFragment is the
	 * seventh fragment added.
	 */
	public static final int PEOPLE = 0;
	public static final int BASE_DOCTOR = 1;
	public static final int BASE_COLLEAGUE = 2;
	public static final int BASE_DEPARTMENT = 3;
	public static final int DOCTOR_AND_COLLEAGUE = 4;
	public static final int DEPARTMENT_AND_COLLEAGUE = 5;
	public static final int COMPANY = 6;
	
	/**
	 * This extra is read only when START_MOD is START_MOD_APP, inside the success callback of the
	 * openId request. Its value picks getColleague, getDepartmentIds, getDepartmentIdAndName or
	 * getDepartmentAll to build the result, and a missing or unknown value falls back to
	 * getDepartmentIds.
	 */
	public static final String RESULT_CODE = "result_code";//返回码类型
	public static final String CODE_COLLEAGUE = "colleague";
	public static final String CODE_DEPARTMENT_ID = "department_id";//返回码类型
	public static final String CODE_DEPARTMENT_ID_AND_NAME = "department_id_and_name";
	public static final String CODE_DEPARTMENT_ALL = "department_ALL";
	private SelectPeopleBaseModel mModel;
	private CompanyContactDao mContactDao;
	private DoctorDao mDoctorDao;

	/**
	 * Candidate list handed to fragments through getPeoples. The colleague setup branches append
	 * the contacts they look up, sortDoctor appends doctors, and the strip's click handler
	 * searches this list to un-tick an entry removed from the strip.
	 */
	private List<BaseSearch> mPeoples = new ArrayList<>();	//选人数据
	private List<BaseSearch> mNoVDoctors = new ArrayList<>();//未认证医生
	/**
	 * Collects every entry marked defaultSelect during setup. The strip's click handler returns
	 * early for such entries, so the user cannot remove them there.
	 */
	private	ArrayList<BaseSearch> mDefaultSelected = new ArrayList<>();

	private LinearLayout mShowSelectedView;		//已选显示区域
	private HorizontalListView mAddListView;	//选择后的添加框
	private Button mBtnAdd;						//确定按钮
	private FrameLayout mPeopleSelectContain;	//fragment容器

	private List<Fragment> mFragments;			//fragment集合
	/**
	 * Back history. Every changeFragment(int) call appends to it, even when that fragment is
	 * already on top. The back button pops one entry and shows the new top through the overload
	 * that does not append.
	 */
	private List<Fragment> mFragmentStack;		//记录Fragment返回的栈
	private BaseSelectFragment mCurrentSelectFragment;	//当前正在显示的Fragment
	/**
	 * Backing list of mHaveSelectedAdapter and the only source selectOver reads. setAddListView
	 * creates it, so any setup branch that adds to it must run after that method.
	 */
	public ArrayList<BaseSearch> mAddListData;		//选择后的数据
	
	public static final String START_MOD = "start_mod";
	public static final String START_MOD_APP = "start_mod_app";
	private boolean mSingleSelect = true;				//部门单选设置
	private boolean mDoctorSingleSelect = true;				//通用单选多选设置
	private boolean mColleagueSingleSelect = true;				//通用单选多选设置
	private boolean mDepartmentSingleSelect = true;				//通用单选多选设置
	private boolean mOnlySingleList = false;			//列表只显示selectids内
	private boolean mOnlyColleagueSingleList = false;			//列表只显示selectids内
	private boolean mOnlyDoctorSingleList = false;			//列表只显示selectids内
	private int		mSelectMod;							//选择模式：1同事 2医生 3医生和同事 4同事和部门
	
	private boolean mIncludeSubDepartments = false;	//是否包含子部门

	/**
	 * Static, so it is shared by every instance. The two delayed upData refreshes in the colleague
	 * branches are posted here.
	 */
	public static Handler sHandler = new Handler();

	private String mStartMod;
	
	private MySelectPeopleActivityInterface mChangedListener;

	//返回的数据源
	private List<String> mDisplayIdList;		//待选择的id集合
	private List<String> mRequiredIdList;		//默认选择的id集合
	private List<String> mWhiteList;			//白名单id集合
	private List<OrgEntity.Data> mDepartRequiredIdList;
	private List<OrgEntity.Data> mDepartSelectedIdList;
	private boolean mSingleList;
	private boolean mHidNotAllocation;
	//返回数据
	public List<AddressBookModel> modelList;
	private List<AddressBookModel> mQAModelList;
	private List<BaseSearch> mQABaseSearchList;

	public static final String BASE_CONFIG = "base_config";

	/**
	 * Reused on every confirm. selectOver clears its mList before refilling it, and it sets mode
	 * from mStartMod each time.
	 */
	public AddressBookEvent event = new AddressBookEvent();			//点击确定后返回的参数实体类
	public static final String NATIVE_ID = "id";
	public static final String NATIVE_TYPE = "type";			//联系人类型
	public static final String NATIVE_DOCTOR = "doctor";		//医生类型
	public static final String NATIVE_WORKMATE = "workmate";	//同事类型
	public static final String NATIVE_USER_ID = "userId";		//用户id
	public static final String NATIVE_NAME = "name";			//用户名
	public static final String NATIVE_PIC = "pic";				//用户头像
	/**
	 * The NATIVE_* keys are used twice: callSelectColleagueOrDoctorActivity reads them from the
	 * caller's user maps, and selectOver writes them into the maps returned in native mode.
	 */
	public static final String NATIVE_USERMAPS = "userMaps";	//用户集合
	public static final String NATIVE_HOSPITAL_ID = "hospitalId";	//用户所在医院ID
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before assignViews looks up views, and assignViews must run
		// before initData, because setAddListView attaches the adapter to mAddListView.
		setContentView(R.layout.activity_people_select_lib);
		assignViews();
		initData();
	}

	/**
	 * 控件初始化
	 */
	private void assignViews() {
		mShowSelectedView = (LinearLayout) findViewById(R.id.show_selected_view);
		mAddListView = (HorizontalListView) findViewById(R.id.add_list_view);
		mBtnAdd = (Button) findViewById(R.id.btn_add);
		mPeopleSelectContain = (FrameLayout) findViewById(R.id.people_select_contain);
		
		mBtnAdd.setOnClickListener(this);
		mBtnAdd.setBackgroundResource(R.drawable.selector_btn_start_unenable);
		mBtnAdd.setClickable(false);
		mBtnAdd.setText("确定");
		iv_back.setVisibility(View.VISIBLE);	// onClick walks back through the picker's pages
		iv_back.setOnClickListener(this);
	}

	private void initData() {
		mChangedListener = new MySelectPeopleActivityInterface();
		mDoctorDao = new DoctorDao(this);
		mContactDao = new CompanyContactDao(this);
		// The listener is created first because initFragment gives it to each fragment.
		// initFragment must run before any setup branch calls changeFragment. setAddListView must
		// also run before the branches, because they add to mAddListData and call upData.
		this.initFragment();
		setAddListView();
		String baseConfig = getIntent().getStringExtra(BASE_CONFIG);
		mStartMod = getIntent().getStringExtra(START_MOD);
		// This title does not last, because analysisModle sets "通讯录选择" straight away and some
		// branches then set their own title.
		if (TextUtils.equals(mStartMod, START_MOD_APP)){
			setTitle("选择部门");
		}
		Log.e("dev :", "53 : PeopleSelectLibActivity : initData : " + baseConfig);
		// Any exception thrown while parsing the config, or in the synchronous part of the chosen
		// setup branch, ends here. An example is a config that lacks a section the branch reads.
		// The user sees a toast and the activity stays open.
		try {
			mModel = GsonUtil.getGson().fromJson(baseConfig, SelectPeopleBaseModel.class);
			Log.e("dev :", "54 : PeopleSelectLibActivity : initData : " + mModel.toString());
			analysisModle(mModel);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(this, "参数解释错误");
		}
	}

	/**
	 * 解析数据源
	 */
	private void analysisModle(SelectPeopleBaseModel model) {
		// Combined modes are tested before single ones, so doctor and workmate both "1" always
		// takes the doctor-and-colleague path, even if department is also "1". For native launches
		// only that combined picker is built. On the department-only path mSelectMod keeps its
		// default of 0.
		setTitle("通讯录选择");		
		if (model.isNative){
			if (TextUtils.equals("1", model.doctorSelectable) && TextUtils.equals("1", model.workmateSelectable)) {			//选择医生和同事
				mSelectMod = 3;
				toDoctorAndWorkmateNative(model);
			} 
		} else {
			if (TextUtils.equals("1", model.doctorSelectable) && TextUtils.equals("1", model.workmateSelectable)) {			//选择医生和同事
				mSelectMod = 3;
				toDoctorAndWorkmate(model);
			} else if(TextUtils.equals("1", model.departmentSelectable) && TextUtils.equals("1", model.workmateSelectable)) {	//选择同事和部门
				mSelectMod = 4;
				toWorkmateAndDepartment(model);
			} else if (TextUtils.equals("1", model.doctorSelectable)) {
				setTitle("搜索医生");
				mSelectMod = 2;
				toDoctor(model);
			} else if (TextUtils.equals("1", model.workmateSelectable)) {
				setTitle("通讯录选择");
				mSelectMod = 1;
				toWorkmate(model);
			} else if (TextUtils.equals("1", model.departmentSelectable)) {
				setTitle("选择部门");
				toDeopartment(model);
			}
		}
	}

	/**
	 * 公司部门选择分支
	 */
	private void toDeopartment(SelectPeopleBaseModel model) {
		if (TextUtils.equals("1", model.departmentSelectable)) {
			SelectPeopleBaseModel.DepartmentConfigModle departmentConfig = model.departmentConfig;
			// The white list and both department lists fall back to empty lists, so in this mode
			// the listener hands fragments empty lists rather than null.
			mWhiteList = departmentConfig.whiteList;			//获取白名单id
			if (mWhiteList == null) {							//防止后台未返回，造成空指针
				mWhiteList = new ArrayList<>();
			}
			mDepartRequiredIdList = departmentConfig.requiredIdList;
			mDepartSelectedIdList = departmentConfig.selectedIdList;
			if (mDepartRequiredIdList == null) {				//防止后台未返回，造成空指针
				mDepartRequiredIdList = new ArrayList<>();
			}else{
				// Required departments go into the strip checked and locked by defaultCheck, and
				// the strip's click handler ignores taps on them. Departments from selectedIdList
				// are checked but stay removable. All of them are in mAddListData before the
				// company fragment is shown.
				for(OrgEntity.Data data : mDepartRequiredIdList){
					data.defaultCheck = true;
					data.isCheck = true;
					mAddListData.add(data);
				}
			}
			if (mDepartSelectedIdList == null) {				//防止后台未返回，造成空指针
				mDepartSelectedIdList = new ArrayList<>();
			}else{
				for(OrgEntity.Data data : mDepartSelectedIdList){
					data.defaultCheck = false;
					data.isCheck = true;
					mAddListData.add(data);
				}
			}
			// Refreshes the strip and the confirm button's count before the company fragment is
			// pushed.
			upData();
			if (departmentConfig.multipleChoice != null
					&& TextUtils.equals(departmentConfig.multipleChoice, "1")) {		//是否单选
				mSingleSelect = false;
			}
			if (departmentConfig.isOnlyDisplay != null
					&& TextUtils.equals(departmentConfig.isOnlyDisplay, "1")) {		//是否只显示
				mOnlySingleList = true;
			}
			if (departmentConfig.includeSubDepartments != null
					&& TextUtils.equals(departmentConfig.includeSubDepartments, "1")) {		//是否包含子部门
				mIncludeSubDepartments = true;
			}
			changeFragment(COMPANY);
			if (TextUtils.equals(mStartMod, START_MOD_APP)) {			//本应用调用时隐藏待分配
				mHidNotAllocation = true;
			}
		}
	}

	/**
	 * 选择同事
	 */
	private void toWorkmate(SelectPeopleBaseModel model) {
		if (TextUtils.equals("1", model.workmateSelectable)) {
			//同事配置
			SelectPeopleBaseModel.WorkmateConfigModle workmateConfig = model.workmateConfig;
			mDisplayIdList = workmateConfig.displayIdList;
			mRequiredIdList = workmateConfig.requiredIdList;
			// mSingleList records only whether the caller sent a display list at all. A present
			// but empty list still sets it true, even though the size check below treats it like a
			// missing one.
			if (mDisplayIdList == null) {
				mSingleList = false;
				mDisplayIdList = new ArrayList<>();
			} else {
				mSingleList = true;
			}
			if (mRequiredIdList == null) {
				mRequiredIdList = new ArrayList<>();
			}
			//判断该参数是否设置
			if (mDisplayIdList.size() == 0) {
				ArrayList<CompanyContactListEntity> entities = mContactDao.queryByOpenIdsAllIncumbency(mRequiredIdList);
				for (CompanyContactListEntity entity : entities){
					entity.defaultSelect = true;
					mDefaultSelected.add(entity);
					mAddListData.add(entity);
				}
				changeFragment(BASE_COLLEAGUE);
				upData();
			} else {
				changeFragment(PEOPLE);
				ArrayList<CompanyContactListEntity> entities = mContactDao.queryByOpenIdsAllIncumbency(mDisplayIdList);
				for (CompanyContactListEntity entity : entities){
					if (mRequiredIdList.contains(entity.openId)){
						entity.defaultSelect = true;
						mDefaultSelected.add(entity);
						mAddListData.add(entity);
					} 
				}
				mPeoples.addAll(entities);
				// In this branch the strip and count refresh 500 ms later through sHandler, while
				// the other branch refreshes immediately.
				sHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						upData();
					}
				}, 500);
			}
			if (workmateConfig.multipleChoice != null
					&& TextUtils.equals(workmateConfig.multipleChoice, "1")) {		//是否单选
				mColleagueSingleSelect = false;
			}
			// Here isOnlyDisplay sets mOnlySingleList, the same flag the department branch sets,
			// not mOnlyColleagueSingleList.
			if (workmateConfig.isOnlyDisplay != null
					&& TextUtils.equals(workmateConfig.isOnlyDisplay, "1")) {		//是否只显示
				mOnlySingleList = true;
			}
		}
	}

	/**
	 * 选择医生
	 */
	private void toDoctor(SelectPeopleBaseModel model) {
		if (TextUtils.equals("1", model.doctorSelectable)) {
			SelectPeopleBaseModel.DoctorConfigModle doctorConfig = model.doctorConfig;
			mDisplayIdList = doctorConfig.displayIdList;
			mRequiredIdList = doctorConfig.requiredIdList;
			if (mDisplayIdList == null) {
				mSingleList = false;
				mDisplayIdList = new ArrayList<>();
			} else {
				mSingleList = true;
			}
			if (mRequiredIdList == null) {
				mRequiredIdList = new ArrayList<>();
			}
			// With no display ids, the full doctor picker opens without any network call.
			// Otherwise getUserId resolves the ids on the server, and no fragment is pushed until
			// its request succeeds.
			if (mDisplayIdList.size() == 0) {
				changeFragment(BASE_DOCTOR);
			} else {
				getUserId(mDisplayIdList, mRequiredIdList);
			}
			if (doctorConfig.multipleChoice != null
					&& TextUtils.equals(doctorConfig.multipleChoice, "1")) {		//是否单选
				mDoctorSingleSelect = false;
			}
			if (doctorConfig.isOnlyDisplay != null
					&& TextUtils.equals(doctorConfig.isOnlyDisplay, "1")) {		//是否只显示
				mOnlyDoctorSingleList = true;
			}
		}
	}

	/**
	 * 选择同事和部门
	 */
	private void toWorkmateAndDepartment(SelectPeopleBaseModel model) {
		// Reads workmateConfig and departmentConfig without null checks. A config that lacks
		// either one throws, and initData's catch reports it.
		SelectPeopleBaseModel.WorkmateConfigModle workmateConfig = model.workmateConfig;
		mDisplayIdList = workmateConfig.displayIdList;
		mRequiredIdList = workmateConfig.requiredIdList;
		if (mDisplayIdList == null) {
			mSingleList = false;
			mDisplayIdList = new ArrayList<>();
		} else {
			mSingleList = true;
		}
		if (mRequiredIdList == null) {
			mRequiredIdList = new ArrayList<>();
		}
		//判断过滤是否为空或长度，为第一个fragment做准备 , 此处要跳转到部门选择fragment , 再进行初始化
		if (mDisplayIdList.size() == 0) {
			changeFragment(DEPARTMENT_AND_COLLEAGUE);
		} else {
			changeFragment(PEOPLE);
			ArrayList<CompanyContactListEntity> entities = mContactDao.queryByOpenIds(mDisplayIdList);
			for (CompanyContactListEntity entity: entities){
				if (mRequiredIdList.contains(entity.openId)){
					entity.defaultSelect = true;
					mDefaultSelected.add(entity);
					mAddListData.add(entity);
				} 
			}
			mPeoples.addAll(entities);	//更新选人数据源并刷新
			sHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					upData();
				}
			}, 500);
		}
		if (workmateConfig.multipleChoice != null
				&& TextUtils.equals(workmateConfig.multipleChoice, "1")) {		//是否单选
			mColleagueSingleSelect = false;
		}
		if (workmateConfig.isOnlyDisplay != null
				&& TextUtils.equals(workmateConfig.isOnlyDisplay, "1")) {		//是否只显示
			mOnlyColleagueSingleList = true;
		}
		// Only department flags are taken in this mode. No department required or selected lists
		// are read, so those listener getters return null here.
		SelectPeopleBaseModel.DepartmentConfigModle departmentConfig = model.departmentConfig;
		if (departmentConfig.multipleChoice != null
				&& TextUtils.equals(departmentConfig.multipleChoice, "1")) {		//是否单选
			mDepartmentSingleSelect = false;
		}
		if (departmentConfig.includeSubDepartments != null
				&& TextUtils.equals(departmentConfig.includeSubDepartments, "1")) {		//是否包含子部门
			mIncludeSubDepartments = true;
		}
	}

	/**
	 * 选择医生和同事
	 */
	private void toDoctorAndWorkmate(SelectPeopleBaseModel model) {
		// Since only one setup branch runs per launch, mDisplayIdList is still null here.
		// mSingleList therefore ends false despite this first assignment.
		mSingleList = true;
		SelectPeopleBaseModel.WorkmateConfigModle workmateConfig = model.workmateConfig;
		if (mDisplayIdList == null) {
			mSingleList = false;
			mDisplayIdList = new ArrayList<>();
		} else {
			mSingleList = true;
		}
		if (mRequiredIdList == null) {
			mRequiredIdList = new ArrayList<>();
		}
		// Colleague display ids and required ids are merged into one lookup list, so required
		// colleagues are always looked up and added to mPeoples.
		if (workmateConfig.displayIdList != null) {
			mDisplayIdList.addAll(workmateConfig.displayIdList);
		}
		if (workmateConfig.requiredIdList != null) {
			mDisplayIdList.addAll(workmateConfig.requiredIdList);
		}
		if (mDisplayIdList.size() != 0){
			ArrayList<CompanyContactListEntity> entities = mContactDao.queryByOpenIds(mDisplayIdList);
			for (CompanyContactListEntity entity: entities){
				if (mRequiredIdList.contains(entity.openId)){
					entity.defaultSelect = true;
					mDefaultSelected.add(entity);
					mAddListData.add(entity);
				} 
			}
			mPeoples.addAll(entities);
		}
		if (workmateConfig.multipleChoice != null
				&& TextUtils.equals(workmateConfig.multipleChoice, "1")) {		//是否单选
			mColleagueSingleSelect = false;
		}
		if (workmateConfig.isOnlyDisplay != null
				&& TextUtils.equals(workmateConfig.isOnlyDisplay, "1")) {		//是否只显示
			mOnlyColleagueSingleList = true;
		}
		SelectPeopleBaseModel.DoctorConfigModle doctorConfig = model.doctorConfig;
		// From here the list is reused for doctors. A non-null doctor display list replaces the
		// colleague ids gathered above; otherwise the doctor required ids are appended after them.
		// Whatever results is sent to getUserId as openIds.
		if (doctorConfig.displayIdList != null) {
			mDisplayIdList = doctorConfig.displayIdList;
		}
		if (doctorConfig.requiredIdList != null) {
			mDisplayIdList.addAll(doctorConfig.requiredIdList);
		}
		// Because mSelectMod is 3, getUserId's success callback shows DOCTOR_AND_COLLEAGUE instead
		// of PEOPLE.
		getUserId(mDisplayIdList, mRequiredIdList);
		if (doctorConfig.multipleChoice != null
				&& TextUtils.equals(doctorConfig.multipleChoice, "1")) {		//是否单选
			mDoctorSingleSelect = false;
		}
		if (doctorConfig.isOnlyDisplay != null
				&& TextUtils.equals(doctorConfig.isOnlyDisplay, "1")) {		//是否只显示
			mOnlyDoctorSingleList = true;
		}
	}

	/**
	 * 原生调用时选择医生和同事
	 */
	private void toDoctorAndWorkmateNative(SelectPeopleBaseModel model) {
		// Native ids are userIds, not openIds. This path therefore looks people up locally by
		// userId and makes no network call.
		mSingleList = true;
		SelectPeopleBaseModel.WorkmateConfigModle workmateConfig = model.workmateConfig;
		if (mDisplayIdList == null) {
			mSingleList = false;
			mDisplayIdList = new ArrayList<>();
		} else {
			mSingleList = true;
		}
		if (mRequiredIdList == null) {
			mRequiredIdList = new ArrayList<>();
		}
		if (workmateConfig.displayIdList != null) {
			mDisplayIdList.addAll(workmateConfig.displayIdList);
		}
		// Required ids go into both lists, so they are looked up and then locked. Display-only ids
		// also go into the strip, marked select instead of defaultSelect. For example, display
		// [u1] with required [u2] gives lookup [u1, u2]; u2 is locked, and u1 is preselected but
		// removable.
		if (workmateConfig.requiredIdList != null) {
			mDisplayIdList.addAll(workmateConfig.requiredIdList);
			mRequiredIdList.addAll(workmateConfig.requiredIdList);
		}
		if (mDisplayIdList.size() != 0) {
			List<CompanyContactListEntity> entities = mContactDao.queryByUserIdss(mDisplayIdList);
			for (CompanyContactListEntity entity: entities){
				if (mRequiredIdList.contains(entity.userId)){
					entity.defaultSelect = true;
					mDefaultSelected.add(entity);
					mAddListData.add(entity);
				} else if (mDisplayIdList.contains(entity.userId)) {
					entity.select = true;
					mAddListData.add(entity);
				}
			}
		}
		if (workmateConfig.multipleChoice != null
				&& TextUtils.equals(workmateConfig.multipleChoice, "1")) {		//是否单选
			mColleagueSingleSelect = false;
		}
		if (workmateConfig.isOnlyDisplay != null
				&& TextUtils.equals(workmateConfig.isOnlyDisplay, "1")) {		//是否只显示
			mOnlyColleagueSingleList = true;
		}
		// The colleague lookup has already run, so replacing mDisplayIdList here only changes
		// which ids the doctor query below uses. mRequiredIdList keeps the colleague ids and gains
		// the doctor ones.
		SelectPeopleBaseModel.DoctorConfigModle doctorConfig = model.doctorConfig;
		if (doctorConfig.displayIdList != null) {
			mDisplayIdList = doctorConfig.displayIdList;
		}
		if (doctorConfig.requiredIdList != null) {
			mDisplayIdList.addAll(doctorConfig.requiredIdList);
			mRequiredIdList.addAll(doctorConfig.requiredIdList);
		}
		if (doctorConfig.multipleChoice != null
				&& TextUtils.equals(doctorConfig.multipleChoice, "1")) {		//是否单选
			mDoctorSingleSelect = false;
		}
		if (doctorConfig.isOnlyDisplay != null
				&& TextUtils.equals(doctorConfig.isOnlyDisplay, "1")) {		//是否只显示
			mOnlyDoctorSingleList = true;
		}
		// Doctors go through the same split against the local doctor table: required ones are
		// locked, and other listed ones are preselected.
		if (mDisplayIdList != null && mDisplayIdList.size() > 0) {
			List<Doctor> doctors = mDoctorDao.queryByUserIds(mDisplayIdList);
			for (Doctor doctor : doctors) {
				if (mRequiredIdList.contains(doctor.userId)) {
					doctor.defaultSelect = true;
					mDefaultSelected.add(doctor);
					mAddListData.add(doctor);
				} else if (mDisplayIdList.contains(doctor.userId)) {
					doctor.select = true;
					mAddListData.add(doctor);
				}
			}
		}
		// upDataCount only sets the confirm button, reading its count from the adapter.
		changeFragment(DOCTOR_AND_COLLEAGUE);
		upDataCount();
		
	}

	/**
	 * 点击事件集合
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.rl_back:
			// The current fragment gets the press first through backViewClick. A false return
			// means the fragment has taken the press itself, and the activity neither changes
			// fragment nor finishes.
			boolean click = true;
			if (mCurrentSelectFragment != null) {
				click = mCurrentSelectFragment.backViewClick();
			}
			if (click) {
				// Pops the top fragment and redisplays the one below without pushing it again. For
				// example, history [PEOPLE, BASE_DOCTOR] becomes [PEOPLE] and PEOPLE is shown.
				// With one entry left, onBackPressed asks backViewClick again and then finishes.
				if (mFragmentStack.size() >= 2) {
					mFragmentStack.remove(mFragmentStack.size() - 1);
					Fragment fragment = mFragmentStack.get(mFragmentStack.size() - 1);
					changeFragment(fragment);
				} else {
					onBackPressed();
				}
			}
			break;
		// upDataCount makes this button clickable only while the adapter has entries.
		case R.id.btn_add:
			selectOver(mAddListData);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key skips the fragment history. Once the fragment allows it, the
		// activity finishes even if several fragments were pushed.
		boolean click = true;
		if (mCurrentSelectFragment != null) {
			click = mCurrentSelectFragment.backViewClick();
		}
		if (click){
			finish();
		}
	}

	/**
	 * 更新数据
	 */
	public void upData(){
		// Any code that changes mAddListData must call this afterwards, so the strip and the
		// button count match the list.
		mHaveSelectedAdapter.notifyDataSetChanged();
		upDataCount();
	}

	public void upDataCount(){
		// For example, a count of 3 gives an enabled button reading "确定(3)", and a count of 0
		// gives a disabled button with the plain label.
		int count = mHaveSelectedAdapter.getCount();
		if (count > 0) {
			mBtnAdd.setClickable(true);
			mBtnAdd.setBackgroundResource(R.drawable.selector_btn_start);
			mBtnAdd.setText("确定(" + count + ")");
		} else {
			mBtnAdd.setBackgroundResource(R.drawable.selector_btn_start_unenable);
			mBtnAdd.setClickable(false);
			mBtnAdd.setText("确定");
		}
	}

	/**
	 * 确定后返回选择结果
	 * 原生调用直接返回用户集合，否则转换成openId后以eventbus事件或Activity结果返回
	 */
	private void selectOver(ArrayList<BaseSearch> addListData){
		// Native mode finishes synchronously with no network request. mStartMod is not consulted
		// on this path.
		if (mModel.isNative){
			// Only colleagues and doctors produce maps; department entries are cast but add
			// nothing. Both id and userId carry the userId, and doctor maps also carry hospitalId.
			ArrayList<HashMap<String, String>> userMaps = new ArrayList<>();
			//遍历添加集合
			for (BaseSearch search : addListData) {		    
				if (search instanceof CompanyContactListEntity) {													//同事
					CompanyContactListEntity entity = (CompanyContactListEntity) search;
					HashMap<String, String> hashMap = new HashMap<>();
					hashMap.put(NATIVE_TYPE,    NATIVE_WORKMATE);
					hashMap.put(NATIVE_USER_ID, entity.userId);
					hashMap.put(NATIVE_ID,      entity.userId);
					hashMap.put(NATIVE_NAME,    entity.name);
					hashMap.put(NATIVE_PIC,     entity.headPicFileName);
					userMaps.add(hashMap);
				} else if (search instanceof OrgEntity.Data) {														//部门
					OrgEntity.Data data = (OrgEntity.Data) search;
				} else if (search instanceof CompanyDepment.Data.Depaments) {										//部门
					CompanyDepment.Data.Depaments depament = (CompanyDepment.Data.Depaments) search;
				} else if (search instanceof Doctor) {																//医生
					Doctor doctor = (Doctor) search;
					HashMap<String, String> hashMap = new HashMap<>();
					hashMap.put(NATIVE_TYPE,    NATIVE_DOCTOR);
					hashMap.put(NATIVE_USER_ID, doctor.userId);
					hashMap.put(NATIVE_ID,      doctor.userId);
					hashMap.put(NATIVE_NAME,    doctor.name);
					hashMap.put(NATIVE_PIC,     doctor.headPicFileName);
					hashMap.put(NATIVE_HOSPITAL_ID,  doctor.hospitalId);
					userMaps.add(hashMap);
				}
			}
			Intent intent = new Intent();
			// The list of maps travels back in EXTRA_RETURN_RESULT with RESULT_OK.
			intent.putExtra(Intent.EXTRA_RETURN_RESULT, userMaps);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {	
			// event.mList is filled in three passes, which fixes its order: colleagues first, then
			// departments, then doctors, which are appended only when the openId request returns.
			event.mode = mStartMod;
			event.mList.clear();
			mQAModelList = null;
			mQABaseSearchList = null;
			// mQAModelList gathers colleague models and OrgEntity department models.
			// mQABaseSearchList gathers colleague entities and, further down, doctors. Both stay
			// null when nothing of their kind is picked, and both feed the START_MOD_APP result
			// methods.
			modelList = new ArrayList<>();
			//遍历添加集合
			for (BaseSearch search : mAddListData) {		    
				if (search instanceof CompanyContactListEntity) {		//同事
					CompanyContactListEntity entity = (CompanyContactListEntity) search;
					AddressBookModel model = new AddressBookModel();
					model.openId = entity.openId;
					model.name = entity.name;
					model.type = "workmate";
					modelList.add(model);
					if (mQAModelList == null){
						mQAModelList = new ArrayList<>();
					}
					mQAModelList.add(model);
					if (mQABaseSearchList == null){
						mQABaseSearchList = new ArrayList<>();
					}
					mQABaseSearchList.add(entity);
				} 
			}
			event.mList.addAll(modelList);			//添加到mList中
			modelList = new ArrayList<>();
					
			for (BaseSearch search : mAddListData) {					//部门
				if (search instanceof OrgEntity.Data) {	
					OrgEntity.Data department = (OrgEntity.Data) search;
					AddressBookModel model = new AddressBookModel();
					model.type = "department";
					model.name = department.name;
					model.id = department.id;
					model.parentId = department.parentId;
					model.path = department.treePath;
					if (mQAModelList == null){
						mQAModelList = new ArrayList<>();
					}
					mQAModelList.add(model);
					// With sub-departments included, the event gets the picked department followed
					// by all its descendants, but mQAModelList keeps only the picked department.
					if (mIncludeSubDepartments) {
						modelList.add(model);
						addChildrenDepartment(department, modelList);
					} else
						modelList.add(model);
				} else if (search instanceof CompanyDepment.Data.Depaments) {		//部门
					// Departments of this type reach the event only, never mQAModelList, so the
					// START_MOD_APP department results do not include them.
					CompanyDepment.Data.Depaments department = (CompanyDepment.Data.Depaments) search;
					AddressBookModel model = new AddressBookModel();
					model.type = "department";
					model.name = department.name;
					model.id = department.id;
					model.parentId = department.parentId;
					model.path = department.treePath;
					modelList.add(model);
				} 
			}
			event.mList.addAll(modelList);			//添加到mList中
			// modelList is emptied here and then refilled with doctor models inside the success
			// callback below.
			modelList.clear();
					
			// Doctors are reported by openId, so their userIds are collected here for the server
			// to translate.
			List<String> userIds = new ArrayList<>();
			for (BaseSearch search : addListData){					//医生
				if (search instanceof Doctor) {	
					Doctor doctor = (Doctor) search;
					userIds.add(doctor.userId);
					if (mQABaseSearchList == null){
						mQABaseSearchList = new ArrayList<>();
					}
					mQABaseSearchList.add(doctor);
				}
			}

			JSONObject object = new JSONObject();
			
			// The request is sent even when no doctor was picked, so every non-native confirm
			// waits on it. If it fails, the dialog closes, nothing is returned and the picker
			// stays open.
			mDialog.show();
			
			object.put("userIdList", userIds);
			String json = object.toString();
			Log.e("dev :", "133 : PeopleSelectLibActivity : getUserId : " + json);
			new HttpManager<OpenIds>().post(this, Constants.GET_OPENID, OpenIds.class,Params.getFilterMeetingParams(UserInfo.getInstance(this).getSession()), 
					new HttpManager.OnHttpListener<OpenIds>() {
				@Override
				public void onSuccess(Result response) {
					mDialog.dismiss();
							
					if (response instanceof OpenIds) {
						OpenIds openIds = (OpenIds) response;
						ArrayList<OpenIds.Data> datas = openIds.data;
						// Each returned pair supplies the openId, while name and hospitalId come
						// from the local doctor table, looked up by userId.
						for(OpenIds.Data data : datas){
							Doctor doctor = mDoctorDao.queryDoctorByUserId(data.userId);
							AddressBookModel model = new AddressBookModel();
							model.openId = data.openId;
							model.hospitalId = doctor.hospitalId;
							model.name = doctor.name;
							model.type = "doctor";
							modelList.add(model);
						}
						event.mList.addAll(modelList);
					}
					Log.e("dev :", "363 : PeopleSelectLibActivity : onSuccess : " + event);
					// START_MOD_APP callers get an activity result shaped by RESULT_CODE. Every
					// other caller gets the event on the default EventBus, and the activity then
					// closes.
					if (TextUtils.equals(mStartMod, START_MOD_APP)){
						String code = getIntent().getStringExtra(RESULT_CODE);							//获取code码
						switch (code == null ? "" : code){
						case CODE_COLLEAGUE:				//同事
							getColleague();		
							break;
						case CODE_DEPARTMENT_ID:			//获取部门ids
							getDepartmentIds();			
							break;
						case CODE_DEPARTMENT_ID_AND_NAME:	//获取部门名称与ids
							getDepartmentIdAndName();	
							break;
						case CODE_DEPARTMENT_ALL:			//获取部门全部数据
							getDepartmentAll();	
							break;
						default:
							getDepartmentIds();
							break;
						}
					} else {
						EventBus.getDefault().post(event);
						finish();							//关闭Activity
					}
					Log.e("dev :", "138 : PeopleSelectLibActivity : onSuccess : ");
				}

				@Override
				public void onSuccess(ArrayList<OpenIds> response) {

				}

				@Override
				public void onFailure(Exception e, String errorMsg, int errorTyp) {
					mDialog.dismiss();
				}
			}, false, 1, json);

		}
	}
	
	/**
	 * Serialises mQAModelList with Gson. If no colleague or OrgEntity department was picked, the
	 * list is null and Gson writes the text null.
	 */
	public void getDepartmentAll(){
		Gson gson = new Gson();
		String json = gson.toJson(mQAModelList);
		Intent intent = new Intent();
		intent.putExtra("departments", json);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 返回部门的id和名称
	 */
	private void getDepartmentIdAndName(){
		// For example, departments 5 "A" and 7 "B" first build "[,{id=5,name=A},{id=7,name=B}]".
		// replaceFirst then drops the first comma, giving "[{id=5,name=A},{id=7,name=B}]". With no
		// departments the string stays "[]".
		String departments = "[";
		if (mQAModelList != null) 
			for (AddressBookModel model : mQAModelList) {
				if (TextUtils.equals(model.type, "department")) {
					departments += ",{id=" + model.id + ",name=" + model.name + "}";
				}
			}
		departments += "]";
		Intent intent = new Intent();
		intent.putExtra("departments", departments.replaceFirst(",", "") );
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 返回部门ids
	 */
	private void getDepartmentIds(){
		// Each department id gets a comma in front of it, so ids 5 and 7 give ",5,7", and no
		// departments give an empty string.
		String departments = "";
		if (mQAModelList != null) 
			for (AddressBookModel model : mQAModelList) {
				if (TextUtils.equals(model.type, "department")) {
					departments += "," + model.id;
				}
			}
		Intent intent = new Intent();
		intent.putExtra("departments", departments);
		setResult(RESULT_OK, intent);
		finish();
	}	
	
	/**
	 * 同事信息	
	 */
	public void getColleague(){
		// Picked doctors come back here too, because the doctor loop adds them to
		// mQABaseSearchList. callSelectDoctorActivity requests CODE_COLLEAGUE, so its doctor picks
		// return through this method.
		Gson gson = new Gson();
		String json = gson.toJson(mQABaseSearchList);
		Intent intent = new Intent();
		intent.putExtra("colleagues", json);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Adds all direct children first and then recurses into each child in turn. For example, A
	 * with children B and C, where B has child D, appends B, C, D after A's model, which the
	 * caller has already added. A null department or empty subList appends nothing.
	 */
	private void addChildrenDepartment(OrgEntity.Data department, List<AddressBookModel> modelList){
		if (department != null && department.subList != null && department.subList.size() > 0){
			ArrayList<OrgEntity.Data> subList = department.subList;
			for (OrgEntity.Data data : subList){
				AddressBookModel model = new AddressBookModel();
				model.type = "department";
				model.name = data.name;
				model.id = data.id;
				model.parentId = data.parentId;
				model.path = data.treePath;
				modelList.add(model);
			}
		}
		if (department != null && department.subList != null && department.subList.size() > 0){
			ArrayList<OrgEntity.Data> subList = department.subList;
			for (OrgEntity.Data data : subList){
				if (department.subList.size() > 0){
					addChildrenDepartment(data, modelList);
				}
			}
		}
	}
	
	/**
	 * 根据openId获取医生userId并初始化医生列表
	 */
	private void getUserId(final List<String> displayIdList, final List<String> requiredIdList){
		// The server translates openIds to userIds. Those doctors are then loaded locally, ordered
		// into mPeoples and preselected. Nothing is shown until the request succeeds, and a
		// failure only closes the dialog.
		JSONObject object = new JSONObject();
		
		mDialog.show();
		
		object.put("openIdList", displayIdList);
		String json = object.toString();
		Log.e("dev :", "133 : PeopleSelectLibActivity : getUserId : " + json);
		new HttpManager<OpenIds>().post(this, Constants.GET_USERID, OpenIds.class,Params.getFilterMeetingParams(UserInfo.getInstance(this).getSession()), 
				new HttpManager.OnHttpListener<OpenIds>() {
			@Override
			public void onSuccess(Result response) {
				if (response instanceof OpenIds) {
					OpenIds openIds = (OpenIds) response;
					ArrayList<OpenIds.Data> datas = openIds.data;
					List<String> ids = new ArrayList<>();
					for(OpenIds.Data data : datas){
						ids.add(data.userId);
					}
					List<Doctor> doctors = mDoctorDao.queryByUserIds(ids);
					sortDoctor(doctors);					//将医生排序形成显示数据
					// doctorTemp is a probe with only userId set. Finding the loaded Doctor in
					// mPeoples therefore depends on Doctor.equals matching on that field.
					Doctor doctorTemp = new Doctor();
					for(OpenIds.Data data : datas){
						if (requiredIdList.contains(data.openId)){
							doctorTemp.userId = data.userId;
							int indexOf = mPeoples.indexOf(doctorTemp);
							if (indexOf >= 0) {
								Doctor doctor = (Doctor) mPeoples.get(indexOf);
								if (doctor != null) {
									doctor.defaultSelect = true;
									mDefaultSelected.add(doctor);
									mAddListData.add(doctor);
								}
							}
						} 
					}
					// Mode 3, doctor and colleague, shows the combined fragment; every other mode
					// shows the PEOPLE list.
					if (mSelectMod == 3) {
						changeFragment(DOCTOR_AND_COLLEAGUE);
					} else 
						changeFragment(PEOPLE);
					// mNoVDoctors was only staging for sortDoctor, and its entries are already
					// copied into mPeoples. Clearing it keeps the next sortDoctor call from
					// carrying them over.
					mNoVDoctors.clear();					//手动释放mNoVDoctors
					mDialog.dismiss();
					// changeFragment has just set mCurrentSelectFragment, so this call goes to the
					// newly shown fragment.
					mCurrentSelectFragment.getPeopleData();
					upData();
				}
				Log.e("dev :", "138 : PeopleSelectLibActivity : onSuccess : ");
			}

			@Override
			public void onSuccess(ArrayList<OpenIds> response) {

			}

			@Override
			public void onFailure(Exception e, String errorMsg, int errorTyp) {
				mDialog.dismiss();
			}
		}, false, 1, json);
	}

	/**
	 * @Descripton: 排序显示的医生
	 */
	private void sortDoctor(List<Doctor> doctors){
		// Verified doctors, those with status 1, are appended to mPeoples as they are met, and the
		// rest follow after them. For example, d1 (1), d2 (0), d3 (1) append d1, d3, d2.
		// mNoVDoctors must be empty on entry.
		for (Doctor doctor : doctors){
			if (doctor.status == 1)
				mPeoples.add(doctor);	//认证医集合
			else 
				mNoVDoctors.add(doctor);//未认医集合
		}
		mPeoples.addAll(mNoVDoctors);
	}

	/**
	 * 加载Fragment
	 *
	 * @param i 数组位置
	 */
	public void changeFragment(int i) {
		// i must be one of the index constants; any other value makes List.get throw.
		Fragment fragment = mFragments.get(i);
		if (fragment instanceof BaseSelectFragment) {
			mCurrentSelectFragment = (BaseSelectFragment) fragment;
		}
		FragmentUtils.changeFragment(getSupportFragmentManager(),
				R.id.people_select_contain, mFragments, i);
		// Pushed on every call, including repeats, so calling toSelectDoctor twice leaves two
		// BASE_DOCTOR entries for back to pop.
		mFragmentStack.add(fragment);
	}

	/**
	 * 回退Fragment
	 *
	 * @param fragment
	 */
	private void changeFragment(Fragment fragment) {
		if (fragment instanceof BaseSelectFragment) {
			mCurrentSelectFragment = (BaseSelectFragment) fragment;
		}
		// Only entries taken from mFragmentStack are passed here, and they all come from
		// mFragments, so indexOf finds them.
		int i = mFragments.indexOf(fragment);
		FragmentUtils.changeFragment(getSupportFragmentManager(),
				R.id.people_select_contain, mFragments, i);
	}
	
	
	/**
	 * 设置已经选择的item
	 */
	public PeopleHaveSelectedAdapter mHaveSelectedAdapter;									

	/**
	 * 设置添加后的item
	 */
	private void setAddListView() {
		// The adapter shares this list object, so adding or removing entries followed by upData is
		// enough to redraw the strip.
		mAddListData = new ArrayList<>();
		//添加Adapter
		mHaveSelectedAdapter = new PeopleHaveSelectedAdapter(this, mAddListData);
		mAddListView.setAdapter(mHaveSelectedAdapter);
		//添加事件
		mAddListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap removes the entry unless it is locked. The handler then finds the same
				// person or department in the visible fragment's list and flips its flag, so that
				// fragment's tick matches the strip.
				BaseSearch search = (BaseSearch) mHaveSelectedAdapter.getItem(position);
				if (search instanceof Doctor) {
					Doctor doctor = (Doctor) search;
					if (mAddListData.contains(doctor)){
						// Locked entries are skipped before anything changes, so they remain in
						// the strip and stay ticked.
						if (doctor.defaultSelect) return;		//默认选择不可删除

						mAddListData.remove(doctor);
						upData();
						
						// BaseDoctorSelectFragment keeps its own mPeoples, while the PEOPLE and
						// combined fragments show the activity's list. Each branch therefore
						// searches the list the visible fragment draws from.
						if(mCurrentSelectFragment instanceof BaseDoctorSelectFragment){
							BaseDoctorSelectFragment baseDoctorSelectFragment = (BaseDoctorSelectFragment) mCurrentSelectFragment;
							List<BaseSearch> peopleData = baseDoctorSelectFragment.mPeoples;
							int indexOf = peopleData.indexOf(doctor);
							if (indexOf >= 0) {
								BaseSearch baseSearch = peopleData.get(indexOf);
								if (baseSearch instanceof Doctor) {
									Doctor newDoctor = (Doctor) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									mCurrentSelectFragment.upDataChange();
								} 
							}
						} else if (mCurrentSelectFragment instanceof PeopleSelectFragment){
							int indexOf = mPeoples.indexOf(doctor);
							if (indexOf >= 0) {
								BaseSearch baseSearch = mPeoples.get(indexOf);
								if (baseSearch instanceof Doctor) {
									Doctor newDoctor = (Doctor) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									mCurrentSelectFragment.upDataChange();
								} else if (baseSearch instanceof CompanyContactListEntity) {
									CompanyContactListEntity newDoctor = (CompanyContactListEntity) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									mCurrentSelectFragment.upDataChange();
								} 
							}
						} else if (mCurrentSelectFragment instanceof DoctorAndColleagueSelectFragment){
							int indexOf = mPeoples.indexOf(doctor);
							if (indexOf >= 0) {
								BaseSearch baseSearch = mPeoples.get(indexOf);
								if (baseSearch instanceof Doctor) {
									Doctor newDoctor = (Doctor) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									mCurrentSelectFragment.upDataChange();
								} else if (baseSearch instanceof CompanyContactListEntity) {
									CompanyContactListEntity newDoctor = (CompanyContactListEntity) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									mCurrentSelectFragment.upDataChange();
								} 
							}
						}
					}
				} else if (search instanceof CompanyContactListEntity) {
					CompanyContactListEntity doctor = (CompanyContactListEntity) search;
					if (mAddListData.contains(doctor)){
						if (doctor.defaultSelect) return;		//默认选择不可删除
						mAddListData.remove(doctor);
						upData();
						if(mCurrentSelectFragment instanceof BaseColleagueSelectFragment){
							BaseColleagueSelectFragment baseDoctorSelectFragment = (BaseColleagueSelectFragment) mCurrentSelectFragment;
							List<BaseSearch> peopleData = baseDoctorSelectFragment.mPeoples;
							int indexOf = peopleData.indexOf(doctor);
							if (indexOf >= 0) {
								BaseSearch baseSearch = peopleData.get(indexOf);
								if (baseSearch instanceof CompanyContactListEntity) {
									CompanyContactListEntity newDoctor = (CompanyContactListEntity) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									// The colleague fragment also redraws its inner list view and
									// search view, so the tick clears in both.
									mCurrentSelectFragment.upDataChange();
									((BaseColleagueSelectFragment)mCurrentSelectFragment).mPeopleSelectView.upDataChange();
									((BaseColleagueSelectFragment)mCurrentSelectFragment).mPeopleSelectSearchView.upDataChange();
								} 
							}
						} else if (mCurrentSelectFragment instanceof PeopleSelectFragment){
							int indexOf = mPeoples.indexOf(doctor);
							if (indexOf >= 0) {
								BaseSearch baseSearch = mPeoples.get(indexOf);
								if (baseSearch instanceof Doctor) {
									Doctor newDoctor = (Doctor) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									mCurrentSelectFragment.upDataChange();
								} else if (baseSearch instanceof CompanyContactListEntity) {
									CompanyContactListEntity newDoctor = (CompanyContactListEntity) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									mCurrentSelectFragment.upDataChange();
								} 
							}
						} else if (mCurrentSelectFragment instanceof DoctorAndColleagueSelectFragment){
							int indexOf = mPeoples.indexOf(doctor);
							if (indexOf >= 0) {
								BaseSearch baseSearch = mPeoples.get(indexOf);
								if (baseSearch instanceof Doctor) {
									Doctor newDoctor = (Doctor) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									mCurrentSelectFragment.upDataChange();
								} else if (baseSearch instanceof CompanyContactListEntity) {
									CompanyContactListEntity newDoctor = (CompanyContactListEntity) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									mCurrentSelectFragment.upDataChange();
								} 
							}
						}
					}
				} else if (search instanceof CompanyDepment.Data.Depaments) {
					CompanyDepment.Data.Depaments doctor = (CompanyDepment.Data.Depaments) search;
					if (mAddListData.contains(doctor)){
						if (doctor.defaultCheck) return;		//默认选择不可删除
						mAddListData.remove(doctor);
						upData();
						if(mCurrentSelectFragment instanceof BaseColleagueSelectFragment){
							BaseColleagueSelectFragment baseDoctorSelectFragment = (BaseColleagueSelectFragment) mCurrentSelectFragment;
							List<BaseSearch> peopleData = baseDoctorSelectFragment.mPeoples;
							int indexOf = peopleData.indexOf(doctor);
							if (indexOf >= 0) {
								BaseSearch baseSearch = peopleData.get(indexOf);
								if (baseSearch instanceof Doctor) {
									Doctor newDoctor = (Doctor) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									mCurrentSelectFragment.upDataChange();
								} 
							}
						} else if (mCurrentSelectFragment instanceof PeopleSelectFragment){
							int indexOf = mPeoples.indexOf(doctor);
							if (indexOf >= 0) {
								BaseSearch baseSearch = mPeoples.get(indexOf);
								if (baseSearch instanceof Doctor) {
									Doctor newDoctor = (Doctor) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									mCurrentSelectFragment.upDataChange();
								} else if (baseSearch instanceof CompanyContactListEntity) {
									CompanyContactListEntity newDoctor = (CompanyContactListEntity) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									mCurrentSelectFragment.upDataChange();
								} 
							}
						} else if (mCurrentSelectFragment instanceof DoctorAndColleagueSelectFragment) {
							int indexOf = mPeoples.indexOf(doctor);
							if (indexOf >= 0) {
								BaseSearch baseSearch = mPeoples.get(indexOf);
								if (baseSearch instanceof Doctor) {
									Doctor newDoctor = (Doctor) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									mCurrentSelectFragment.upDataChange();
								} else if (baseSearch instanceof CompanyContactListEntity) {
									CompanyContactListEntity newDoctor = (CompanyContactListEntity) baseSearch;
									newDoctor.haveSelect = !newDoctor.haveSelect ;
									mCurrentSelectFragment.upDataChange();
								} 
							}
						}
					}
				} else if (search instanceof OrgEntity.Data) {						//识别为向下查找的可多选择部门
					OrgEntity.Data department = (OrgEntity.Data) search;
					// Locked departments are ignored before the contains check.
					if (department.defaultCheck)	
						return;
					if (mAddListData.contains(department)){
						mAddListData.remove(department);
						upData();
						// In the company fragment the department is looked up in the current
						// level's list, and its isCheck is flipped.
						if(mCurrentSelectFragment instanceof CompanySelectFragment){
							CompanySelectFragment baseDoctorSelectFragment = (CompanySelectFragment) mCurrentSelectFragment;
							ArrayList<OrgEntity.Data> departmentsList = baseDoctorSelectFragment.mDepartmentsList;
							int indexOf = departmentsList.indexOf(department);
							if (indexOf >= 0) {
								OrgEntity.Data data = departmentsList.get(indexOf);
								data.isCheck = !data.isCheck ;
								mCurrentSelectFragment.upDataChange();
							} 
						} else if (mCurrentSelectFragment instanceof BaseDepartmentSelectFragment){
							BaseDepartmentSelectFragment fragment = (BaseDepartmentSelectFragment) mCurrentSelectFragment;
							ArrayList<OrgEntity.Data> departmentsList = fragment.mDepartmentsList;
							ArrayList<ArrayList<OrgEntity.Data>> departmentsStack = fragment.mDepartmentsStack;
							int indexOf = departmentsList.indexOf(department);
							if (indexOf >= 0) {
								OrgEntity.Data data = departmentsList.get(indexOf);
								data.isCheck = !data.isCheck ;
								mCurrentSelectFragment.upDataChange();
							} else if (mIncludeSubDepartments) {
								// When sub-departments are included and the department is not on
								// the current level, the fragment is told to update its parents.
								// Descendants in every stacked level are then unlocked: an entry
								// counts as a descendant when its treePath contains the
								// department's treePath.
								if (TextUtils.equals(department.parentId, "0"))
									CompanySelectFragment.companySelect = false;		//顶级节点主动添加后，取消全选图标
								fragment.upDataParentChange(department);
								ArrayList<OrgEntity.Data> subList = department.subList;
								if (subList != null && subList.size() > 0) {
									for (ArrayList<OrgEntity.Data> datas : departmentsStack) {			//回退时的所有筛选源
										for (OrgEntity.Data data : datas) {
											if (data.treePath.contains(department.treePath)) {
												data.defaultCheck = false;							//去掉回退数据源中该部门下的默认锁定
											}
										}
									}
									
									// The current level must be non-empty here. Its first entry
									// stands for the whole level: if that entry lies under the
									// removed department, every entry on the level is unlocked and
									// redrawn.
									OrgEntity.Data data = departmentsList.get(0);						//同一状态
									if (data.treePath.contains(department.treePath)) {
										for (OrgEntity.Data data1 : departmentsList) {
											data1.defaultCheck = false;									//重新设置默认为非默认状态
										}
										mCurrentSelectFragment.upDataChange();
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 初始化fragment
	 */
	private void initFragment(){
		//Fragment集合的初始化
		mFragmentStack = new ArrayList<>();
		// Add order fixes the indexes, PEOPLE at 0 through COMPANY at 6, matching the constants at
		// the top of the class.
		mFragments = new ArrayList<>();

		//通用列表
		PeopleSelectFragment doctorSelectFragment = new PeopleSelectFragment();
		doctorSelectFragment.setSelectPeopleActivityInterface(mChangedListener);
		mFragments.add(doctorSelectFragment);

		BaseDoctorSelectFragment baseDoctorSelectFragment = new BaseDoctorSelectFragment();
		baseDoctorSelectFragment.setSelectPeopleActivityInterface(mChangedListener);
		mFragments.add(baseDoctorSelectFragment);

		BaseColleagueSelectFragment baseColleagueSelectFragment = new BaseColleagueSelectFragment();
		baseColleagueSelectFragment.setSelectPeopleActivityInterface(mChangedListener);
		mFragments.add(baseColleagueSelectFragment);

		BaseDepartmentSelectFragment baseDepartmentSelectFragment = new BaseDepartmentSelectFragment();
		baseDepartmentSelectFragment.setSelectPeopleActivityInterface(mChangedListener);
		mFragments.add(baseDepartmentSelectFragment);
		
		DoctorAndColleagueSelectFragment doctorAndColleagueSelectFragment = new DoctorAndColleagueSelectFragment();
		doctorAndColleagueSelectFragment.setSelectPeopleActivityInterface(mChangedListener);
		mFragments.add(doctorAndColleagueSelectFragment);
		
		ColleagueAndDepartmentSelectFragment colleagueAndDepartmentSelectFragment = new ColleagueAndDepartmentSelectFragment();
		colleagueAndDepartmentSelectFragment.setSelectPeopleActivityInterface(mChangedListener);
		mFragments.add(colleagueAndDepartmentSelectFragment);
		
		CompanySelectFragment companySelectFragment = new CompanySelectFragment();
		companySelectFragment.setSelectPeopleActivityInterface(mChangedListener);
		mFragments.add(companySelectFragment);
		
		
	}

	/**
	 * 编辑AddListData
	 * 
	 * @param search
	 */
	private void upDataAddList(BaseSearch search){
		// Adds when the entry's flag is set and removes it otherwise. add does not check for an
		// existing equal entry, while remove drops only the first equal one.
		if (search instanceof Doctor) {
			Doctor doctor = (Doctor) search;
			if (doctor.haveSelect) {
				mAddListData.add(doctor);
			} else {
				mAddListData.remove(doctor);
			}
			
		} else if (search instanceof CompanyContactListEntity) {
			CompanyContactListEntity entity = (CompanyContactListEntity) search;
			if (entity.haveSelect) {
				mAddListData.add(entity);
			} else {
				mAddListData.remove(entity);
			}
		} else if (search instanceof CompanyDepment.Data.Depaments) {
			CompanyDepment.Data.Depaments entity = (CompanyDepment.Data.Depaments) search;
			if (entity.check) {
				mAddListData.add(entity);
			} else {
				mAddListData.remove(entity);
			}
		}
	}

	/**
	 * Bridge that fragments use to read the configured flags and lists and to report tick changes.
	 * The three temp fields remember the last single-select pick of each type, so picking another
	 * one can drop it from the strip.
	 */
	public class MySelectPeopleActivityInterface implements SelectPeopleActivityInterface{
		private CompanyContactListEntity colleagueTemp;
		private CompanyDepment.Data.Depaments departmentTemp;
		private Doctor doctorTemp;

		@Override
		public List<BaseSearch> getPeoples() {
			return mPeoples;
		}

		@Override
		public boolean isHidNotAllocation() {
			return mHidNotAllocation;
		}

		@Override
		public boolean isSingleSelect(){
			return mSingleSelect;
		}

		@Override
		public boolean isDoctorSingleSelect() {
			return mDoctorSingleSelect;
		}

		@Override
		public boolean isColleagueSingleSelect() {
			return mColleagueSingleSelect;
		}

		@Override
		public boolean isDepartmentSingleSelect() {
			return mDepartmentSingleSelect;
		}

		@Override
		public boolean isIncludeSubDepartments() {
			return mIncludeSubDepartments;
		}

		@Override
		public List<String> getWhiteList() {
			return mWhiteList;
		}
		
		@Override
		public List<String> getRequiredIdList() {
			return mRequiredIdList;
		}

		@Override
		public List<OrgEntity.Data> getDepartRequiredIdList() {
			return mDepartRequiredIdList;
		}
		
		@Override
		public List<OrgEntity.Data> getDepartSelectedIdListt() {
			return mDepartSelectedIdList;
		}

		@Override
		public boolean isOnlyDoctorSingleSelect() {
			return mOnlyDoctorSingleList;
		}

		@Override
		public boolean isOnlyColleagueSingleSelect() {
			return mOnlyColleagueSingleList;
		}

		@Override
		public int selectMod() {
			return mSelectMod;
		}

		@Override
		public boolean isSingleList() {
			return mSingleList;
		}

		@Override
		public boolean isOnlySingleList() {
			return mOnlySingleList;
		}

		@Override
		public BaseSearch checkBoxChanger(BaseSearch baseSearch) {
			if (baseSearch instanceof Doctor) {
				final Doctor doctor = (Doctor) baseSearch;
				// Single-select example: ticking A and then B removes A from the strip and adds B,
				// leaving the strip as [B]. In multi-select, every tick is added or removed on its
				// own.
				if (mDoctorSingleSelect) {
					if (doctorTemp != null && !doctorTemp.equals(doctor)) {
						mAddListData.remove(doctorTemp);
					}
					upDataAddList(doctor);
					doctorTemp = doctor;
				} else 
					upDataAddList(doctor);
			} else if (baseSearch instanceof CompanyContactListEntity) {
				final CompanyContactListEntity entity = (CompanyContactListEntity) baseSearch;
				if (mColleagueSingleSelect) {
					if (colleagueTemp != null && !colleagueTemp.equals(entity)) {
						mAddListData.remove(colleagueTemp);
					}
					upDataAddList(entity);
					colleagueTemp = entity;
				} else
					upDataAddList(entity);
			} 
			upData();
			return baseSearch;
		}

		@Override
		public BaseSearch deepartmentCheckBoxChanger(OrgEntity.Data department) {
			// In single-select mode, checking a department clears the whole strip first, so it is
			// left as the only entry.
			if (mSingleSelect){
				if (department.isCheck) {
					mAddListData.clear();
					mAddListData.add(department);
				} else {
					mAddListData.remove(department);
				}
			} else {
				if (department.isCheck) {
					mAddListData.add(department);
				} else {
					mAddListData.remove(department);
				}
			}
			upData();
			return department;
		}

		@Override
		public BaseSearch deepartmentCheckBoxChanger2(CompanyDepment.Data.Depaments departments) {
			// Works like checkBoxChanger, but is driven by the department's check flag: unchecking
			// always removes the department, and in single-select mode checking another one drops
			// the previous one.
			if (mDepartmentSingleSelect) {
				if (departments.check) {
					if (departmentTemp != null && !departmentTemp.equals(departments)) {
						mAddListData.remove(departmentTemp);
					}
					upDataAddList(departments);
					departmentTemp = departments;
				} else {
					mAddListData.remove(departments);
				}
			} else {
				if (departments.check) {
					mAddListData.add(departments);
				} else {
					mAddListData.remove(departments);
				}
			}
			upData();
			return departments;
		}

		@Override
		public void toSelectDoctor() {
			changeFragment(BASE_DOCTOR);
		}

		@Override
		public void toSelectColleague() {
			// Mode 4 goes back to the combined colleague-and-department fragment; every other mode
			// opens the plain colleague picker.
			if (mSelectMod == 4) 
				changeFragment(DEPARTMENT_AND_COLLEAGUE);
			else 
				changeFragment(BASE_COLLEAGUE);
		}
	}
			
	/**
	 * 只选择医生
	 */
	public static void callSelectDoctorActivity(Activity mActivity , boolean isMultipleChoice , boolean isOnlyDisplay){
		String multipleChoice = "0";
		String OnlyDisplay = "0";
		if(isMultipleChoice){
			multipleChoice = "1";
		}
		if(isOnlyDisplay){
			OnlyDisplay = "1";
		}
		Intent intent = new Intent(mActivity, PeopleSelectLibActivity.class);
		intent.putExtra(PeopleSelectLibActivity.BASE_CONFIG, "{\"doctorSelectable\":\"1\",\"doctorConfig\":{\"multipleChoice\":\""+multipleChoice+"\",\"isOnlyDisplay\":\""+OnlyDisplay+"\"}}");
		intent.putExtra(PeopleSelectLibActivity.START_MOD, PeopleSelectLibActivity.START_MOD_APP);
		intent.putExtra(PeopleSelectLibActivity.RESULT_CODE, PeopleSelectLibActivity.CODE_COLLEAGUE);	//同事	
		mActivity.startActivityForResult(intent, 1004);
	}
			
	/**
	 * 只选择同事
	 */
	public static void callSelectColleagueActivity(Activity mActivity){
		Intent intent = new Intent(mActivity, PeopleSelectLibActivity.class);
		// An empty workmateConfig reaches toWorkmate with no id lists, so the full colleague
		// picker opens with nothing preselected.
		intent.putExtra(PeopleSelectLibActivity.BASE_CONFIG, "{\"workmateSelectable\":\"1\",\"workmateConfig\":{}}");
		intent.putExtra(PeopleSelectLibActivity.START_MOD, PeopleSelectLibActivity.START_MOD_APP);
		intent.putExtra(PeopleSelectLibActivity.RESULT_CODE, PeopleSelectLibActivity.CODE_COLLEAGUE);	//同事	
		mActivity.startActivityForResult(intent, 1004);
	}
	
	/**
	 * 创建同事和医生选择栏
	 */
	public static void callSelectColleagueOrDoctorActivity(Activity mActivity, int reqCode, ArrayList<HashMap<String, String>> users){
		Intent intent = new Intent(mActivity, PeopleSelectLibActivity.class);
		StringBuilder WId = new StringBuilder();	//存放同事userId
		StringBuilder DId = new StringBuilder();	//存放医生userId
		// Only each map's userId reaches the config, and it is sorted by type into a colleague or
		// doctor list; maps of any other type are skipped.
		for (HashMap<String, String> user : users) {
			String type = user.get(NATIVE_TYPE);
			if (TextUtils.equals(type, NATIVE_DOCTOR)) {				//医生 type = doctor
				String userId       = user.get(NATIVE_USER_ID);			//用户id
				String name         = user.get(NATIVE_NAME);			//用户名
				String headPicFileName = user.get(NATIVE_PIC);			//用户头像
				String hospitalId   = user.get(NATIVE_HOSPITAL_ID);		//用户所属医院ID
				
				DId.append(userId);
				DId.append(",");
			} else if (TextUtils.equals(type, NATIVE_WORKMATE)) {		//同事 type = workmate
				String userId       = user.get(NATIVE_USER_ID);			//用户id
				String name         = user.get(NATIVE_NAME);			//用户名
				String headPicFileName = user.get(NATIVE_PIC);			//用户头像
				WId.append(userId);
				WId.append(",");
			}
		}
		
		// Trims the trailing comma from each list. For example, doctor 7 with colleagues 3 and 4
		// gives "displayIdList":[7] and [3,4], with the ids inserted unquoted.
		if (WId.length() > 0)
			WId.delete(WId.length() - 1, WId.length());
		if (DId.length() > 0)
			DId.delete(DId.length() - 1, DId.length());
		intent.putExtra(BASE_CONFIG, "{\"isNative\":\"true\",\"doctorSelectable\":\"1\",\"doctorConfig\":{\"multipleChoice\":\"1\",\"displayIdList\":["+DId+"]},\"workmateSelectable\":\"1\",\"workmateConfig\":{\"multipleChoice\":\"1\",\"displayIdList\":["+WId+"]}}");
		intent.putExtra(START_MOD, START_MOD_APP);
		mActivity.startActivityForResult(intent, reqCode);
	}
}
