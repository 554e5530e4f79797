/*
 * Lets the user pick doctors and contacts for a phone or video meeting, or add people to an
 * existing group or meeting, and then starts it. onCreate loads the local doctor list and marks
 * rows already in the group from the "doctors" JSON extra. It also seeds the shared listsHorizon
 * selection. Both the doctor ListView and the horizontal strip of chosen people read and edit that
 * selection, and each change refreshes both adapters and the "开始(n)" count. The start button
 * checks the meeting type and size limits, then intoMeeting or intoVideoMeeting creates or extends
 * the group through SessionGroup, whose callback launches the call, clears the selection and posts
 * events.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.CircleCreateGroupAdapter;
import com.bellalia.dgroupdoctorcompany.adapter.CompanySelectDoctorListAdapter;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.event.ActivityEvent;
import com.bellalia.dgroupdoctorcompany.im.events.AddGroupUserEvent;
import com.bellalia.dgroupdoctorcompany.im.utils.ChatActivityUtilsV2;
import com.bellalia.dgroupdoctorcompany.utils.CommonUitls;
import com.bellalia.dgroupdoctorcompany.utils.CreatGroupUtils;
import com.bellalia.dgroupdoctorcompany.utils.ExitActivity;
import com.bellalia.dgroupdoctorcompany.utils.GaoDeMapUtils;
import com.bellalia.dgroupdoctorcompany.utils.SelectPeople;
import com.bellalia.dgroupdoctorcompany.utils.TelePhoneUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.dgroupdoctorcompany.utils.VideoMeetingUtils;
import com.bellalia.dgroupdoctorcompany.views.HorizontalListView;
import com.bellalia.dgroupdoctorcompany.views.InputDialog;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.teleconference.activity.MeetingActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医生 电话会议 视频会议 选择联系人
 * 
 */

public class ChoiceDoctorForPhoneMeetingActivity extends SelectPeopleActivity {

	/**
	 * Request codes link the startActivityForResult calls in onClick to the branches of
	 * onActivityResult: 102 for the address picker, 101 for the contact search.
	 */
	public static final int REQUEST_SELECT_ADDRESS = 102;
	public static final int REQUEST_SELECT_DOCTOR = 101;
	public static final String EXTRA_SIGN_TYPE = "type";// 选择地址传递标记
	/**
	 * Key under which the name typed in inputDocName travels, both in the result intent and to
	 * ChoiceMedieaActivity.
	 */
	public static final String EXTRA_DOCTOR_NAME = "doctorname";// 传递选择医生姓名
	public static final String EXTRA_DOCTOR_ID = "doctorid";// 传递选择医生id
	/**
	 * Set to true just before this screen finishes after starting or extending a meeting.
	 */
	public static boolean sCloseSelectActivity = false;
	// 已创建群组人物列表
	private ArrayList<CompanyContactListEntity> groupUsers;
	/**
	 * The address name comes from the picker's "address" extra, and mStrAddress (shown in
	 * tvAddress) from its "floor" extra; both are forwarded to ChoiceMedieaActivity.
	 */
	private String mStrAddressName;
	private String mStrAddress;
	/**
	 * Value of the "addContactType" extra; "meetingactivity" and "imactivity" pick branches of the
	 * start button.
	 */
	private String add;
	/**
	 * When equal to "selectAddress", a typed doctor name is passed on to ChoiceMedieaActivity
	 * instead of being returned as this screen's result.
	 */
	private String type;
	private CompanySelectDoctorListAdapter adapter;
	/**
	 * Local doctors shown in the ListView; their select, haveSelect and defaultSelect flags drive
	 * row state and are found by equality (indexOf) from objects in listsHorizon and from search
	 * results.
	 */
	private List<Doctor> doctors;
	/**
	 * Created lazily by intoMeeting or intoVideoMeeting with callback attached, so group results
	 * arrive in callback.
	 */
	private SessionGroup groupTool;

	private LinearLayout mEmptyView;

	/**************************** 电话会议使用 ***********************/

	private LinearLayout mLayoutSearch;
	private TextView mEtSearch;
	private LinearLayout mVAddress;
	private TextView mTvAddress;
	private TextView mSelectPeople;
	private ListView mListView;
	private LinearLayout mVBottom;
	private Button mBtSubmit;
	private TextView mTvInput;
	private TextView mTvCancel;
	private Button mBtnAdd;
	private HorizontalListView mAddlistview;
	private CircleCreateGroupAdapter addAdapter;
	private TextView mTvEmpty;
	/**
	 * Coordinates start at 0 and change only through the address picker result; they are forwarded
	 * to the picker and to ChoiceMedieaActivity.
	 */
	private double latitude;
	private double longitude;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitychoicedoctor_phonemeeting);
		assignViews();
		initListener();
		ExitActivity.getInstance().addActivity(this);

		setTitle("选择联系人");

		add = getIntent().getStringExtra("addContactType");
		// The same "doctors" JSON is parsed twice: as contacts into groupUsers (existing members,
		// used for the 30-person check and group creation), and below as Doctor to mark rows
		// already in the group.
		String userStr = getIntent().getStringExtra("doctors");
		mGroupId = getIntent().getStringExtra("groupId");

		List<CompanyContactListEntity> tempList = JSON.parseArray(userStr, CompanyContactListEntity.class);
		// When parsing yields null, groupUsers falls back to an empty list; otherwise the parsed
		// entries are copied into a new ArrayList.
		if (tempList == null) {
			groupUsers = new ArrayList<CompanyContactListEntity>();
		} else {
			groupUsers = new ArrayList<CompanyContactListEntity>(tempList);
		}

		DoctorDao dao = new DoctorDao(this);
		// Doctors load only when the user may create doctor IM chats; otherwise the list stays
		// empty and the no-doctors message replaces the list and bottom bar.
		if (UserInfo.getInstance(this).canCreateDoctorIM()) {
			// 获取所有数据
			doctors = dao.queryAllByUserid();

		}
		if (doctors == null) {
			doctors = new ArrayList<Doctor>();
		}
		List<Doctor> doctorTempList = JSON.parseArray(userStr, Doctor.class);
		if (doctorTempList != null) {
			// 设置 已选中的状态
			for (int i = 0; i < doctorTempList.size(); i++) {
				Doctor doctor = doctorTempList.get(i);
				// Matching uses Doctor equality, so the parsed entry marks the local instance,
				// whose haveSelect then locks the row against toggling.
				if (doctors.contains(doctor)) {
					int indexOf = doctors.indexOf(doctor);
					doctors.get(indexOf).haveSelect = true;
				}
			}
		}
		adapter = new CompanySelectDoctorListAdapter(this, R.layout.adapter_selectdoctorlist, doctors, 0);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseSearch contact = (BaseSearch) adapter.getItem(position);
				if (contact != null) {
					Doctor c = (Doctor) contact;

					/**
					 * 已有的成员以及创建人禁止删除
					 */
					if (c.haveSelect || c.defaultSelect) {
						// 已有的成员以及创建人禁止删除
					} else {
						// Rows already in the group (haveSelect) or default-selected fall through
						// above and cannot be toggled here.
						if (c.select) {// 正在选中的 -- 移除
							c.select = false;
							listsHorizon.remove(c);
						} else {
							// 添加
							c.select = true;
							// Selecting sets the flag, but the row goes to
							// CommonUitls.addCompanyContactListEntity only when it is neither an
							// existing member nor the current user; this handler does not add it
							// to listsHorizon itself.
							if (!groupUsers.contains(c) && !c.userId.equals(UserInfo.getInstance(ChoiceDoctorForPhoneMeetingActivity.this).getId())) {
								CommonUitls.addCompanyContactListEntity(c);
							}
						}
						addAdapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
						// The start button count follows listsHorizon after every change.
						mBtnAdd.setText("开始(" + listsHorizon.size() + ")");
					}
				}
			}
		});

		isBridge = getIntent().getBooleanExtra("isBridge", false);

		{
			// Underlines the two text links for typing a doctor name and for the tvCancel action.
			mTvInput.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
			mTvInput.getPaint().setAntiAlias(true);//抗锯齿

			mTvCancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
			mTvCancel.getPaint().setAntiAlias(true);//抗锯齿
		}

		if (doctors.size() > 0) {
			mEmptyView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mTvEmpty.setText("您的通讯录还没有医生");
			mVBottom.setVisibility(View.GONE);
		}

		// A selection list the base class already holds is kept as is; only when there is none is
		// the shared list from CommonUitls fetched, emptied and seeded by addPersion. addAdapter
		// is still null here, so addPersion skips its adapter refresh.
		if (listsHorizon == null) {
			listsHorizon = CommonUitls.getListsHorizon();
			listsHorizon.clear();
			addPersion();
		}

		/**
		 * 已存在群更新当前选择状态
		 */
		upDataDoctorSelected();

		// The strip adapter wraps listsHorizon itself, so removals made anywhere show after
		// notifyDataSetChanged.
		addAdapter = new CircleCreateGroupAdapter(this, listsHorizon);
		mAddlistview.setAdapter(addAdapter);
		mAddlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseSearch baseSearch = (BaseSearch) addAdapter.getItem(position);
				// Tapping a chosen person removes them, except the current user and
				// default-selected contacts, which return early.
				if (baseSearch instanceof CompanyContactListEntity) {
					CompanyContactListEntity companyContactListEntity = (CompanyContactListEntity) baseSearch;
					if (companyContactListEntity.userId.equals(UserInfo.getInstance(ChoiceDoctorForPhoneMeetingActivity.this).getId())) {
						return;
					}

					/**
					 * 已存在群的成员不能删除
					 */
					if (companyContactListEntity.defaultSelect) {// 默认选中的
						return;
					}
				}

				// For doctors, the ListView row is found by equality and its select flag cleared
				// so both views agree; default-selected doctors return without removal.
				if (baseSearch instanceof Doctor) {
					// 更新列表状态
					int baseSearchlist = 0;
					if (doctors != null && doctors.size() > 0) {
						baseSearchlist = doctors.indexOf(baseSearch);
					}
					if (baseSearchlist >= 0) {
						Doctor entity = doctors.get(baseSearchlist);
						if (entity.defaultSelect) {// 默认选中的
							return;
						}
						entity.select = false;
					}
				}

				// Removal uses equality, then both adapters and the count refresh.
				listsHorizon.remove(baseSearch);
				addAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				mBtnAdd.setText("开始(" + listsHorizon.size() + ")");
			}
		});
		mBtnAdd.setText("开始(" + listsHorizon.size() + ")");
	}

	/**
	 * Copies the selection onto the matching local Doctor rows: a default-selected entry marks its
	 * row defaultSelect (locked), any other marks it select. Entries that are not Doctor, or are
	 * absent from doctors, are skipped. It must run after listsHorizon is seeded.
	 */
	private void upDataDoctorSelected() {
		Doctor doctor;
		int indexOf;
		for (BaseSearch baseSearch : listsHorizon) {
			if (baseSearch instanceof Doctor) {// 已存在组的成员
				doctor = (Doctor) baseSearch;
				indexOf = doctors.indexOf(doctor);
				if(indexOf>-1){
					if (doctor.defaultSelect) {// 默认选中的
						doctors.get(indexOf).defaultSelect = true;
					} else {
						doctors.get(indexOf).select = true;
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Every listed control reports to onClick, which dispatches by view id.
	 */
	private void initListener() {
		mEtSearch.setOnClickListener(this);
		mLayoutSearch.setOnClickListener(this);
		mSelectPeople.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		mBtSubmit.setOnClickListener(this);
		mVAddress.setOnClickListener(this);
		mTvInput.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
	}

	/**
	 * Asks for a doctor name; empty input only shows a toast. With type "selectAddress" the name,
	 * location and address go to ChoiceMedieaActivity in mode 2; otherwise the name is returned
	 * with RESULT_OK and the screen finishes.
	 */
	private void inputDocName() {
		InputDialog dialog = new InputDialog(this);
		dialog.setOnConfirmListener(new InputDialog.OnConfirmListener() {
			@Override
			public void onConfirm(Dialog dialog, String input) {
				if (TextUtils.isEmpty(input)) {
					ToastUtil.showToast(ChoiceDoctorForPhoneMeetingActivity.this, "请输入医生姓名");
				} else {

					if (null != type && "selectAddress".equals(type)) {
						Intent intent = new Intent(ChoiceDoctorForPhoneMeetingActivity.this, ChoiceMedieaActivity.class);
						intent.putExtra("mode", 2);
						intent.putExtra(EXTRA_DOCTOR_NAME, input);
						intent.putExtra("latitude", latitude);// 纬度
						intent.putExtra("longitude", longitude);// 经度
						intent.putExtra("city", city);// 当前城市
						intent.putExtra("address", mStrAddress);
						intent.putExtra("addressname", mStrAddressName);
						intent.putExtra("from", from);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_DOCTOR_NAME, input);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			}
		});
		dialog.show();
		dialog.setTitle("请输入医生姓名");
		dialog.setEditTextHint("医生姓名");
		dialog.setEditInputType();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SELECT_DOCTOR:
			if (resultCode == Activity.RESULT_OK && null != data) {
				// The returned Doctor is matched against local doctors by equality, and a result
				// that is not in the list is ignored. The row's select flag is toggled, and the
				// returned object is added to or removed from listsHorizon, so the selection may
				// hold an equal copy rather than the row instance.
				Doctor baseSearch = (Doctor) data.getSerializableExtra("data");
				Doctor doctor;
				int indexOf = doctors.indexOf(baseSearch);
				if (indexOf >= 0) {
					doctor = doctors.get(indexOf);

					boolean select = doctor.select;
					if (select) {
						doctor.select = false;
						listsHorizon.remove(baseSearch);
					} else {
						doctor.select = true;
						listsHorizon.add(baseSearch);
					}

					addAdapter.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
					mBtnAdd.setText("开始(" + listsHorizon.size() + ")");
				}
			}
			break;
		case REQUEST_SELECT_ADDRESS:
			if (resultCode == Activity.RESULT_OK && null != data) {
				// Missing coordinates in the picker result default to 0.0.
				mStrAddress = data.getStringExtra("floor");
				latitude = data.getDoubleExtra("latitude", 0.0);// 纬度
				longitude = data.getDoubleExtra("longitude", 0.0);// 经度
				mStrAddressName = data.getStringExtra("address");
				mTvAddress.setText(mStrAddress);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tvCancel:
			// Opens ChoiceMedieaActivity in mode 2 with the current location and address but no
			// doctor name.
			intent = new Intent(this, ChoiceMedieaActivity.class);
			intent.putExtra("mode", 2);

			intent.putExtra("latitude", latitude);// 纬度
			intent.putExtra("longitude", longitude);// 经度
			intent.putExtra("city", city);// 当前城市
			intent.putExtra("address", mStrAddress);
			intent.putExtra("addressname", mStrAddressName);
			intent.putExtra("from", from);

			startActivity(intent);
			break;
		case R.id.tvInput:
			inputDocName();
			break;
		case R.id.vAddress:
			// Opens the address picker around the current coordinates within the search distance;
			// the choice returns under REQUEST_SELECT_ADDRESS.
			intent = new Intent(this, SelectAddressoldActivity.class);
			intent.putExtra("select_mode", SelectAddressoldActivity.MODE_SELECT_ADDRESS);
			intent.putExtra("poi", SelectAddressoldActivity.POI);
			intent.putExtra("distance", GaoDeMapUtils.INTENT_SIGN_DISTANCE_NUM);// 搜索范围

			intent.putExtra("latitude", latitude);// 纬度
			intent.putExtra("longitude", longitude);// 经度
			intent.putExtra("city", city);// 当前城市

			startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
			break;
		case R.id.et_search:
		case R.id.layout_search:
			// Searches doctors in selectMode 3; the picked Doctor returns under
			// REQUEST_SELECT_DOCTOR and toggles its selection.
			intent = new Intent(this, SearchContactActivity.class);
			intent.putExtra("seachdoctor", "doctor");
			intent.putExtra("selectMode", 3);
			intent.putExtra("share", mShare);
			intent.putExtra("msgInfo", msgInfo);
			intent.putExtra("archiveItem", mItem);
			intent.putExtra("from", "BaseActivity");
			startActivityForResult(intent, REQUEST_SELECT_DOCTOR);

			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_add:
			{
				// Phone path, also taken when add is "meetingactivity". Group type 5 skips the
				// size limits; otherwise the count must be 3 to 30, so 2 or 31 only shows a toast.
				// Network status 1 starts at once; any other status first shows the WiFi dialog
				// and starts only from its show callback.
				if (TextUtils.equals(mCreatMeetingType, "meeting_phone") || TextUtils.equals(add, "meetingactivity")) {
					if (mGroupType == 5) {
						intoMeeting();
					} else {
						if (listsHorizon.size() <= 2) {
							ToastUtil.showToast(this, "电话会议需要至少3个人");
						} else if (listsHorizon.size() > 30) {
							ToastUtil.showToast(this, "会议最多可以30人参加");
						} else {
                            if (NetUtil.getNetWorkStatus(this) == 1) {
                                intoMeeting();
                            } else {
                                // 先提示网络状态，确认后再进入
                                TelePhoneUtils.showWiFiDialog(this, new TelePhoneUtils.WifiDialogInterface() {
                                    @Override
                                    public void show() {
                                        intoMeeting();
                                    }
                                    @Override
                                    public void dismiss() {
                                    }
                                });
                            }
						}
					}
				} else if (TextUtils.equals(mCreatMeetingType, "meeting_video")) {
					// videoUserInfo runs first, and checkVideoMeeing then decides whether
					// intoVideoMeeting runs.
					videoUserInfo();
					if (checkVideoMeeing()) {
						intoVideoMeeting();
					}
				} else if (TextUtils.equals(add, "imactivity") || TextUtils.equals(add, "meetingactivity")) {// 新增加入会议人
					if (null != listsHorizon && listsHorizon.size() != 0) {
						if(TextUtils.equals(mFrom, "chat")) {
                            intoMeeting();
                        }else {
							if (groupUsers != null && (groupUsers.size() + listsHorizon.size() > 30)) {
								ToastUtil.showToast(getApplicationContext(), "会议最多可以30人参加");
								break;
							}
							if (0 == roomId) {// 常规会议
								intoMeeting();
							} else {
								intoVideoMeeting();
							}
						}
					}
				}

			}

			break;
		case R.id.phone_meeting_select_people:// 已选联系人
			// Tapping the selected-people label closes the screen.
			finish();
			break;
		case R.id.btSubmit:
			inputDocName();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void notShare(String groupId) {
		/**
		 * 会议内创建群到IM群聊 打开方式 标记 3_10
		 */
		ChatActivityUtilsV2.openUI(mThis, groupId, "3_10", true);
	}

	@Override
	protected void notShare2(GroupInfo2Bean.Data data, ArrayList<GroupInfo2Bean.Data.UserInfo> users) {
		// Builds userInfos only from contacts-table rows whose ids are in the selection, so picks
		// without a contact row are left out. It then sends the add-people request on the current
		// meeting channel with data.creator, clears the selection after getIdsList has read it,
		// posts AddGroupUserEvent and opens the meeting screen.
		CompanyContactDao companyContactDao = new CompanyContactDao(this);
		List<CompanyContactListEntity> companyContactListEntities = companyContactDao.queryUserIds(getIdsList());
		userInfos = new ArrayList<GroupInfo2Bean.Data.UserInfo>();
		for (CompanyContactListEntity companyContactListEntity : companyContactListEntities) {
			GroupInfo2Bean.Data.UserInfo userInfo = new GroupInfo2Bean.Data.UserInfo();
			userInfo.id = companyContactListEntity.userId;
			userInfo.name = companyContactListEntity.name;
			userInfos.add(userInfo);
		}
		Log.e("zxy :", "443 : ChoiceDoctorForPhoneMeetingActivity : notShare2 : " + userInfos.size());

		// 邀请入会
		TelePhoneUtils.sendAddPeopleRequest(mThis, MeetingActivity.mChannelId, getIdsList(), data.creator);

		listsHorizon.clear();
		EventBus.getDefault().post(new AddGroupUserEvent(mGroupId));
		TelePhoneUtils.startMeetingActivity(this, userInfos);
	}

	/**
	 * Receives SessionGroup results. With what 1 the group was created: mGroupId takes the new
	 * gid, a phone or video call starts, the group is saved, and the event carries the intent's
	 * original groupId. For any other value, names and ids from the selection are appended to
	 * userInfos (non-contact entries are cast to Doctor), and the event carries mGroupId.
	 */
	protected SessionGroup.SessionGroupCallback callback = new SessionGroup.SessionGroupCallback() {
		@Override
		public void onGroupInfo(GroupInfo2Bean.Data data, int what) {
			closeLoadingDialog();
			String groupId = getIntent().getStringExtra("groupId");
			if (what == 1) {// 创建成功创建电话通话
				mGroupId = data.gid;
				if (TextUtils.equals(mCreatMeetingType, "meeting_phone")) {
					TelePhoneUtils.startMeetingForDoc(ChoiceDoctorForPhoneMeetingActivity.this, null, mMeetingDialog, mGroupId);
				} else if (TextUtils.equals(mCreatMeetingType, "meeting_video")) {
					VideoMeetingUtils.doInvite(ChoiceDoctorForPhoneMeetingActivity.this, 0, mGroupId, userInfos);
				}
				// 保存群信息
				ChatGroupDao dao = new ChatGroupDao();
				dao.saveOldGroupInfo(data);
				EventBus.getDefault().post(new AddGroupUserEvent(groupId));
			} else {
				List<BaseSearch> usersList = getUsersList();
				for (BaseSearch baseSearch : usersList) {
					GroupInfo2Bean.Data.UserInfo userInfo = new GroupInfo2Bean.Data.UserInfo();
					if (baseSearch instanceof CompanyContactListEntity) {
						CompanyContactListEntity entity = (CompanyContactListEntity) baseSearch;
						userInfo.name = entity.name;
						userInfo.id = entity.userId;
					} else {
						Doctor doctor = (Doctor) baseSearch;
						userInfo.name = doctor.name;
						userInfo.id = doctor.userId;
					}
					userInfos.add(userInfo);
				}
				EventBus.getDefault().post(new AddGroupUserEvent(mGroupId));
			}

			// Type 5 extends a running meeting: with roomId 0 the meeting screen opens and the add
			// request is sent, otherwise the video invite uses addUserInfos.
			if (mGroupType == 5) {// 参与者原有基础上会议的动态添加--->开启会议
				if(roomId == 0) {
					TelePhoneUtils.startMeetingActivity(ChoiceDoctorForPhoneMeetingActivity.this, userInfos);
					/**
					 * 调用接口 / 请求
					 */
					TelePhoneUtils.sendAddPeopleRequest(mThis, MeetingActivity.mChannelId, getIdsList(), data.creator);
				}else {
					videoUserInfo();
					VideoMeetingUtils.addInvite(ChoiceDoctorForPhoneMeetingActivity.this,roomId,mGroupId,addUserInfos);
				}
			}
			// Cleared last because getUsersList and getIdsList above read the selection.
			listsHorizon.clear();
		}

		@Override
		public void onGroupInfoFailed(String msg) {
			// On failure the loading dialog closes and the server message is shown.
			closeLoadingDialog();
			ToastUtil.showToast(mThis, msg);
		}
	};

	boolean isBridge;
	/**
	 * 根据参会人员创建离项会议
	 */
	private void intoMeeting() {
		// The callback must be attached before any createGroup call, since results arrive only
		// there.
		if (null == groupTool) {
			groupTool = new SessionGroup(this);
			groupTool.setCallback(callback);
		}
		// Type 5 adds to an existing meeting. When getIMActivity returns any entries for the
		// selection and mGroupId, a video meeting (roomId > 0) must pass checkVideoMeeing or
		// nothing happens, and then createGroup extends the group. When none remain but more than
		// 2 are picked, addInvite is used. Unless the video check fails, the screen then posts
		// ActivityEvent(1), sets the flag, returns RESULT_OK and finishes.
		if (mGroupType == 5) {// 过滤掉现有的会议参加者
			List<BaseSearch> tList = SelectPeople.getIMActivity((ArrayList<BaseSearch>) listsHorizon, mGroupId);
			if (tList.size() > 0) {// 去除多余的部分 添加
				if(roomId>0) {// 视频会议 需要检查会议状态
					boolean b = checkVideoMeeing();
					if(!b) {
						return;
					}
				}
				CreatGroupUtils.createGroup(mGroupType, mGroupId, groupTool, groupUsers);
			} else if(listsHorizon.size() > 2) {
				videoUserInfo();
				VideoMeetingUtils.addInvite(ChoiceDoctorForPhoneMeetingActivity.this, roomId, mGroupId, addUserInfos);
			}
			EventBus.getDefault().post(new ActivityEvent(1));
			sCloseSelectActivity = true;
			setResult(RESULT_OK);
			finish();
		} else {
			// New meeting: after initAgoraConfigure the creation dialog shows for 2000 ms, then
			// the group is created and the screen finishes; the call itself starts later from
			// callback.
			CompanyApplication.initAgoraConfigure();
			// 弹出窗口
			if(mGroupType != 5)mCreateMeetingDialog.show();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mGroupType != 5)mCreateMeetingDialog.dismiss();
					CreatGroupUtils.createGroup(mGroupType, mGroupId, groupTool, groupUsers);
					EventBus.getDefault().post(new ActivityEvent(1));
					setResult(RESULT_OK);
					finish();
					sCloseSelectActivity = true;
				}
			}, 2000);
		}
	}

	/**
	 * Rebuilds the selection from scratch. Without "contractjson" it holds only the current user's
	 * contact row, and with it the parsed entries; an empty or unparsable array adds nothing.
	 */
	private void addPersion() {// 每次判断是否重复 直接清空 list 集合
		listsHorizon.clear();
		String stringExtra = getIntent().getStringExtra("contractjson");
		if (TextUtils.isEmpty(stringExtra)) {
			// 防止转 String 为空 从本地获得默认选中
			if (companyContactDao == null)
				companyContactDao = new CompanyContactDao(this);

			CompanyContactListEntity entity = companyContactDao.queryByUserid(UserInfo.getInstance(this).getId());
			if (listsHorizon.contains(entity))
				return;// 包含不添加
			listsHorizon.add(entity);
		} else {
			List<CompanyContactListEntity> entities = JSONArray.parseArray(stringExtra, CompanyContactListEntity.class);
			if (entities != null && entities.size() > 0) {
				listsHorizon.addAll(entities);
			}
		}

		int size = listsHorizon.size();
		// The button text changes only when something was added; the strip refreshes only once its
		// adapter exists.
		if (size > 0) {// 创建
			mBtnAdd.setText("开始" + "(" + size + ")");
		}
		if (addAdapter != null) {
			addAdapter.notifyDataSetChanged();
		}
	}
	/** 获得 listsHorizon 的 id 集合 */
	protected List<String> getIdsList() {
		// User ids in listsHorizon order; entries of other types are skipped and duplicates are
		// kept.
		List<String> list = new ArrayList<>();
		for (BaseSearch bs : listsHorizon) {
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
	 * 获得已选人员列表
	 */
	protected List<BaseSearch> getUsersList() {
		// A new list, so later clearing listsHorizon does not empty what callers hold.
		List<BaseSearch> list = new ArrayList<BaseSearch>();
		list.addAll(listsHorizon);

		return list;
	}

	/**
	 * 清空已选人员列表
	 */
	protected void isClear() {
		listsHorizon.clear();
	}

	/**
	 * 创建新的视频会议
	 */
	private void intoVideoMeeting() {
		if (null == groupTool) {
			groupTool = new SessionGroup(this);
			groupTool.setCallback(callback);
		}
		// As in intoMeeting, the group is extended when getIMActivity returns entries for the
		// selection. Otherwise type 5 invites via addInvite only when more than 2 are picked, and
		// other types send a fresh invite for roomId. The screen then finishes with RESULT_OK
		// without waiting for the group result.
		List<BaseSearch> tList = SelectPeople.getIMActivity((ArrayList<BaseSearch>) listsHorizon, mGroupId);
		if (tList.size() > 0) {// 去除多余的部分 添加
			CreatGroupUtils.createGroup(mGroupType, mGroupId, groupTool, groupUsers);
		} else {// 不需要过滤任何内容
			if(mGroupType == 5) {
				videoUserInfo();
				if(listsHorizon.size() > 2) {
					VideoMeetingUtils.addInvite(ChoiceDoctorForPhoneMeetingActivity.this, roomId, mGroupId, addUserInfos);
				}
			}else {
				VideoMeetingUtils.doInvite(this, roomId, mGroupId, addUserInfos);
			}
		}
		EventBus.getDefault().post(new ActivityEvent(1));
		sCloseSelectActivity = true;
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Must run before initListener and the adapter setup in onCreate, which use these fields; the
	 * selected-people label is forced visible.
	 */
	private void assignViews() {
		mLayoutSearch = (LinearLayout) findViewById(R.id.layout_search);// 搜索
		mEtSearch = (TextView) findViewById(R.id.et_search);
		mVAddress = (LinearLayout) findViewById(R.id.vAddress);
		mTvAddress = (TextView) findViewById(R.id.tvAddress);
		mSelectPeople = (TextView) findViewById(R.id.phone_meeting_select_people);
		mSelectPeople.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.listView);
		mEmptyView = (LinearLayout) findViewById(R.id.empty_view);
		mTvEmpty = (TextView) findViewById(R.id.tv_empty);
		mVBottom = (LinearLayout) findViewById(R.id.vBottom);
		mBtSubmit = (Button) findViewById(R.id.btSubmit);
		mTvInput = (TextView) findViewById(R.id.tvInput);
		mTvCancel = (TextView) findViewById(R.id.tvCancel);
		mAddlistview = (HorizontalListView) findViewById(R.id.addlistview);// 已选联系人
		mBtnAdd = (Button) findViewById(R.id.btn_add);// 开始
	}
}
