/*
 * Lets the user pick participants for a phone or video meeting from a stored chat group. It then
 * starts the meeting, has a new group created for it, invites extra people to an existing room, or
 * returns the picked list to the caller. The selection lives in the static list
 * SelectPeopleActivity.listsHorizon, which this screen empties on start. The member list, the
 * horizontal strip of picked people and the select-all header all read and write that list, and
 * each row's haveSelect flag is kept in line with membership in it. Rows marked defaultSelect are
 * locked in and ignore every unselect path. Starting goes through a head-count check, a network
 * check and then either a direct start or a SessionGroup call whose callback finishes the work.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.CircleCreateGroupAdapter;
import com.bellalia.dgroupdoctorcompany.adapter.PMSelectAdapter;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.event.ActivityEvent;
import com.bellalia.dgroupdoctorcompany.im.activity.Represent2RepresentChatActivity;
import com.bellalia.dgroupdoctorcompany.im.activity.RepresentGroupChatActivity;
import com.bellalia.dgroupdoctorcompany.im.events.AddGroupUserEvent;
import com.bellalia.dgroupdoctorcompany.utils.CommonUitls;
import com.bellalia.dgroupdoctorcompany.utils.HttpUtils.HttpsRequest;
import com.bellalia.dgroupdoctorcompany.utils.TelePhoneUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.dgroupdoctorcompany.utils.VideoMeetingUtils;
import com.bellalia.dgroupdoctorcompany.views.HorizontalListView;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.SessionGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PhoneMeetingSelectActivity extends BaseActivity {
	/**
	 * Extra key under which the current selection is sent as a JSON array to the company contact
	 * picker.
	 */
	public static final String CONTRACTJSON = "contractjson";
	public PMSelectAdapter mSelectAdapter;
	ListView listView;
	HorizontalListView addlistview;
	private TextView mGroupName;
	private Button mStartPhonemeeting;
	private ArrayList<BaseSearch> mEntities;
	/**
	 * The value selectAll applies next to unlocked rows; selectAll flips it after each use and
	 * changeSelectBtn resets it from the group check.
	 */
	private boolean isChecked = true;
	private String mUserId;
	private CheckBox mSelectAllCB;
	private View listviewheader;
	/**
	 * Rebuilt by doInvite from the selection; the group callback hands this same list to
	 * VideoMeetingUtils.doInvite once a group has been created.
	 */
	public List<GroupInfo2Bean.Data.UserInfo> userInfos = new ArrayList<>();
	/**
	 * Holds only the entries that were not locked in, so addInvite is given just the people added
	 * on this screen.
	 */
	public List<GroupInfo2Bean.Data.UserInfo> addUserInfos = new ArrayList<>();
	private int mRoomId;
	private String mGroupId;
	private CircleCreateGroupAdapter addAdapter;
	/**创建会议的类型*/
	private String mCreatMeetingType;
	/**
	 * Group id as it was when the screen opened; mGroupId is replaced by a newly created group's
	 * id, so the group comparisons read this one instead.
	 */
	private String mFirstgroupid;
	private TextView mSelectDoctor;
	private String mAddType;
	private int mGroupType;
	/**
	 * When this extra is true the start button reads 确定 and returns the selection instead of
	 * starting a meeting.
	 */
	public static final String BACK_USERS = "back_users";
	private SessionGroup groupTool;
	/**
	 * Set when either preselected meeting-list extra is empty; doInvite then asks for a new group
	 * rather than adding invites to the current room.
	 */
	private boolean mIsCreat;
	private List<Doctor> mMeetingDoctors = new ArrayList<>();
	private List<CompanyContactListEntity> mMeetingEntities = new ArrayList<>();
	private ProgressDialog mCreateMeetingDialog;
	/**
	 * bizType of the stored group: "3_10" shows the doctor picker and is passed to group creation,
	 * while any other value makes creation use "10".
	 */
	private String mBizType;


	/**组的回调实现*/
	protected SessionGroup.SessionGroupCallback callback = new SessionGroup.SessionGroupCallback() {
		// Receives groupTool results. A what of 1 is the create-group result: the new gid replaces
		// mGroupId, the meeting of type mCreatMeetingType starts on it, and the group is saved
		// locally. Any other what opens the group chat and closes this screen. Both paths post
		// AddGroupUserEvent with the group id this screen was opened with.
		@Override
		public void onGroupInfo(GroupInfo2Bean.Data data, int what) {
			PhoneMeetingSelectActivity.this.closeLoadingDialog();
			String beforegroupid = getIntent().getStringExtra("groupId");
			if (what == 1) {//表示调用的是创建组的方法
				mGroupId = data.gid;
				if (TextUtils.equals(mCreatMeetingType, "meeting_phone")) {//电话会议
					TelePhoneUtils.startMeeting(PhoneMeetingSelectActivity.this, null, PhoneMeetingSelectActivity.this.mMeetingDialog, mGroupId);
				} else if (TextUtils.equals(mCreatMeetingType, "meeting_video")) {//视频会议
					VideoMeetingUtils.doInvite(PhoneMeetingSelectActivity.this, mRoomId, mGroupId, userInfos);
				}

				//把群保存到本地
				ChatGroupDao dao = new ChatGroupDao();
				dao.saveOldGroupInfo(data);
				EventBus.getDefault().post(new AddGroupUserEvent(beforegroupid));
			} else {
				//跳到群聊页面
				RepresentGroupChatActivity.openUI(mThis, data.gname, data.gid);
				finish();
				EventBus.getDefault().post(new AddGroupUserEvent(beforegroupid));
				setResult(RESULT_OK);
			}
		}

		@Override
		public void onGroupInfoFailed(String error) {
			PhoneMeetingSelectActivity.this.closeLoadingDialog();
			ToastUtil.showToast(mThis, error);
		}
	};

	/**
	 * Reads the group, room and type extras, then decides create mode and parses the preselected
	 * lists. Views are built before listeners because initListener uses the views that assignViews
	 * finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonemeeting_select);
		EventBus.getDefault().register(this);
		// A flag a picker left with no selection screen below it (添加成员) must not close this one.
		ChoiceDoctorForPhoneMeetingActivity.sCloseSelectActivity = false;

		mGroupId = getIntent().getStringExtra("groupId");
		mRoomId = getIntent().getIntExtra("roomId", 0);
		mAddType = getIntent().getStringExtra("addContactType");
		mGroupType = getIntent().getIntExtra("groupType", 0);

		String users_c = getIntent().getStringExtra("meeting_users_c");
		String users_d = getIntent().getStringExtra("meeting_users_d");
		if (TextUtils.isEmpty(users_c) || TextUtils.isEmpty(users_d)) {//任一类没有数据，就是需要创建会议
			mIsCreat = true;
		}

		// The loops in assignViews check both parsed lists for null and emptiness before matching
		// against them.
		mMeetingDoctors = JSON.parseArray(users_d, Doctor.class);
		mMeetingEntities = JSON.parseArray(users_c, CompanyContactListEntity.class);


		assignViews();
		initListener();

		// Captured here, before any group creation can overwrite mGroupId.
		mFirstgroupid = mGroupId;
		groupTool = new SessionGroup(PhoneMeetingSelectActivity.this);
		// The callback is attached before any create call can be made, so results always reach it.
		groupTool.setCallback(callback);
		changeStartBac();

	}

	/**
	 * Fills the member list from the stored group record, preselecting people from the meeting
	 * lists, and builds the header, strip and doctor-picker button.
	 */
	private void assignViews() {
		initCreateMeetingDialog();


		// The shared selection is fetched and emptied, so every visit starts with nothing picked
		// and is rebuilt from the group below.
		SelectPeopleActivity.listsHorizon = CommonUitls.getListsHorizon();
		SelectPeopleActivity.listsHorizon.clear();

		mEntities = new ArrayList<>();
		mStartPhonemeeting = (Button) findViewById(R.id.start_phonemeeting);
		boolean backUsers = getIntent().getBooleanExtra(BACK_USERS, false);
		if (backUsers) {
			mStartPhonemeeting.setText("确定");
		}
		addlistview = (HorizontalListView) findViewById(R.id.addlistview);
		addAdapter = new CircleCreateGroupAdapter(this, SelectPeopleActivity.listsHorizon);
		addlistview.setAdapter(addAdapter);
		mUserId = UserInfo.getInstance(this).getId();
		CompanyContactDao contactDao = new CompanyContactDao(PhoneMeetingSelectActivity.this);
		listView = (ListView) findViewById(R.id.pm_listView);
		ChatGroupDao dao = new ChatGroupDao();

		// Without a group id the member list stays empty and only the header rows are shown.
		if (!TextUtils.isEmpty(mGroupId)) {
			ChatGroupPo po = dao.queryForId(mGroupId);
			String groupusers = po.groupUsers;
			mBizType = po.bizType;
			List<GroupInfo2Bean.Data.UserInfo> userInfos = JSON.parseArray(groupusers, GroupInfo2Bean.Data.UserInfo.class);
			for (GroupInfo2Bean.Data.UserInfo userInfo : userInfos) {
				if (!TextUtils.isEmpty(userInfo.id)) {
					CompanyContactListEntity entity = contactDao.queryByUserid(userInfo.id);
					// Members missing from local contacts, or whose userStatus is neither "1" nor
					// "2", trigger a remote user-info request whose result is ignored here. They
					// get a row built from the group record itself: userType 10 as a contact, 3 as
					// a doctor. Any other type is left out.
					if (entity == null || (!"1".equals(entity.userStatus) && !"2".equals(entity.userStatus))) {
						HttpsRequest.getUserInfoByUserId(PhoneMeetingSelectActivity.this, new Represent2RepresentChatActivity.GetUserInfo() {
							@Override
							public void getuserinfo(int status) {

							}
						},userInfo.id);
						if (userInfo.userType == 10) {
							CompanyContactListEntity entity1 = new CompanyContactListEntity();
							entity1.headPicFileName = userInfo.pic;
							entity1.name = userInfo.name;
							entity1.userId = userInfo.id;
							entity1.userType = userInfo.userType;
							if (mMeetingEntities != null && mMeetingEntities.size() > 0) {
								for (CompanyContactListEntity contactListEntity : mMeetingEntities) {
									// A match in the preselected meeting list locks the row as
									// defaultSelect and puts it into the shared selection.
									if (contactListEntity.equals(entity1)) {
										entity1.defaultSelect = true;
										SelectPeopleActivity.listsHorizon.add(entity1);
									}
								}
							}
							mEntities.add(entity1);
						} else if (userInfo.userType == 3) {
							Doctor doctor = new Doctor();
							doctor.headPicFileName = userInfo.pic;
							doctor.name = userInfo.name;
							doctor.userId = userInfo.id;
							if (mMeetingDoctors != null && mMeetingDoctors.size() > 0) {
								for (Doctor doctor1 : mMeetingDoctors) {
									if (doctor1.equals(doctor)) {
										doctor.defaultSelect = true;
										SelectPeopleActivity.listsHorizon.add(doctor);
									}
								}
							}
							mEntities.add(doctor);
						}
						continue;
					}
					// Local contacts start unselected. The logged-in user, when found here, is
					// locked in and preselected; other contacts are preselected only when they
					// appear in the meeting list.
					entity.haveSelect = false;
					mEntities.add(entity);
					if (entity.userId.equals(mUserId)) {
						entity.defaultSelect = true;
						SelectPeopleActivity.listsHorizon.add(entity);
					} else {
						if (mMeetingEntities != null && mMeetingEntities.size() > 0) {
							for (CompanyContactListEntity contactListEntity : mMeetingEntities) {
								if (contactListEntity.equals(entity)) {
									entity.defaultSelect = true;
									SelectPeopleActivity.listsHorizon.add(entity);
								}
							}
						}
					}
				}
			}


		}

		mSelectAdapter = new PMSelectAdapter(this, mEntities);
		getHeardView();
		// The header takes list position 0, so item clicks map position n to adapter item n-1.
		listView.addHeaderView(listviewheader);
		listView.setAdapter(mSelectAdapter);
		((TextView) findViewById(R.id.tv_title)).setText("选择参会人");
		mGroupName.setText(getGroupName());
		mSelectDoctor = (TextView) findViewById(R.id.phone_meeting_select_doctor);
		mSelectDoctor.setVisibility(View.VISIBLE);
		mSelectDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhoneMeetingSelectActivity.this, ChoiceDoctorForPhoneMeetingActivity.class);
				String groupUsers = JSONArray.toJSONString(getDoctor());
				intent.putExtra("doctors", groupUsers);
				intent.putExtra("groupId", mGroupId);
				if (TextUtils.isEmpty(mAddType)) {
					intent.putExtra("addContactType", "new");
				} else {
					intent.putExtra("addContactType", mAddType);
				}
				intent.putExtra("create_meeting_type", mCreatMeetingType);
				intent.putExtra("roomId", mRoomId);
				intent.putExtra("groupType", mGroupType);

				startActivity(intent);
			}
		});
		// The doctor picker stays visible only for bizType "3_10", overriding the VISIBLE set
		// above.
		if (TextUtils.equals(mBizType, "3_10")) {
			mSelectDoctor.setVisibility(View.VISIBLE);
		} else {
			mSelectDoctor.setVisibility(View.GONE);
		}

	}

	/*
	 * 初始化正在创建等待框
	 * */
	private void initCreateMeetingDialog() {
		// Waiting dialog shown by intoMeeting during its 2-second delay; touching outside it does
		// not cancel it.
		mCreateMeetingDialog = new ProgressDialog(this, R.style.IMDialog);
		mCreateMeetingDialog.setCanceledOnTouchOutside(false);
		mCreateMeetingDialog.setMessage("正在创建会议");
	}

	private void initListener() {
		mStartPhonemeeting.setOnClickListener(this);
		// Tapping a row toggles haveSelect and syncs the shared list. Locked rows and the header
		// ignore taps.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					return;
				}
				BaseSearch item = mSelectAdapter.getItem(position - 1);
				if (item instanceof CompanyContactListEntity) {
					CompanyContactListEntity contactListEntity = (CompanyContactListEntity) item;
					if (contactListEntity.defaultSelect) {
						return;
					}
					contactListEntity.haveSelect = !contactListEntity.haveSelect;
					upDataList(contactListEntity);
				} else {
					Doctor contactListEntity = (Doctor) item;
					if (contactListEntity.defaultSelect) {
						return;
					}
					contactListEntity.haveSelect = !contactListEntity.haveSelect;
					upDataList(contactListEntity);
				}
				mSelectAdapter.notifyDataSetChanged();
				//刷新顶部群适配器
				addAdapter.notifyDataSetChanged();
			}
		});
		// Tapping a person in the strip unselects the matching row and removes that person from
		// the shared list. If the match is locked, the method returns before anything is removed.
		addlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseSearch temp = (BaseSearch) addAdapter.getItem(position);

				if (temp instanceof CompanyContactListEntity) {
					CompanyContactListEntity contactListEntity = (CompanyContactListEntity) temp;
					for (int i = 0; i < mEntities.size(); i++) {
						BaseSearch baseSearch = mEntities.get(i);
						if (baseSearch instanceof CompanyContactListEntity) {
							CompanyContactListEntity entity = (CompanyContactListEntity) baseSearch;
							if (contactListEntity.equals(entity)) {
								if (entity.defaultSelect) {
									return;
								}
								entity.haveSelect = false;
							}
						}
					}

				} else {
					Doctor contactListEntity = (Doctor) temp;
					for (int i = 0; i < mEntities.size(); i++) {
						BaseSearch baseSearch = mEntities.get(i);
						if (baseSearch instanceof Doctor) {
							Doctor entity = (Doctor) baseSearch;
							if (contactListEntity.equals(entity)) {
								if (contactListEntity.defaultSelect) {
									return;
								}
								entity.haveSelect = false;
							}
						}
					}
				}

				SelectPeopleActivity.listsHorizon.remove(temp);

				mSelectAdapter.notifyDataSetChanged();
				//刷新顶部群适配器
				addAdapter.notifyDataSetChanged();
				changeSelectBtn();
				changeStartBac();
			}
		});
		// Read here and used later by the start button, the doctor picker intent and the group
		// callback.
		mCreatMeetingType = getIntent().getStringExtra("create_meeting_type");
	}

	/**
	 * Checks the select-all box when the selection covers the whole original group and sets
	 * isChecked so the next select-all does the opposite. Example: full group selected gives a
	 * checked box and isChecked false, so the next tap deselects.
	 */
	private void changeSelectBtn() {
		boolean presentGroup = isContainGroup();
		if (presentGroup) {
			mSelectAllCB.setChecked(true);
			isChecked = false;
		} else {
			mSelectAllCB.setChecked(false);
			isChecked = true;
		}
	}

	/**
	 * Opens the company contact picker with the current selection as JSON plus the group, room and
	 * type extras. Request code 100 brings it back to onActivityResult.
	 */
	public void selectFromContract() {
		Intent intent = new Intent(this, PhoneMeetingContactSelectPeopleActivity.class);
		if (TextUtils.equals(mBizType, "3_10")) {
			intent.putExtra("bizType", "3_10");
		} else {
			intent.putExtra("bizType", "10");
		}

		intent.putExtra("create_Group", true);
		ArrayList<BaseSearch> mContracts = getContract();
		String contractjson = JSONArray.toJSONString(mContracts);
		intent.putExtra(CONTRACTJSON, contractjson);
		intent.putExtra("groupId", mGroupId);
		intent.putExtra("roomId", mRoomId);
		intent.putExtra("form", "BaseActivity");
		if (TextUtils.isEmpty(mAddType)) {
			intent.putExtra("addContactType", "new");
		} else {
			intent.putExtra("addContactType", mAddType);
		}
		intent.putExtra("create_meeting_type", mCreatMeetingType);
		intent.putExtra("groupType", mGroupType);
		startActivityForResult(intent, 100);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the count label is refreshed here; row flags are resynced in onResume, which runs
		// after this callback.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			changeStartBac();
		}
	}

	/**
	 * Copies the shared selection into a new list, so isPresentGroup and isContainGroup can remove
	 * from the copy without changing the selection.
	 */
	private ArrayList<BaseSearch> getContract() {
		ArrayList<BaseSearch> mContracts = new ArrayList<>();
		for (BaseSearch o : SelectPeopleActivity.listsHorizon) {
			if (o instanceof CompanyContactListEntity) {
				CompanyContactListEntity second = (CompanyContactListEntity) o;
				mContracts.add(second);
			} else {
				Doctor second = (Doctor) o;
				mContracts.add(second);
			}

		}
		return mContracts;

	}

	/**
	 * The start button either returns the selection (BACK_USERS) or, after the network check,
	 * starts a phone meeting for "meeting_phone" and a video invite for any other meeting type.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.start_phonemeeting:
				if (getIntent().getBooleanExtra(BACK_USERS, false)) {
					backUsers();
				} else {
					int type = NetUtil.getNetWorkStatus(this);
					// Type 1 proceeds at once; otherwise the action runs only if the dialog's show
					// callback fires, and dismiss does nothing.
					if (type == 1) {
						if (TextUtils.equals(mCreatMeetingType, "meeting_phone")) {//电话会议
							intoMeeting();
						} else {//视频会议
							doInvite();
						}
					} else {
						TelePhoneUtils.showWiFiDialog(this, new TelePhoneUtils.WifiDialogInterface() {
							@Override
							public void show() {
								if (TextUtils.equals(mCreatMeetingType, "meeting_phone")) {//电话会议
									intoMeeting();
								} else {//视频会议
									doInvite();
								}

							}

							@Override
							public void dismiss() {

							}
						});
					}
				}
				break;
			case R.id.rl_companycontact:
				selectFromContract();
				break;
			case R.id.rl_back:
				finish();
				break;
			case R.id.select_all:
				int type = NetUtil.getNetWorkStatus(this);
				// Select-all is gated by the same network check and dialog as the start button.
				if (type == 1) {
					selectAll();
				} else {
					TelePhoneUtils.showWiFiDialog(this, new TelePhoneUtils.WifiDialogInterface() {
						@Override
						public void show() {
							selectAll();
						}

						@Override
						public void dismiss() {

						}
					});
				}
				break;
			default:
				break;
		}
	}

	/**
	 * After the 3-to-30 check, waits 2000 ms behind the progress dialog. If the selection equals
	 * the original group it starts the phone meeting on mGroupId; otherwise groupTool creates a
	 * group from the selected ids, and the callback starts the meeting on the new id. The screen
	 * finishes right after either branch.
	 */
	private void intoMeeting() {
		if (checkPhoneMeeing()) {
			CompanyApplication.initAgoraConfigure();
			mCreateMeetingDialog.show();

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean presentGroup = isPresentGroup();
					if (presentGroup) {
						mCreateMeetingDialog.dismiss();
						TelePhoneUtils.startMeeting(PhoneMeetingSelectActivity.this, null, PhoneMeetingSelectActivity.this.mMeetingDialog, mGroupId);
					} else {
						mCreateMeetingDialog.dismiss();
						if (TextUtils.equals(mBizType, "3_10")) {
							groupTool.createGroup(getIdsList(), "3_10");
						} else {
							groupTool.createGroup(getIdsList(), "10");
						}

					}
					finish();
				}
			},2000);
		}
	}

	/**
	 * Applies isChecked to every unlocked row, keeping the logged-in user's contact selected
	 * either way, then shows isChecked on the checkbox and flips it. Example: with isChecked true,
	 * every row becomes selected, the box is checked, and the next call deselects them.
	 */
	private void selectAll() {
		for (BaseSearch entity : mEntities) {
			if (entity instanceof CompanyContactListEntity) {
				CompanyContactListEntity e = (CompanyContactListEntity) entity;
				if (e.defaultSelect) {
					continue;
				}
				e.haveSelect = mUserId.equals(e.userId) ? true : isChecked;
				upDataList(e);
			} else {
				Doctor e = (Doctor) entity;
				if (e.defaultSelect) {
					continue;
				}
				e.haveSelect = isChecked;

				upDataList(e);
			}

		}
		mSelectAllCB.setChecked(isChecked);
		isChecked = !isChecked;
		mSelectAdapter.notifyDataSetChanged();
		//刷新顶部群适配器
		addAdapter.notifyDataSetChanged();
		changeStartBac();
		mStartPhonemeeting.setText("开始(" + SelectPeopleActivity.listsHorizon.size() + ")");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ChoiceDoctorForPhoneMeetingActivity.sCloseSelectActivity) {
			finish();
			ChoiceDoctorForPhoneMeetingActivity.sCloseSelectActivity = false;
		} else {
			changeStartBac();
			for (BaseSearch baseSearch : mEntities) {
				boolean contains = SelectPeopleActivity.listsHorizon.contains(baseSearch);
				if (baseSearch instanceof CompanyContactListEntity) {
					CompanyContactListEntity e = (CompanyContactListEntity) baseSearch;
					if (contains) {
						e.haveSelect = true;
					} else {
						e.haveSelect = false;
					}
				} else {
					Doctor e = (Doctor) baseSearch;
					if (contains) {
						e.haveSelect = true;
					} else {
						e.haveSelect = false;
					}
				}
			}
			changeSelectBtn();
			mSelectAdapter.notifyDataSetChanged();
			addAdapter.notifyDataSetChanged();
			mGroupName.setText(getGroupName());
		}
	}


	/**
	 * EventBus delivers ActivityEvent here on the main thread; event 1 closes this screen and any
	 * other value is ignored.
	 */
	public void onEventMainThread(ActivityEvent event) {
		switch (event.event) {
			case 1:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * True when the selection has exactly the original group's size and holds every group member
	 * found in local contacts with userStatus "1". Other members must be found and removed from the copy by a
	 * userId-only probe. Example: a 4-member group with 4 selected passes the size check; 5
	 * selected returns false at once. It is also true when there is no original group id.
	 */
	private boolean isPresentGroup() {
		// Works on a copy of the selection, so the removals below only shrink the copy.
		ArrayList<BaseSearch> contract = getContract();
		CompanyContactDao contactDao = new CompanyContactDao(PhoneMeetingSelectActivity.this);
		ChatGroupDao dao = new ChatGroupDao();
		if (!TextUtils.isEmpty(mFirstgroupid)) {
			ChatGroupPo po = dao.queryForId(mFirstgroupid);
			String groupusers = po.groupUsers;
			List<GroupInfo2Bean.Data.UserInfo> userInfos = JSON.parseArray(groupusers, GroupInfo2Bean.Data.UserInfo.class);
			//人数不相等的时候直接返回，不走了
			if (contract.size() != userInfos.size()) {
				return false;
			}
			for (GroupInfo2Bean.Data.UserInfo userInfo : userInfos) {
				if (!TextUtils.isEmpty(userInfo.id)) {
					CompanyContactListEntity entity = contactDao.queryByUserid(userInfo.id);
					if (entity == null || (!"1".equals(entity.userStatus))) {
						CompanyContactListEntity entity1 = new CompanyContactListEntity();
						entity1.userId = userInfo.id;
						Doctor doctor1 = new Doctor();
						doctor1.userId = userInfo.id;
						if (!contract.remove(entity1) && !contract.remove(doctor1)) {
							return false;
						}
					} else {
						// Members with a local contact of userStatus "1" are only checked with
						// contains, not removed from the copy.
						boolean contains = contract.contains(entity);
						if (!contains) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Like isPresentGroup, but extra people are allowed: it is true when the selection is at least
	 * the original group's size and includes each member. Example: a 4-member group with those 4
	 * plus one more passes; 3 selected returns false at once. Members without a local contact of
	 * userStatus "1" are matched by userId and removed, so each one consumes one entry.
	 */
	private boolean isContainGroup() {
		ArrayList<BaseSearch> contract = getContract();
		CompanyContactDao contactDao = new CompanyContactDao(PhoneMeetingSelectActivity.this);
		ChatGroupDao dao = new ChatGroupDao();
		if (!TextUtils.isEmpty(mFirstgroupid)) {
			ChatGroupPo po = dao.queryForId(mFirstgroupid);
			String groupusers = po.groupUsers;
			List<GroupInfo2Bean.Data.UserInfo> userInfos = JSON.parseArray(groupusers, GroupInfo2Bean.Data.UserInfo.class);
			//人数少于群成员的时候直接返回，不走了
			if (contract.size() < userInfos.size()) {
				return false;
			}
			for (GroupInfo2Bean.Data.UserInfo userInfo : userInfos) {
				if (!TextUtils.isEmpty(userInfo.id)) {
					CompanyContactListEntity entity = contactDao.queryByUserid(userInfo.id);
					if (entity == null || (!"1".equals(entity.userStatus))) {
						CompanyContactListEntity entity1 = new CompanyContactListEntity();
						entity1.userId = userInfo.id;
						Doctor doctor1 = new Doctor();
						doctor1.userId = userInfo.id;
						if (!contract.remove(entity1) && !contract.remove(doctor1)) {
							return false;
						}
					} else {
						boolean contains = contract.contains(entity);
						if (!contains) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Unregisters from EventBus to match the register in onCreate, and closes the meeting dialog
	 * if it is still showing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mMeetingDialog.isShowing()) {
			mMeetingDialog.dismiss();
		}
	}

	/**
	 * userIds of the shared selection in list order, contacts and doctors alike, passed to group
	 * creation.
	 */
	private List<String> getIdsList() {
		List<String> list = new ArrayList<>();
		for (BaseSearch bs : SelectPeopleActivity.listsHorizon) {
			if (bs instanceof CompanyContactListEntity) {
				CompanyContactListEntity user = (CompanyContactListEntity) bs;
				list.add(user.userId);
			} else if (bs instanceof Doctor) {
				Doctor user = (Doctor) bs;
				list.add(user.userId);
			}

		}
		return list;
	}

	/**
	 * 设置头部数据
	 */
	private void getHeardView() {
		// Inflates the list header and wires its contact and select-all rows to onClick. It must
		// run before mGroupName or mSelectAllCB is used, as assignViews does.
		listviewheader = View.inflate(this, R.layout.lv_heard_pm_select, null);
		listviewheader.findViewById(R.id.rl_companycontact).setOnClickListener(this);
		mGroupName = (TextView) listviewheader.findViewById(R.id.group_name);
		View selectAll = listviewheader.findViewById(R.id.select_all);
		selectAll.setOnClickListener(this);
		mSelectAllCB = (CheckBox) listviewheader.findViewById(R.id.select_all_cb);
		String enterpriseName = SharedPreferenceUtil.getString(this, "enterpriseName", "");
		((TextView) listviewheader.findViewById(R.id.companyname)).setText(enterpriseName);

	}

	/**
	 * Adds the row to the shared selection when haveSelect is set, skipping duplicates. On
	 * unselect it removes the row unless it is the logged-in user, then refreshes the group name
	 * and the count.
	 */
	private void upDataList(CompanyContactListEntity contactListEntity) {
		if (contactListEntity.haveSelect) {
			if (!SelectPeopleActivity.listsHorizon.contains(contactListEntity)) {
				SelectPeopleActivity.listsHorizon.add(contactListEntity);
			}
		} else {
			if (!contactListEntity.userId.equals(mUserId)) {//当前登录的不能删
				SelectPeopleActivity.listsHorizon.remove(contactListEntity);
			}
		}

		mGroupName.setText(getGroupName());
		changeStartBac();
	}

	/**
	 * Doctor version with the same add, duplicate and logged-in-user rules.
	 */
	private void upDataList(Doctor contactListEntity) {
		if (contactListEntity.haveSelect) {
			if (!SelectPeopleActivity.listsHorizon.contains(contactListEntity)) {
				SelectPeopleActivity.listsHorizon.add(contactListEntity);
			}
		} else {
			if (!contactListEntity.userId.equals(mUserId)) {//当前登录的不能删
				SelectPeopleActivity.listsHorizon.remove(contactListEntity);
			}
		}

		mGroupName.setText(getGroupName());
		changeStartBac();
	}

	/**
	 * The name shown in the header comes only from the launching intent, never from the stored
	 * group.
	 */
	private String getGroupName() {
		return getIntent().getStringExtra("groupName");
	}

	/**
	 * 更改开始按钮的文字
	 */
	private void changeStartBac() {
		// Example: 4 people in the shared selection gives 开始(4).
		mStartPhonemeeting.setText("开始(" + SelectPeopleActivity.listsHorizon.size() + ")");
	}

	public ArrayList<Doctor> getDoctor() {

		return new ArrayList<Doctor>();
	}

	/**
	 * After the 2-to-9 check, rebuilds userInfos from the selection with userType 10 for contacts
	 * and 3 for doctors, and collects unlocked entries as additions. In create mode a new group is
	 * requested from groupTool; otherwise invites go to the current room only when more than two
	 * people are selected. Example: 3 selected with 2 locked sends one added invite.
	 */
	protected void doInvite() {
		if (checkVideoMeeing()) {
			userInfos.clear();
			for (BaseSearch entity : SelectPeopleActivity.listsHorizon) {
				if (entity instanceof CompanyContactListEntity) {
					CompanyContactListEntity contactListEntity = (CompanyContactListEntity) entity;
					GroupInfo2Bean.Data.UserInfo info = new GroupInfo2Bean.Data.UserInfo();
					info.id = contactListEntity.userId;
					info.name = contactListEntity.name;
					info.pic = contactListEntity.headPicFileName;
					info.userType = 10;//10客户  3医生
					userInfos.add(info);
					if (!contactListEntity.defaultSelect) {
						addUserInfos.add(info);
					}
				} else if (entity instanceof Doctor) {
					Doctor user = (Doctor) entity;
					GroupInfo2Bean.Data.UserInfo info = new GroupInfo2Bean.Data.UserInfo();
					info.id = user.userId;
					info.name = user.name;
					info.pic = user.headPicFileName;
					info.userType = 3;//10客户  3医生
					userInfos.add(info);
					if (!user.defaultSelect) {
						addUserInfos.add(info);
					}

				}

			}
			if (mIsCreat) {
				if (TextUtils.equals(mBizType, "3_10")) {
					groupTool.createGroup(getIdsList(), "3_10", null, true);
				} else {
					groupTool.createGroup(getIdsList(), "10", null, true);
				}
			} else {
				if (SelectPeopleActivity.listsHorizon.size() > 2) {
					VideoMeetingUtils.addInvite(this, mRoomId, mGroupId, addUserInfos);
				}
			}
			finish();
		}

	}

	/**
	 * 回传参会人
	 */
	protected void backUsers() {
		// Uses the same 2-to-9 limit as video meetings, then returns the selection as a JSON array
		// of user infos in Intent.EXTRA_RETURN_RESULT.
		if (checkVideoMeeing()) {
			ArrayList<GroupInfo2Bean.Data.UserInfo> userInfos = new ArrayList<>();
			for (BaseSearch entity : SelectPeopleActivity.listsHorizon) {
				if (entity instanceof CompanyContactListEntity) {
					CompanyContactListEntity contactListEntity = (CompanyContactListEntity) entity;
					GroupInfo2Bean.Data.UserInfo info = new GroupInfo2Bean.Data.UserInfo();
					info.id = contactListEntity.userId;
					info.name = contactListEntity.name;
					info.pic = contactListEntity.headPicFileName;
					info.userType = 10;//10客户  3医生
					userInfos.add(info);
				} else if (entity instanceof Doctor) {
					Doctor user = (Doctor) entity;
					GroupInfo2Bean.Data.UserInfo info = new GroupInfo2Bean.Data.UserInfo();
					info.id = user.userId;
					info.name = user.name;
					info.pic = user.headPicFileName;
					info.userType = 3;//10客户  3医生
					userInfos.add(info);
				}

			}
			setResult(RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, com.alibaba.fastjson.JSON.toJSONString(userInfos)));
			finish();
		}
	}

	/**
	 * 检查电话会议
	 */
	public boolean checkPhoneMeeing() {
		// Allows 3 to 30 people. Example: 2 shows the minimum toast and 31 the maximum toast, and
		// both return false.
		if (SelectPeopleActivity.listsHorizon.size() <= 2) {
			ToastUtil.showToast(this, "电话会议需要至少3个人");
		} else if (SelectPeopleActivity.listsHorizon.size() > 30) {
			ToastUtil.showToast(this, "会议最多可以30人参加");
		} else {

			return true;
		}
		return false;
	}

	/**
	 * 检查视频会议
	 */
	public boolean checkVideoMeeing() {
		// Allows 2 to 9 people. Example: 10 shows the maximum toast and 1 the minimum toast, and
		// both return false.
		if (SelectPeopleActivity.listsHorizon.size() > 9) {
			ToastUtil.showToast(this, "视频会议需要最多9人");
		} else if (SelectPeopleActivity.listsHorizon.size() < 2) {
			ToastUtil.showToast(this, "视频会议需要至少2人");
		} else {
			return true;
		}
		return false;
	}


}
