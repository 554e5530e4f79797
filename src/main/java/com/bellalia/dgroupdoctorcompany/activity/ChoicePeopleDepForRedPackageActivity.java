/*
 * Lets the user walk the company's organisation tree one level at a time and pick departments and
 * contacts for a red packet, then returns the picks to the caller. getOrganization posts the
 * current level id to the department-structure endpoint, and onSuccess fills the shared row list
 * with that level's departments. LoadContactsTask then appends the level's contacts from the local
 * database, in pages of 50 fetched by pulling up. The picks live in listsHorizon and are shown in
 * a horizontal strip; the row list, the strip and both adapters are notified together after each
 * change. A breadcrumb guider tracks the path, and the `from` field tells upDataGuiderList how to
 * change it once a response arrives. A group-session callback also covers opening, sharing to or
 * forwarding into a group chat.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellalia.common.async.SimpleResultListener;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.net.HttpManager.OnHttpListener;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.ChoicePeopleAdapterForRedPackageAdapter;
import com.bellalia.dgroupdoctorcompany.adapter.HorizonImageRedPackageAdapter;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.db.dbdao.RoleDao;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;
import com.bellalia.dgroupdoctorcompany.entity.RefreshRedPackage;
import com.bellalia.dgroupdoctorcompany.im.activity.RepresentGroupChatActivity;
import com.bellalia.dgroupdoctorcompany.im.events.AddGroupUserEvent;
import com.bellalia.dgroupdoctorcompany.im.utils.ChatActivityUtilsV2;
import com.bellalia.dgroupdoctorcompany.utils.CallIntent;
import com.bellalia.dgroupdoctorcompany.utils.CommonUitls;
import com.bellalia.dgroupdoctorcompany.utils.CompareDatalogic;
import com.bellalia.dgroupdoctorcompany.utils.ConditionLogic;
import com.bellalia.dgroupdoctorcompany.utils.FileSendUtils;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.dgroupdoctorcompany.views.GuiderHListView;
import com.bellalia.dgroupdoctorcompany.views.HorizontalListView;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.MessageSenderV2;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.imsdk.service.ImRequestManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own listener: OnHttpListener for the getOrganization responses,
 * OnItemClickListener for the breadcrumb and OnClickListener for the search, add and description
 * views.
 */
public class ChoicePeopleDepForRedPackageActivity extends BaseRedPackageActivity implements OnHttpListener, OnItemLongClickListener, OnClickListener, OnItemClickListener {


	CompanyContactDao companyContactDao;
	RoleDao roleDao;
	ChoicePeopleAdapterForRedPackageAdapter adapter;
	HorizonImageRedPackageAdapter addAdapter;
	HorizontalListView addlistview;
	/**
	 * Current selection of departments and contacts. onCreate fills it from
	 * CommonUitls.getListsHorizon(), the add-strip adapter displays it, and btn_add returns it to
	 * the caller.
	 */
	public static List<BaseSearch> listsHorizon;

	/**
	 * Rows of the level on screen. onSuccess puts the departments first, and LoadContactsTask then
	 * appends or replaces the contacts.
	 */
	ArrayList<BaseSearch> list;
	/**
	 * Contacts already in the group, taken from the intent. They get haveSelect set and are never
	 * passed to CommonUitls.addCompanyContactListEntity.
	 */
	ArrayList<CompanyContactListEntity> groupUsers;
	ListView listview;
	public String ids;
	String title = "";
	/**
	 * Org id of the level being shown, sent as orgId. "0" is the root, and at the root the
	 * empty-list tip is blank.
	 */
	public String idDep = "0";
	private TextView mSearch;
	private LinearLayout layout_search;

	private TextView mNoContactsTips;

	private String groupId;
	/**
	 * Paging state for levels with more than mPageSize users: mUserIdList holds all their ids and
	 * mPullIndex is the next page to load.
	 */
	private int mPageSize = 50;
	private ArrayList<Integer> mUserIdList;
	private int mPullIndex;

	/**
	 * Values stored in `from` before a reload, read by upDataGuiderList to push, cut back or pop
	 * the breadcrumb.
	 */
	private final int LISTVIEWITEMCLICK = 1;
	private final int GUIDERITEMCLICK = 2;
	private final int BACKCLICK = 3;

	private PullToRefreshScrollView mPullToRefreshScrollView;
	private GuiderHListView mListGuider;
	private String partName;
	/**
	 * Breadcrumb index the user tapped; addBackTask uses it after the reload.
	 */
	private int currentPosition = 0;

	SessionGroup groupTool;
	private TextView mTvDes;
	private boolean inWork;
	private String groupIds;
	private ForwardMsgInfo msgInfo;
	private boolean mShare;
	private ArchiveItem mItem;
	private String pareid;
	private String partId;
	public GroupInfo2Bean.Data data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectpeopleforredpackage);
		mShare = getIntent().getBooleanExtra("share", false);
		mTvDes = (TextView) findViewById(R.id.tv_des);
		mTvDes.setTextColor(getResources().getColor(R.color.rp_title_color));

		msgInfo = (ForwardMsgInfo) getIntent().getSerializableExtra("msgInfo");
		mItem = (ArchiveItem) getIntent().getSerializableExtra("archiveItem");
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);
		// Pull-up paging stays off until a level turns out to have more than mPageSize users.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		groupIds = getIntent().getStringExtra(INTENT_EXTRA_GROUP_ID);
		layout_search = (LinearLayout) getViewById(R.id.layout_search);
		mSearch = (TextView) getViewById(R.id.et_search);
		btn_add = (Button) findViewById(R.id.btn_add);
		mTvDes = (TextView) findViewById(R.id.tv_des);
		mTvDes.setVisibility(View.VISIBLE);
		mTvDes.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		layout_search.setOnClickListener(this);

		groupTool = new SessionGroup(this);

		// Must exist before any department row is tapped, because that click stores the department
		// here.
		listsTitle = new HashMap<>();
		groupTool.setCallback(callback);

		listview = (ListView) findViewById(R.id.listview);
		listview.setEmptyView(findViewById(R.id.empty_container));
		mNoContactsTips = (TextView) findViewById(R.id.tv_info);

		companyContactDao = new CompanyContactDao(this);
		roleDao = new RoleDao(this);

		setTitle("选择联系人");

		idDep = "0";
		findViewById(R.id.rl_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backtofront();
			}
		});

		listsHorizon = CommonUitls.getListsHorizon();
		if (getIntent().getSerializableExtra("listsHorizon") != null) {
			// Clearing and refilling keeps the same list instance that CommonUitls handed out,
			// replacing only its contents with the selection passed in the intent.
			listsHorizon.clear();
			listsHorizon.addAll((Collection<? extends BaseSearch>) getIntent().getSerializableExtra("listsHorizon"));
		}


		list = new ArrayList<BaseSearch>();
		groupUsers = (ArrayList<CompanyContactListEntity>) getIntent().getSerializableExtra(INTENT_EXTRA_GROUP_USERS);
		// An empty list instead of null lets the later contains checks run without a null check.
		if (groupUsers == null) {
			groupUsers = new ArrayList<>();
		}
		groupId = getIntent().getStringExtra(INTENT_EXTRA_GROUP_ID);
		ButterKnife.bind(this);

		GetAllDoctorAndContact.getInstance().getPeople();

		btn_radio_addall = (RadioButton) findViewById(R.id.btn_radio_addall);

		btn_radio_addall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectall();
			}
		});

		findViewById(R.id.selectall).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectall();
			}
		});

		addAdapter = new HorizonImageRedPackageAdapter(this, listsHorizon);
		addlistview = (HorizontalListView) getViewById(R.id.addlistview);

		addlistview.setAdapter(addAdapter);

		addlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Tapping a picked item removes it from the selection. If the same object is a row
				// of the current level, its select flag is cleared too so its checkbox turns off;
				// indexOf relies on the entity's equals.
				BaseSearch removeBaseSearch = (BaseSearch) addAdapter.getItem(position);
				int bastsearch = -1;
				if (list != null && list.size() > 0) {
					bastsearch = list.indexOf(removeBaseSearch);
				}
				if (bastsearch >= 0) {
					if (removeBaseSearch instanceof CompanyDepment.Data.Depaments) {
						CompanyDepment.Data.Depaments entity = (CompanyDepment.Data.Depaments) list.get(bastsearch);
						entity.select = false;
						list.set(bastsearch, entity);
					}else if (removeBaseSearch instanceof CompanyContactListEntity) {
						CompanyContactListEntity entity = (CompanyContactListEntity) list.get(bastsearch);
						entity.select = false;
						list.set(bastsearch, entity);
					}
				}

				listsHorizon.remove(removeBaseSearch);
				addAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
			}
		});

		// The adapter reports a department checkbox change through ChoiceDept. A checked
		// department is handed to CommonUitls.addCompanyContactListEntity; an unchecked one has
		// its row flag cleared and is removed from listsHorizon.
		adapter = new ChoicePeopleAdapterForRedPackageAdapter(this, R.layout.adapter_companychoicedeppeple, list, 0, new
				RefreshDataInterface() {

					@Override
					public int ChoiceDept(BaseSearch bastSearch) {
						if (bastSearch instanceof CompanyDepment.Data.Depaments){
							CompanyDepment.Data.Depaments departments = (CompanyDepment.Data.Depaments) bastSearch;
							if (departments.select) {
								CommonUitls.addCompanyContactListEntity(bastSearch);
							}else {
								int bastsearch = -1;
								if (list != null && list.size()>=0) {
									bastsearch = list.indexOf(bastSearch);
								}
								if (bastsearch >= 0) {
									CompanyDepment.Data.Depaments entity = (CompanyDepment.Data.Depaments) list.get(bastsearch);
									entity.select = false;
									list.set(bastsearch, entity);
								}
								listsHorizon.remove(bastSearch);
							}
						}
						addAdapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
						return 0;
					}
				});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3) {
				// A contact row toggles that contact's selection; a department row opens that
				// department as the next level.
				BaseSearch bastSearch = adapter.getItem(which);
				if (bastSearch instanceof CompanyContactListEntity) {
					bastSearch = (CompanyContactListEntity) bastSearch;
					CompanyContactListEntity entity = (CompanyContactListEntity) bastSearch;
					boolean isSelect = true;
					String path = adapter.getTreePath();
					// Contacts inside an already selected department cannot be toggled individually
					if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(entity.treePath) && entity.treePath.startsWith(path)) {
						isSelect = false;
					}
					if (isSelect) {
						if (entity.select) {
							entity.select = false;
							listsHorizon.remove(bastSearch);
						}else {
							entity.select = true;
							// A contact already in the group still shows as checked but is not
							// added to the selection.
							if (!groupUsers.contains(bastSearch)) {
								CommonUitls.addCompanyContactListEntity(bastSearch);
							}
						}

						addAdapter.notifyDataSetChanged();
						list.set(which, bastSearch);
						adapter.notifyDataSetChanged();
					}
				} else if (bastSearch instanceof CompanyDepment.Data.Depaments) {
					bastSearch = (CompanyDepment.Data.Depaments) bastSearch;
					CompanyDepment.Data.Depaments depaments = (CompanyDepment.Data.Depaments) bastSearch;
					// Remembers each opened department by id; onSuccess looks up the parent here
					// when deciding the title.
					listsTitle.put(depaments.id, depaments);
					boolean isSelect = false;
					// Checks whether the opened department lies inside a picked department by
					// treePath prefix. For example, with "1/4" picked and "1/4/9" opened,
					// startsWith holds, so the adapter gets "1/4/9" and the contacts below stay
					// locked.
					for (int i = 0; i < listsHorizon.size(); i++) {
						if (listsHorizon.get(i) instanceof CompanyDepment.Data.Depaments) {
							CompanyDepment.Data.Depaments c1 = (CompanyDepment.Data.Depaments) listsHorizon.get(i);
							String treepath = c1.treePath;
							if (!TextUtils.isEmpty(treepath) && !TextUtils.isEmpty(depaments.treePath) && depaments.treePath.startsWith(treepath)) {
								isSelect = true;
								break;
							}
						}
					}
					if (isSelect) {
						adapter.setTreePath(depaments.treePath);
					}else {
						adapter.setTreePath(null);
					}
					if (depaments != null) {
						partName = depaments.name;
						idDep = depaments.id;
						// `from` is set before the request, so the breadcrumb entry is pushed only
						// when onSuccess runs.
						from = LISTVIEWITEMCLICK;
						getOrganization();
					}
				}
			}
		});

		// Example with 120 users: onSuccess loads ids 0–50 and sets mPullIndex to 1. The first
		// pull sees 120 > 100 and loads 50–100. The second sees 120 > 150 fail, loads 100–120 and
		// switches pulling off. With exactly 100 users, the first pull already takes the else
		// branch and loads 50–100.
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

				if (mUserIdList != null) {
					if (mUserIdList.size() > ((mPullIndex + 1) * mPageSize)) {
						List<Integer> subList = mUserIdList.subList(mPullIndex * mPageSize, (mPullIndex + 1) * mPageSize);
						// true makes the task append to the rows instead of clearing them.
						new LoadContactsTask(true).execute(subList);
						mPullIndex++;
					} else {
						List<Integer> subList = mUserIdList.subList(mPullIndex * mPageSize, mUserIdList.size());
						new LoadContactsTask(true).execute(subList);
						mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
				// Runs even when there is no id list, so the pull indicator always ends.
				mPullToRefreshScrollView.onRefreshComplete();
			}
		});

		mListGuider = (GuiderHListView) findViewById(R.id.org_listguilde);
		mListGuider.setOnItemClickListener(this);
		String companyName = SharedPreferenceUtil.getString(CompanyApplication.getInstance(), "enterpriseName", "");
		// The root breadcrumb entry uses the company name kept in shared preferences and id "0".
		mListGuider.addTask(companyName, idDep);
		mListGuider.setAdapter();
		mListGuider.notifyDataSetChanged();

		// The search hint mentions phone numbers only when ConditionLogic.isAllow permits it.
		if (ConditionLogic.isAllow(this)) {
			mSearch.setText("搜索姓名/简拼/手机号");
		} else {
			mSearch.setText("搜索姓名/简拼");
		}
		getOrganization();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The last breadcrumb entry is the level already on screen, so tapping it reloads nothing.
		if (position != mListGuider.getListGuide().size() - 1) {
			from = GUIDERITEMCLICK;
			currentPosition = position;
			GuiderHListView.Guider c1 = (GuiderHListView.Guider) mListGuider.getAdapter().getItem(position);
			idDep = c1.id;
			getOrganization();
		}
	}

	/**
	 * Sets haveSelect on each contact that equals one in groupUsers. The same list is changed in
	 * place and returned; null, empty or no group users leave it as is.
	 */
	private List<CompanyContactListEntity> addHaveAdd(List<CompanyContactListEntity> departments) {
		if (departments != null && departments.size() > 0) {
			if (groupUsers == null || groupUsers.size() <= 0) {

			}else {
				for (int i = 0; i < departments.size(); i++) {
					for (int j = 0; j < groupUsers.size(); j++) {
						if (groupUsers.get(j).equals(departments.get(i))) {
							CompanyContactListEntity entity = departments.get(i);
							entity.haveSelect = true;
							departments.set(i, entity);
							break;
						}
					}
				}
			}
		}
		return departments;
	}

	/**
	 * A breadcrumb at position 1 means the root is showing, so back closes the screen. Otherwise
	 * reMoveTaskId gives the parent id to load, and upDataGuiderList calls reMoveTask once the
	 * response arrives.
	 */
	void backtofront() {
		from = BACKCLICK;

		int count = mListGuider.getCurrentPosition() - 1;
		if (count == 0) {
			finish();
		} else {
			idDep = mListGuider.reMoveTaskId();
			getOrganization();
		}

		return;
	}



	Button btn_add;


	// Drops the "未分配" department when it has no members, otherwise swaps the type "3" department to the end
	public ArrayList<CompanyDepment.Data.Depaments> checkUndefine(ArrayList<CompanyDepment.Data.Depaments> list) {
		// The parameter is the response's department list, while this.list is the row field
		// holding the same objects. A "未分配" department with no members is removed only from the
		// rows. Otherwise the first type "3" department swaps places with the last one, e.g. [A,
		// B(type 3), C] becomes [A, C, B], and the rows are rebuilt from it. Only the first "未分配"
		// entry is handled.
		for (CompanyDepment.Data.Depaments depaments : list) {
			if (!TextUtils.isEmpty(depaments.name)) {
				if (depaments.name.equals("未分配")) {
					String id = depaments.id;
					List<CompanyContactListEntity> entities = companyContactDao.queryByDepID(id);
					if (entities == null || entities.size() == 0) {
						this.list.remove(depaments);
					} else {
						int index = -1;
						for (int i = 0; i < list.size(); i++) {
							if (!TextUtils.isEmpty(list.get(i).type)) {
								if (list.get(i).type.equals("3")) {
									index = i;
									break;
								}
							}
						}

						if (index != -1) {
							CompanyDepment.Data.Depaments c2 = list.get(index);
							CompanyDepment.Data.Depaments c3 = list.get(list.size() - 1);
							CompanyDepment departDes = new CompanyDepment();
							CompanyDepment.Data data = departDes.new Data();
							CompanyDepment.Data.Depaments dp = data.new Depaments();
							dp = c2;
							list.set(index, c3);
							list.set(list.size() - 1, dp);
							this.list.clear();
							this.list.addAll(list);
						}
						return list;

					}
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Toggle for the select-all button; the shown code changes it only inside selectall.
	 */
	boolean selectall;

	RadioButton btn_radio_addall;

	/**
	 * Acts only on contact rows of the current level. When the toggle is on, it unchecks them and
	 * removes them from the selection; when off, it checks them and adds each one not already in
	 * the group. The button state changes only if at least one contact row exists.
	 */
	void selectall() {
		if (list != null && list.size() > 0) {
			boolean haveEnd = false;
			if (selectall) {
				for (int i = 0; i < list.size(); i++) {
					BaseSearch baseSearch = list.get(i);
					if (baseSearch instanceof CompanyContactListEntity) {
						CompanyContactListEntity companyinfo = (CompanyContactListEntity) list.get(i);
						companyinfo.select = false;
						selectall = false;
						list.set(i, companyinfo);
						haveEnd = true;
					}
				}
				if (haveEnd) {
					// Only the contacts of this level are taken out of the selection; selected
					// departments stay.
					for (BaseSearch item : list) {
						if (item instanceof CompanyContactListEntity) {
							listsHorizon.remove(item);
						}
					}
					btn_radio_addall.setSelected(false);
				}
			} else {
				for (int i = 0; i < list.size(); i++) {
					BaseSearch baseSearch = list.get(i);
					if (baseSearch instanceof CompanyContactListEntity) {
						CompanyContactListEntity companyinfo = (CompanyContactListEntity) list.get(i);
						companyinfo.select = true;
						selectall = true;
						list.set(i, companyinfo);
						haveEnd = true;
						if (!groupUsers.contains(companyinfo)) {
							CommonUitls.addCompanyContactListEntity(companyinfo);
						}
					}
				}
				if (haveEnd) {
					btn_radio_addall.setSelected(true);
				}
			}
			for (int i = 0; i < list.size(); i++) {
				BaseSearch baseSearch = list.get(i);
				if (baseSearch instanceof CompanyContactListEntity) {
					CompanyContactListEntity companyinfo = (CompanyContactListEntity) list.get(i);
					if (companyinfo.haveSelect) {
						companyinfo.haveSelect = true;
						list.set(i, companyinfo);
					}
				}
			}
			addAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_back:
			backtofront();
			break;

		case R.id.tv_des:
			finish();
			break;

		case R.id.et_search:
		case R.id.layout_search:
			// Search waits until the contact store reports it is initialised; until then only a
			// toast is shown.
			if (CompareDatalogic.isInitContact()) {
				intent = new Intent(this, SearchContactActivity.class);
				intent.putExtra("groupUsers", groupUsers);
				intent.putExtra("showcontent", 1);
				intent.putExtra("archiveItem", mItem);
				intent.putExtra("selectMode", 1);
				startActivityForResult(intent, REQUEST_SEARCH);
			} else {
				ToastUtils.showToast(this, "通讯录初始化中...");
			}
			break;
		case R.id.btn_add:
			// An empty selection shows a toast and the screen stays open.
			if (listsHorizon.size() == 0) {
				ToastUtil.showToast(this, "您未选择任何人");
				return;
			}

			EventBus.getDefault().post(new RefreshRedPackage());
			showLoadingDialog();
			intent = new Intent(this,PackAndSendRedPackageActivity.class);
			// The cast to Serializable succeeds only when the selection list's runtime class
			// implements it, as ArrayList does.
			intent.putExtra("basesearch", (Serializable) listsHorizon);
			setResult(RESULT_OK,intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void getOrganization() {
		// The tip text is set before the request, so an empty level shows "该部门没有成员" everywhere
		// except the root.
		if ("0".equals(idDep)) {
			mNoContactsTips.setText("");
		} else {
			mNoContactsTips.setText("该部门没有成员");
		}
		showLoadingDialog();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("access_token", UserInfo.getInstance(this).getSesstion());
		maps.put("drugCompanyId", UserInfo.getInstance(this).getCompanyId());
		maps.put("orgId", idDep);
		// hideUnassign "1" is sent with every request. The reply comes back through onSuccess or
		// onFailure on this activity.
		maps.put("hideUnassign","1");

		new HttpManager<CompanyDepment>().post(this, Constants.DEPSTRUCT, CompanyDepment.class, maps, this, false,
				1);
	}


	@Override
	public void onSuccess(com.bellalia.common.media.entity.Result response) {
		closeLoadingDialog();
		boolean haveDep = false;
		// With a result code other than 1, nothing changes; the breadcrumb is not updated and
		// `from` keeps its pending value.
		if (response != null && response.resultCode == 1) {
			if (response instanceof CompanyDepment) {
				CompanyDepment companyDepment = (CompanyDepment) response;
				if (companyDepment.data != null && companyDepment.data.departments != null) {
					upDataGuiderList();
					// 添加导航头数据
					if (companyDepment.data.departments.size() > 0) {
						list.clear();
						haveDep = true;
						list.addAll(companyDepment.data.departments);
						// The first department's parentId is kept as the parent of the whole
						// level.
						pareid = companyDepment.data.departments.get(0).parentId;
						checkUndefine(companyDepment.data.departments);
						if (list != null && list.size() > 0) {
							BaseSearch baseSearch = list.get(0);

							if (baseSearch instanceof CompanyDepment.Data.Depaments) {
								CompanyDepment.Data.Depaments entity = (CompanyDepment.Data.Depaments) baseSearch;
								// The title falls back to the default when the level's parent was
								// never opened from this screen.
								if (listsTitle == null || listsTitle.size() <= 0 || entity == null || entity.parentId == null
										|| listsTitle.get(entity.parentId) == null || listsTitle.get(entity.parentId).name == null) {
									setTitle("选择联系人");
								}
							}
						}

						boolean isSelect = false;
						String path = null;
						// Every row is still a department here, because contacts are appended
						// later by the task. A picked treePath that is a strict prefix of a row's
						// path means the whole level lies inside a picked department: the path
						// goes to the adapter and the loop ends. An equal length means the row
						// itself is picked, so it is checked. Example: with "1/4" picked, row
						// "1/4/9" locks the level, while row "1/4" is only checked.
						for (int i = 0; i < this.list.size(); i++) {
							if (isSelect) {
								isSelect = true;
								break;
							}
							for (int j = 0; j < listsHorizon.size(); j++) {
								if (listsHorizon.get(j) instanceof CompanyDepment.Data.Depaments) {
									CompanyDepment.Data.Depaments c1 = (CompanyDepment.Data.Depaments) listsHorizon.get(j);
									String treepath = c1.treePath;
									CompanyDepment.Data.Depaments depaments = (CompanyDepment.Data.Depaments) this.list.get(i);
									if (!TextUtils.isEmpty(treepath) && !TextUtils.isEmpty(depaments.treePath) && depaments.treePath.startsWith(treepath)) {
										if (treepath.length() < depaments.treePath.length()) {
											isSelect = true;
											path = treepath;
											break;
										} else if (treepath.length() ==  depaments.treePath.length()){
											depaments.select = true;
											this.list.set(i,depaments);
										}
									}
								}
							}
						}
						if (isSelect) {
							if (!TextUtils.isEmpty(path)) {
								adapter.setTreePath(path);
							}else {
								adapter.setTreePath(null);
							}
						}else {
							adapter.setTreePath(null);
						}
						addAdapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
						// Tells the adapter how many of the rows are departments.
						adapter.setSize(companyDepment.data.departments.size());
						adapter.notifyDataSetChanged();

					}
				} else {
					haveDep = false;
					upDataGuiderList();
					adapter.setSize(0);
					closeLoadingDialog();
				}
				if (companyDepment.data != null && companyDepment.data.users != null && companyDepment.data.users.size
						() > 0) {
					// More users than one page: load the first page and turn on pull-up. Otherwise
					// load all ids at once and keep pulling off.
					if (companyDepment.data.users.size() > mPageSize) {
						mPullIndex = 0;
						mUserIdList = companyDepment.data.users;
						List<Integer> subList = mUserIdList.subList(mPullIndex * mPageSize, (mPullIndex + 1) *
								mPageSize);
						// haveDep false makes the task clear the rows first, since this level has
						// no departments.
						new LoadContactsTask(haveDep).execute(subList);
						mPullIndex++;
						mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					} else {
						new LoadContactsTask(haveDep).execute(companyDepment.data.users);
						mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}else {
					// A level with neither departments nor users ends up with no rows, which shows
					// the empty view.
					if (!haveDep) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
				}


			}

		}
	}
	/**
	 * Pending breadcrumb action; 0 means leave the path as it is.
	 */
	private int from;

	/**
	 * Applies the pending action, then resets `from` to 0 so a later reload with no new action
	 * leaves the path alone. Finally it refreshes the guider and scrolls to the last entry.
	 */
	private void upDataGuiderList() {
		switch (from) {
			case LISTVIEWITEMCLICK:
				mListGuider.addTask(partName, idDep);
				break;

			case GUIDERITEMCLICK:
				mListGuider.addBackTask(currentPosition);
				break;

			case BACKCLICK:
				mListGuider.reMoveTask();
				break;

			default:
				break;
		}
		from = 0;
		mListGuider.setOldPosition();
		mListGuider.notifyDataSetChanged();
		mListGuider.setSelection(mListGuider.getAdapter().getCount() - 1);
	}
	@Override
	public void onSuccess(ArrayList response) {

	}

	@Override
	public void onFailure(Exception error, String msg, int code) {
		// Network failures close the loading dialog and show the message; the rows and breadcrumb
		// stay as they were.
		closeLoadingDialog();
		ToastUtil.showToast(mThis, msg);
	}

	public void back() {

	}

	HashMap<String, CompanyDepment.Data.Depaments> listsTitle;
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		return false;
	}

	/**
	 * whichTask 1 saves the group info and keeps it in data, then either shares (an archive item
	 * if one was given, else the forwarded message) or opens the chat and finishes. Any other task
	 * shares or opens the group chat by name and id. Both paths post AddGroupUserEvent with the
	 * group id from the intent.
	 */
	private SessionGroup.SessionGroupCallback callback = new SessionGroup.SessionGroupCallback() {

		@Override
		public void onGroupInfo(GroupInfo2Bean.Data data, int whichTask) {
			closeLoadingDialog();

			String groupId = getIntent().getStringExtra(INTENT_EXTRA_GROUP_ID);
			if (whichTask == 1) {
				String name = data.gname;
				String id = data.gid;
				ChoicePeopleDepForRedPackageActivity.this.data = data;
				if (data.userList != null) {
					new ArrayList<>(Arrays.asList(data.userList));
				}

				ChatGroupDao groupDao = new ChatGroupDao();

				groupDao.saveOldGroupInfo(data);

				if (data.userList != null) {
					new ArrayList<>(Arrays.asList(data.userList));
				}
				if (mShare) {
					if (mItem != null) {
						ImRequestManager.sendArchive(mItem, data.gid, new ShareItemFileListener(data.gid, mItem.fileId, mItem.url));
					} else {
						forwardMsg(data.gid);
					}
				} else {
					setResult(RESULT_OK);
					ChatActivityUtilsV2.openUI(mThis, id, "10");
					finish();
				}
				EventBus.getDefault().post(new AddGroupUserEvent(groupId));
				setResult(RESULT_OK);
			} else {
				if (mShare) {
					if (mItem != null) {
						ImRequestManager.sendArchive(mItem, data.gid, new ShareItemFileListener(data.gid, mItem.fileId, mItem.url));
					} else {
						forwardMsg(data.gid);
					}
				} else {
					RepresentGroupChatActivity.openUI(mThis, data.gname, data.gid);
					finish();
				}
				EventBus.getDefault().post(new AddGroupUserEvent(groupId));
				setResult(RESULT_OK);
			}
		}

		@Override
		public void onGroupInfoFailed(String msg) {
			closeLoadingDialog();
			// Clears the busy flag so a new group request can be made after a failure.
			inWork = false;
			ToastUtil.showToast(mThis, msg);
		}
	};

	public void forwardMsg(String groupId) {
		// Forwards the message info taken from the intent to the given group; ShareResultListener
		// reports the outcome.
		ImRequestManager.forwardMsg(msgInfo, groupId, 0, new ShareResultListener());
	}

	/**
	 * Keeps the group, file id and url because the send callback only passes the message.
	 */
	private class ShareItemFileListener implements MessageSenderV2.MessageSendCallbackV2 {
		String groupId;
		String fileId;
		String url;

		public ShareItemFileListener(String groupId, String fileId, String url) {
			this.groupId = groupId;
			this.fileId = fileId;
			this.url = url;
		}

		@Override
		public void sendFailed(ChatMessagePo msg, int resultCode, String resultMsg) {

		}

		@Override
		public void sendSuccessed(ChatMessagePo msg, String groudId, String msgId, long time) {
			// On success it reports the file to the server with the new message id, goes to the
			// main screen and, if onGroupInfo stored the group data, opens that group chat.
			FileSendUtils.getInstance().sendGetFileDataToServerByFileId(mThis, groupId, fileId, url, msg.msgId);
			CallIntent.startMainActivity(ChoicePeopleDepForRedPackageActivity.this);
			HashMap<String, Object> params = new HashMap<>();
			params.put("share_files", mItem);
			if (data != null) {
				RepresentGroupChatActivity.openUI(ChoicePeopleDepForRedPackageActivity.this, data.gname, data.gid);
			}
		}

	}

	private class ShareResultListener implements SimpleResultListener {

		@Override
		public void onSuccess() {
			// A forward success returns to the main screen and confirms with a toast; an error
			// only shows the message.
			CallIntent.startMainActivity(ChoicePeopleDepForRedPackageActivity.this);
			ToastUtil.showToast(mThis, "转发成功");
		}

		@Override
		public void onError(String msg) {
			ToastUtil.showToast(mThis, msg);
		}
	}


	/**
	 * Intent keys read in onCreate and by the group callback; REQUEST_SEARCH pairs
	 * startActivityForResult with onActivityResult.
	 */
	public static final String INTENT_EXTRA_GROUP_USERS = "groupUsers";
	public static final String INTENT_EXTRA_GROUP_ID = "groupId";
	public static final String INTENT_EXTRA_GROUP_TYPE = "groupType";
	public static final int REQUEST_SEARCH = 1001;

	// Loads the contacts for the given user ids from the local database
	class LoadContactsTask extends AsyncTask<List<Integer>, com.bellalia.dgroupdoctorcompany.entity.Void, List<CompanyContactListEntity>> {
		/**
		 * Chosen by the caller: true appends to the rows that are already there, false replaces
		 * them. The DAO query runs in doInBackground, and the list update runs in onPostExecute.
		 */
		private boolean haveDep;

		public LoadContactsTask(boolean isDep) {
			haveDep = isDep;
		}

		@Override
		protected List<CompanyContactListEntity> doInBackground(List<Integer>... params) {
			return companyContactDao.queryByUserIds(params[0]);
		}

		@Override
		protected void onPostExecute(List<CompanyContactListEntity> result) {
			// An empty or null result leaves the rows untouched, so the level's departments stay
			// listed.
			if (result != null && result.size() > 0) {
				if (!haveDep) {
					adapter.setSize(0);
					list.clear();
				}
				List<CompanyContactListEntity> results =  addHaveAdd(result);
				// Contacts already picked are checked again, so going back to a level keeps their
				// checkboxes; the match relies on the entity's equals.
				for (int i = 0; i < results.size(); i++) {
					for (int j = 0; j < listsHorizon.size(); j++) {
						if (results.get(i).equals(listsHorizon.get(j))) {
							CompanyContactListEntity entity = results.get(i);
							entity.select = true;
							results.set(i,entity);
							break;
						}
					}
				}
				list.addAll(results);
				addAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The search screen returns one contact as "data". If it is not yet selected, it is
		// checked and added unless already in the group. Any row with the same userId is then
		// replaced by the returned object, so the list shows its state.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_SEARCH:
					CompanyContactListEntity companyContactListEntity = (CompanyContactListEntity) data.getSerializableExtra("data");
					if (companyContactListEntity != null) {
						if (!companyContactListEntity.select ) {
							companyContactListEntity.select = true;
							if (!groupUsers.contains(companyContactListEntity)) {
								CommonUitls.addCompanyContactListEntity(companyContactListEntity);
							}
						}
						addAdapter.notifyDataSetChanged();

						for (int i = 0; i < list.size(); i++) {
							BaseSearch baseSearch = list.get(i);
							if (baseSearch instanceof CompanyContactListEntity) {
								CompanyContactListEntity entity = (CompanyContactListEntity) list.get(i);
								if (entity.userId.equals(companyContactListEntity.userId)) {
									list.set(i,companyContactListEntity);
								}
							}
						}

					}
					adapter.notifyDataSetChanged();
					addAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}


		}
	}

	@Override
	public void onBackPressed() {
		// Hardware back goes up one organisation level and closes the screen only at the root.
		backtofront();
	}

	@Override
	protected void onDestroy() {
		// Breadcrumb data is cleared before the activity is torn down.
		mListGuider.clearData();
		super.onDestroy();
	}

	/**
	 * Called by the row adapter when a department checkbox changes; the implementation here always
	 * returns 0.
	 */
	public interface RefreshDataInterface {
		int ChoiceDept(BaseSearch bastSearch);
	}
}
