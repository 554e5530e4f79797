/*
 * Extends the shared contact picker to gather people for a new phone or video meeting, or to add
 * people to an existing chat or meeting. The selection lives in the static
 * SelectPeopleActivity.listsHorizon list, which the add button, the strip click handler,
 * getIdsList, getUserList and the resume and new-intent refresh all read or change. The add button
 * picks a path from mCreatMeetingType, the "addContactType" extra and sFrom, then passes
 * groupUsers to CreatGroupUtils.createGroup through groupTool. The SessionGroup callback takes the
 * group result and starts the phone meeting, sends video invitations or adds people to a running
 * meeting. ActivityEvent(1) and a static flag on ChoiceDoctorForPhoneMeetingActivity close this
 * screen once a flow is done.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.event.ActivityEvent;
import com.bellalia.dgroupdoctorcompany.im.events.AddGroupUserEvent;
import com.bellalia.dgroupdoctorcompany.im.utils.ChatActivityUtilsV2;
import com.bellalia.dgroupdoctorcompany.utils.CompareDatalogic;
import com.bellalia.dgroupdoctorcompany.utils.CreatGroupUtils;
import com.bellalia.dgroupdoctorcompany.utils.SelectPeople;
import com.bellalia.dgroupdoctorcompany.utils.TelePhoneUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.dgroupdoctorcompany.utils.VideoMeetingUtils;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.teleconference.activity.MeetingActivity;
import com.bellalia.teleconference.bean.event.AnyEventType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机会议创建
 *
 */
public class PhoneMeetingContactSelectPeopleActivity extends SelectPeopleActivity implements HttpManager.OnHttpListener, AdapterView.OnItemLongClickListener, View.OnClickListener ,AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the JSON array of doctors built by getDoctor and sent to
     * ChoiceDoctorForPhoneMeetingActivity.
     */
    public static final String DOCTORS = "doctors";

    /**
     * Read from the "form" extra; "BaseActivity" and "chat" change the add path, and any non-empty
     * value lets event 100209 close the screen.
     */
    private String sFrom;//来源页面

    /**
     * Value of the "addContactType" extra; "imactivity" or "meetingactivity" means people join an
     * existing chat or meeting instead of a new meeting being created.
     */
    private String add;

    private TextView mSelectDoctor;

    /**
     * Request code for the doctor picker; a RESULT_OK reply with this code closes this screen as
     * well.
     */
    private static final int DOC_REQUEST = 101;

    private boolean isCreateMeeting;

    /**
     * True only when the bizType extra equals "3_10"; set in onCreate together with the doctor
     * entry visibility.
     */
    private boolean mIsMixMod;//是否为混合

    /**
     * Falls back to "3_10" when the extra is missing and is passed to ChatActivityUtilsV2.openUI
     * in notShare.
     */
    private String mBizType;

    private boolean toFinsh;

    /**
     * Receives the reply after createGroup runs through groupTool. what == 1 is handled as a new
     * group: its gid replaces mGroupId, the phone or video meeting starts by type, the group is
     * saved locally and AddGroupUserEvent is posted. Any other value fills userInfos from the
     * database rows of the selected ids and posts the event with mGroupId.
     */
    protected SessionGroup.SessionGroupCallback callback = new SessionGroup.SessionGroupCallback() {
        @Override
        public void onGroupInfo(GroupInfo2Bean.Data data, int what) {
            closeLoadingDialog();
            // Read from the launching intent, so the event below carries the incoming group id and
            // not the gid that overwrites mGroupId.
            String groupId = getIntent().getStringExtra("groupId");
            if (what == 1) {
                mGroupId = data.gid;
                if (TextUtils.equals(mCreatMeetingType, "meeting_phone")) {
                    TelePhoneUtils.startMeetingForDoc(PhoneMeetingContactSelectPeopleActivity.this, null, mMeetingDialog, mGroupId);
                } else if (TextUtils.equals(mCreatMeetingType, "meeting_video")) {
                    VideoMeetingUtils.doInvite(PhoneMeetingContactSelectPeopleActivity.this, 0, mGroupId, userInfos);
                }
                ChatGroupDao dao = new ChatGroupDao();
                dao.saveOldGroupInfo(data);
                EventBus.getDefault().post(new AddGroupUserEvent(groupId));
            } else {
                CompanyContactDao companyContactDao = new CompanyContactDao(PhoneMeetingContactSelectPeopleActivity.this);
                List<String> idsList = getIdsList();
                List<CompanyContactListEntity> companyContactListEntities = companyContactDao.queryUserIds(idsList);
                for (CompanyContactListEntity companyContactListEntity : companyContactListEntities) {
                    GroupInfo2Bean.Data.UserInfo userInfo = new GroupInfo2Bean.Data.UserInfo();
                    userInfo.id = companyContactListEntity.userId;
                    userInfo.name = companyContactListEntity.name;
                    userInfos.add(userInfo);
                }
                EventBus.getDefault().post(new AddGroupUserEvent(mGroupId));
            }
            // Group type 5 adds people to a meeting in progress: roomId 0 opens MeetingActivity
            // and sends an add request on its current channel, while a positive roomId fills
            // addUserInfos and sends video invitations. A negative roomId does nothing here.
            if (mGroupType == 5) {
                if (roomId == 0) {
                    TelePhoneUtils.startMeetingActivity(PhoneMeetingContactSelectPeopleActivity.this, userInfos);
                    TelePhoneUtils.sendAddPeopleRequest(mThis, MeetingActivity.mChannelId, getIdsList(), data.creator);
                } else if (roomId > 0) {
                    videoUserInfo();
                    VideoMeetingUtils.addInvite(PhoneMeetingContactSelectPeopleActivity.this, roomId, mGroupId, addUserInfos);
                }
            }
        }

        @Override
        public void onGroupInfoFailed(String msg) {
            // On failure the loading dialog is closed and the server message is shown as a toast.
            closeLoadingDialog();
            ToastUtil.showToast(mThis, msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both onEventMainThread handlers
        // receive events only while this screen exists.
        EventBus.getDefault().register(this);
        groupTool = new SessionGroup(this);
        // Group results reach this screen only through this callback, so it is set before any
        // createGroup call can run.
        groupTool.setCallback(callback);
        companyContactDao = new CompanyContactDao(this);
        sFrom = getIntent().getStringExtra("form");
        mGroupId = getIntent().getStringExtra("groupId");
        add = getIntent().getStringExtra("addContactType");
        isCreateMeeting = getIntent().getBooleanExtra("create_meeting",false);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        refreshView();
        // Clicking an entry in the selected strip removes it, except the logged-in user and
        // entries marked defaultSelect, which return early and stay selected.
        addlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseSearch baseSearch1 = (BaseSearch) addAdapter.getItem(position);
                if (baseSearch1 instanceof CompanyContactListEntity) {
                    CompanyContactListEntity companyContactListEntity = (CompanyContactListEntity) baseSearch1;
                    if (companyContactListEntity.userId.equals(UserInfo.getInstance(PhoneMeetingContactSelectPeopleActivity.this).getId())) {
                        return;
                    }

                    //默认选中的成员不允许移除
                    if(companyContactListEntity.defaultSelect) {
                        return;
                    }
                }
                SelectPeopleActivity.listsHorizon.remove(baseSearch1);

                // The same object is found in the main list by indexOf, so matching relies on
                // equals; when found, its select flag is cleared so the row loses its check mark
                // before the button and strip are refreshed.
                if (list != null && list.size() > 0) {
                    int baseSearchlist = list.indexOf(baseSearch1);
                    if (baseSearchlist >= 0) {
                        BaseSearch searchentity = list.get(baseSearchlist);
                        if (searchentity instanceof CompanyContactListEntity) {
                            CompanyContactListEntity spe = (CompanyContactListEntity) searchentity;
                            spe.select = false;
                            list.set(baseSearchlist, spe);
                        }
                    }
                }
                updataAddBtn();
                refreshView();
            }
        });

        mSelectDoctor = (TextView) findViewById(R.id.phone_meeting_select_doctor);

        // Without bizType the doctor entry stays visible and mBizType becomes "3_10"; with it, the
        // entry shows only for "3_10". Example: "3_10" shows it, any other non-empty value hides
        // it.
        mBizType = getIntent().getStringExtra("bizType");
        mSelectDoctor.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(mBizType)){
            mIsMixMod = TextUtils.equals(mBizType, "3_10");
            if(mIsMixMod){
                mSelectDoctor.setVisibility(View.VISIBLE);
            }else{
                mSelectDoctor.setVisibility(View.GONE);
            }
        }else{
            mBizType = "3_10";
        }

        mSelectDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhoneMeetingContactSelectPeopleActivity.this,ChoiceDoctorForPhoneMeetingActivity.class);
                // The doctors already in groupUsers go along as JSON, with meeting type, group
                // type, roomId and group id, so the picker can carry on the same flow.
                String s = JSONArray.toJSONString(getDoctor());
                intent.putExtra(DOCTORS, s);
                // From "BaseActivity" the picker gets add, or "new" when add is empty; from any
                // other source it gets "imactivity".
                if(TextUtils.equals(sFrom, "BaseActivity")){
                    if(TextUtils.isEmpty(add)){
                        intent.putExtra("addContactType", "new");
                    }else{
                        intent.putExtra("addContactType", add);
                    }
                }else{
                    intent.putExtra("addContactType", "imactivity");
                }
                intent.putExtra("create_meeting_type", mCreatMeetingType);
                intent.putExtra("groupType", mGroupType);
                intent.putExtra("roomId", roomId);
                intent.putExtra("groupId", mGroupId);
                startActivityForResult(intent, DOC_REQUEST);
            }
        });
    }

    @Override
    protected void onPosition() {
        // Back returns to MeetingActivity when a meeting is running, otherwise it only closes this
        // screen.
        if (MeetingActivity.isMeetingOn) {
            Intent intent = new Intent(this, MeetingActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected boolean canChangeSelf(CompanyContactListEntity companyContactListEntity) {
        // True for null or for any contact other than the logged-in user, so the user cannot
        // toggle their own selection.
        return companyContactListEntity == null || !companyContactListEntity.userId.equals(UserInfo.getInstance(this).getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                backtofront();
                break;
            case R.id.tv_des:
                finish();
                break;
            case R.id.et_search:
            case R.id.layout_search:
                // Search opens only after contacts are initialised, and gets the current
                // groupUsers as JSON; until then a toast is shown.
                if (CompareDatalogic.isInitContact()) {
                    Intent intent = new Intent(this, SearchContactActivity.class);
                    intent.putExtra("groupUsers", JSON.toJSONString(groupUsers));
                    intent.putExtra("showcontent", 1);
                    intent.putExtra("selectMode", 1);
                    startActivityForResult(intent, 1001);
                } else {
                    ToastUtils.showToast(this, "通讯录初始化中...");
                }
                break;
            case R.id.btn_add:
                // For a phone meeting joined from chat or a meeting, an empty selection is ignored
                // and intoMeeting runs at once. Otherwise checkPhoneMeeing must pass; network
                // status 1 goes straight on, and any other status shows showWiFiDialog first,
                // where only the show callback continues.
                if (TextUtils.equals(mCreatMeetingType, "meeting_phone")) {
                    if(TextUtils.equals(add, "imactivity") || TextUtils.equals(add, "meetingactivity")){
                        if(listsHorizon==null||listsHorizon.size()==0){
                            return;
                        }
                        intoMeeting();
                        return;
                    }
                    if (checkPhoneMeeing()) {
                        int type = NetUtil.getNetWorkStatus(this);
                        if (type == 1) {
                            intoMeeting();
                        } else {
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
                } else if (TextUtils.equals(mCreatMeetingType, "meeting_video")) {
                    if (checkVideoMeeing()) {
                        // videoUserInfo fills addUserInfos before intoVideoMeeting, which may send
                        // invitations from it.
                        videoUserInfo();
                        intoVideoMeeting();
                    }
                } else if(TextUtils.equals(add, "imactivity") || TextUtils.equals(add, "meetingactivity")){
                    if(listsHorizon==null||listsHorizon.size()==0){
                        return;
                    }
                    if(TextUtils.equals(sFrom, "chat")){
                        addUser();//向当前群组添加成员
                    }else{
                        if (roomId == 0) {
                            if(groupUsers != null && groupUsers.size()+listsHorizon.size() > 30){ //视频是9人限制
                                ToastUtil.showToast(getApplicationContext(),"会议最多可以30人参加");
                            }else{
                                intoMeeting();//普通会议
                            }
                        } else {
                            if(groupUsers != null && groupUsers.size()+listsHorizon.size() > 9){
                                ToastUtil.showToast(getApplicationContext(),"会议最多可以9人参加");
                            }else{
                                intoVideoMeeting();//视频会议
                            }

                        }
                    }
                }
                break;
        }

    }

    /**
     * 手机会议
     */
    private void intoMeeting() {
        // Agora is configured first. Group type 5 skips the progress dialog; after 2000 ms the
        // group is created, ActivityEvent(1) is posted to close listening screens and this screen
        // finishes.
        CompanyApplication.initAgoraConfigure();
        if (mGroupType != 5) {
            mCreateMeetingDialog.show();
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mGroupType != 5) {
                    mCreateMeetingDialog.dismiss();
                }
                CreatGroupUtils.createGroup(mGroupType, mGroupId,
                        groupTool, groupUsers);
                EventBus.getDefault().post(new ActivityEvent(1));

                finish();
            }
        }, 2000);

    }

    /**
     * add已有会议
     */
    private void addUser() {
        // Unlike intoMeeting there is no delay, and the static flag makes a selection screen close
        // itself when it next resumes.
        CreatGroupUtils.createGroup(mGroupType, mGroupId,
                groupTool, groupUsers);
        EventBus.getDefault().post(new ActivityEvent(1));
        ChoiceDoctorForPhoneMeetingActivity.sCloseSelectActivity = true;//标记关闭选人页面

        finish();
    }
    /**
     * 视频会议
     */
    private void intoVideoMeeting() {

        // A non-empty result from SelectPeople.getIMActivity for the selection and mGroupId leads
        // to createGroup; an empty one sends room invitations directly, and only when more than
        // two entries are selected, for example three.
        ArrayList<BaseSearch> arrayList = SelectPeople.getIMActivity((ArrayList<BaseSearch>) listsHorizon, mGroupId);
        if (arrayList.size() > 0) {
            CreatGroupUtils.createGroup(mGroupType, mGroupId,
                    groupTool, groupUsers);
        } else {
            if (listsHorizon.size() > 2) {
                videoUserInfo();
                VideoMeetingUtils.addInvite(PhoneMeetingContactSelectPeopleActivity.this, roomId, mGroupId, addUserInfos);

            }
        }
        EventBus.getDefault().post(new ActivityEvent(1));
        finish();
    }

    /**
     * Collects the userId of each selected contact or doctor in strip order; other BaseSearch
     * types are skipped, and an empty selection gives an empty list.
     */
    protected List<String> getIdsList() {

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
     * Same filter as getIdsList, but keeps the selected objects rather than their ids.
     */
    protected List<BaseSearch> getUserList() {

        List<BaseSearch> list = new ArrayList<>();
        for (BaseSearch bs : SelectPeopleActivity.listsHorizon) {
            if (bs instanceof CompanyContactListEntity) {
                CompanyContactListEntity user = (CompanyContactListEntity) bs;
                list.add(user);
            } else if (bs instanceof Doctor) {
                Doctor user = (Doctor) bs;
                list.add(user);
            }
        }
        return list;
    }


    @Override
    protected void notShare(String gid) {
        // Opens the chat screen for the group with the current mBizType.
        ChatActivityUtilsV2.openUI(mThis, gid, mBizType,true);
    }

    @Override
    protected void notShare2(GroupInfo2Bean.Data data, ArrayList<GroupInfo2Bean.Data.UserInfo> users) {
        Logger.d("yehj","add------");

        CompanyContactDao companyContactDao = new CompanyContactDao(this);

        List<CompanyContactListEntity> companyContactListEntities = companyContactDao.queryUserIds(getIdsList());

        userInfos = new ArrayList<>();
        for (CompanyContactListEntity companyContactListEntity : companyContactListEntities) {
            GroupInfo2Bean.Data.UserInfo userInfo = new GroupInfo2Bean.Data.UserInfo();

            userInfo.id = companyContactListEntity.userId;
            userInfo.name = companyContactListEntity.name;

            userInfos.add(userInfo);
        }

        // getIdsList is read here before listsHorizon.clear(); in the other order the add request
        // would carry an empty id list.
        TelePhoneUtils.sendAddPeopleRequest(mThis, MeetingActivity.mChannelId, getIdsList(), data.creator);
        listsHorizon.clear();
        EventBus.getDefault().post(new AddGroupUserEvent(mGroupId));

        TelePhoneUtils.startMeetingActivity(this, userInfos);
    }

    /**
     * Event 100209 closes this screen only when it was opened with a "form" extra.
     */
    public void onEventMainThread(AnyEventType eventType) {
        switch (eventType.what) {
            case 100209:
                if (!TextUtils.isEmpty(sFrom)) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * ActivityEvent 1 closes this screen; intoMeeting, addUser and intoVideoMeeting post it
     * themselves, which also closes other screens listening for it.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The meeting dialog is dismissed so it is not left showing on a destroyed activity.
        if (mMeetingDialog.isShowing()) {
            mMeetingDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Check marks are synced with the shared selection before the add button is updated from
        // it.
        upDataPeopleSelected();
        updataAddBtn();
        super.onNewIntent(intent);
    }

    /**
     * Clears select on every contact in list, then sets it again for each one also in
     * listsHorizon, matched by equals. Example: list A, B, C with selection B leaves only B
     * checked; doctors are not touched.
     */
    private void upDataPeopleSelected() {
        for (BaseSearch search : list) {
            if (search instanceof CompanyContactListEntity) {
                ((CompanyContactListEntity) search).select = false;
            }
        }
        for (BaseSearch baseSearch : SelectPeopleActivity.listsHorizon) {
            if (baseSearch instanceof CompanyContactListEntity) {
                CompanyContactListEntity entity = (CompanyContactListEntity) baseSearch;
                int indexOf = list.indexOf(entity);
                if (indexOf >= 0) {
                    ((CompanyContactListEntity) (list.get(indexOf))).select = true;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // The flag set by addUser closes this screen once and is reset, so the next resume
        // refreshes normally.
        if(ChoiceDoctorForPhoneMeetingActivity.sCloseSelectActivity){
            finish();
            ChoiceDoctorForPhoneMeetingActivity.sCloseSelectActivity = false;
        }else{
            upDataPeopleSelected();
            updataAddBtn();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result means the doctor picker finished the flow, so this screen closes too; a
        // cancel leaves it open.
        if (requestCode == DOC_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Builds Doctor objects holding only userId for each groupUsers entry with userType 3.
     * Example: types 1, 3, 3 give two doctors.
     */
    public ArrayList<Doctor> getDoctor(){
        ArrayList<Doctor> doctors = new ArrayList<Doctor>();
        for (int i = 0 ;i < groupUsers.size(); i++) {
            CompanyContactListEntity entity = groupUsers.get(i);
            if(entity.userType == 3){
                Doctor doctor = new Doctor();
                doctor.userId = entity.userId;
                doctors.add(doctor);
            }
        }
        return doctors;
    }
}
