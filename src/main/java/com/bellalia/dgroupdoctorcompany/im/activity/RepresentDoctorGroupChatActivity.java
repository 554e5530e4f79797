/*
 * A group chat screen that adds phone and video meetings, a file-archive shortcut and a member
 * count in the header. Members whose exit status is 2 only see history, with the input bar hidden.
 * Both meeting paths check for a running call, store the meeting kind in mMeetingType and read the
 * member list from groupPo's JSON. Smaller groups then get an action sheet (whole group or chosen
 * people), and larger ones go straight to the selection screen. onOtherButtonClick routes the
 * sheet's choice by mMeetingType. Tapping another member's message looks the sender up in the
 * local doctor table, then in company contacts, then through a server search.
 */
package com.bellalia.dgroupdoctorcompany.im.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.utils.MeetingStateUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.ColleagueDetailActivity;
import com.bellalia.dgroupdoctorcompany.activity.DoctorDetailActivity;
import com.bellalia.dgroupdoctorcompany.activity.PhoneMeetingSelectActivity;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.archive.ArchiveRecentUi;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.SearchDoctorListEntity;
import com.bellalia.dgroupdoctorcompany.im.utils.CompanyImMsgHandler;
import com.bellalia.dgroupdoctorcompany.utils.CommonUitls;
import com.bellalia.dgroupdoctorcompany.utils.DataUtils.CompanyContactDataUtils;
import com.bellalia.dgroupdoctorcompany.utils.FeatureUtils;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;
import com.bellalia.dgroupdoctorcompany.utils.TelePhoneUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.adapter.ChatAdapterV2;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.MoreItem;
import com.bellalia.imsdk.out.ImMsgHandler;

import io.agora.openvcall.ui.AgoraVChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 代表回复群聊    群ID表中 GROUP_TYPE = 4
 */
public class RepresentDoctorGroupChatActivity extends AppBaseChatActivity implements ActionSheet.ActionSheetListener {

    /**
     * Intent extra read once in onCreate; when true, a phone meeting for this group starts as soon
     * as the screen is created.
     */
    private static final String INTENT_EXTRA_IS_PHONE_MEETING = "phone_meeting";
    /**
     * Holds "meeting_phone" or "meeting_video" and is set just before the action sheet is shown,
     * because the sheet callback uses it to route. While it is null, neither branch in
     * onOtherButtonClick matches and the whole-group choice does nothing.
     */
    private String mMeetingType;
    /**
     * Runs the delayed meeting start; its pending callbacks are removed in onDestroy so the start
     * cannot fire after the screen is gone.
     */
    private final Handler mMeetingHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ActionSheetStyleiOS7);
        // The progress dialog must exist before the phone-meeting branch below, which passes it to
        // startMeetingForDoc.
        initCreateMeetingDialog();

        initMeetingPopWindow();
        //如果被踢出群的话 这个聊天框只能看的历史的聊天记录
        if (CommonUitls.isExitUser(this,mUserId)==2){
            mChatBottomView.setVisibility(View.GONE);
        }
        boolean isPhoneMeeting = getIntent().getBooleanExtra(INTENT_EXTRA_IS_PHONE_MEETING, false);
        // Reaches the meeting start directly, without the member-count checks or the action sheet
        // used by the panel items.
        if (isPhoneMeeting){
            TelePhoneUtils.startMeetingForDoc(this, mChatBottomView, mCreateMeetingDialog,mGroupId);
        }
    }



    @Override
    protected View onLoadHeaderLayout(ViewGroup parent) {
        // attachToRoot is false, so the returned header is not yet added to parent.
        return LayoutInflater.from(this).inflate(R.layout.im_header_represent2doctor, parent, false);
    }

    @Override
    protected void onHeaderLayoutLoaded(View view) {
        mTitle = (TextView) view.findViewById(R.id.title);
        // The title starts as the group name passed by openUI; the setTitle override keeps the
        // member count next to it in step.
        mTitle.setText(getIntent().getStringExtra(INTENT_EXTRA_GROUP_NAME));

        // The file button is handled in onClick here; back and the right menu fall through to the
        // base class.
        view.findViewById(R.id.btn_file).setOnClickListener(this);
        view.findViewById(R.id.back_btn).setOnClickListener(this);

        ImageButton imageButton = (ImageButton) view.findViewById(R.id.right_menu);
        imageButton.setOnClickListener(this);
        imageButton.setImageResource(R.drawable.im_group);
    }

    @Override
    protected void onRightMenuClick(View v) {
        // groupPo is null until group data has loaded, so taps before that are ignored.
        if (groupPo == null) return;
        //只让在职人员  进入聊天详情
        if (CompanyContactDataUtils.isOnJobIMGroupPeople(mGroupId)) {
            // Opens group settings for a result with request code 100, passing this class's simple
            // name; staff who fail the on-job check get no response.
            GroupChatSetingUI.openUIForResult(this, mGroupId, makeGroupInfo(), getClass().getSimpleName(), true, 100);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_file:
                // Shows this group's archived files.
                ArchiveRecentUi.openUI(this, mGroupId);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected List<MoreItem> getMorePanelData(int page) {
        // Photo, camera and archive are always present and in that order; phone and video meetings
        // are appended only when their feature checks pass. With both checks false the panel has 3
        // items. The page argument is not used.
        List<MoreItem> moreDatas = new ArrayList<>();
        moreDatas.add(new MoreItem(getString(R.string.chat_poto), R.drawable.im_tool_photo_button_bg));
        moreDatas.add(new MoreItem(getString(R.string.chat_camera), R.drawable.im_tool_camera_button_bg));
        moreDatas.add(new MoreItem(getString(R.string.chat_archive), R.drawable.im_tool_archive_icon_normal));

        if (TelePhoneUtils.isShowPhone()) {
            moreDatas.add(new MoreItem("电话会议", R.drawable.im_meeting_iphone));
        }
        if (FeatureUtils.getCreateVideo(CompanyApplication.context)) {
            moreDatas.add(new MoreItem("视频会议", R.drawable.viedo_meeting));
        }

        return moreDatas;
    }

    @Override
    public void onPanelItemClick(int drawableId) {
        // Items are told apart by drawable id, so each item's drawable must differ from the
        // others.
        if (drawableId == R.drawable.im_tool_archive_icon_normal) {
            clickArchive();
        } else if (drawableId == R.drawable.im_meeting_iphone) {
            // Members removed from the group get a toast instead of a meeting.
            if (isOnGroup()) {
                checkPhoneUserInfo();
            } else {
                ToastUtil.showToast(mThis, "您已被移出群聊");
            }
        }  else if (drawableId == R.drawable.viedo_meeting) {
            if (isOnGroup()) {
                checkVideoUserInfo();
            } else {
                ToastUtil.showToast(mThis, "您已被移出群聊");
            }

        } else {
            super.onPanelItemClick(drawableId);
        }
    }

    /**
     * 如果群人数 大于30人 只能指定人开
     * 小于30人 可以选择指定人开，也可以选择全拳人开
     */
    private void checkPhoneUserInfo() {
        // Only one meeting at a time: an ongoing one shows a dialog instead.
        if (MeetingStateUtils.isOnMeeting()) {
            TelePhoneUtils.haveOneMeetingDialog(this);
        } else {
            mMeetingType = "meeting_phone";
            if (groupPo != null) {
                List<GroupInfo2Bean.Data.UserInfo> uList = JSON.parseArray(groupPo.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
                // Up to 30 members get the choice sheet; 31 or more go straight to picking people.
                // With 30 members the sheet appears, and with 31 the selection screen opens.
                if (uList.size() < 31) {
                    // Button index 0 is the whole group and index 1 is chosen people, both handled
                    // in onOtherButtonClick; cancelling reaches onDismiss, which does nothing.
                    ActionSheet.createBuilder(this, getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("向全组成员发起", "向指定人员发起")
                            .setCancelableOnTouchOutside(true)
                            .setListener(this)
                            .show();
                } else {
                    createPhoneMeeting();
                }
            }

        }
    }

    /**
     * 如果群人数 大于9人 只能指定人开
     * 小于10人 可以选择指定人开，也可以选择全拳人开
     */
    private void checkVideoUserInfo() {
        // During a live video call, no new meeting is made: a toast is shown and the call screen
        // for the current room id is brought back, with the id passed as a string.
        if (AgoraVChatManager.getInstance().isInChat) {
            ToastUtil.showToast(mThis,"您正在视频中");
            int roomId = AgoraVChatManager.getInstance().curRoomId;
            Intent intent = new Intent(getApplicationContext(), AgoraVChatActivity.class);
            intent.putExtra("ecHANEL", String.valueOf(roomId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (MeetingStateUtils.isOnMeeting()) {
            TelePhoneUtils.haveOneMeetingDialog(this);
        } else {
            mMeetingType = "meeting_video";
            if (groupPo != null) {
                List<GroupInfo2Bean.Data.UserInfo> uList = JSON.parseArray(groupPo.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
                // Fewer than 10 members get the choice sheet; with 10 or more only picking people
                // is offered. A 9-member group sees the sheet.
                if (uList.size() < 10) {
                    ActionSheet.createBuilder(this, getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("向全组成员发起", "向指定人员发起")
                            .setCancelableOnTouchOutside(true)
                            .setListener(this)
                            .show();
                } else {
                    createVideoMeeting();
                }
            }

        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a notification or service, start
     * this screen. targetMsgId is passed as the search target.
     */
    public static void openUI(Context context, String groupName, String groudId, int targetMsgId) {
        Intent intent = new Intent(context, RepresentDoctorGroupChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_EXTRA_GROUP_NAME, groupName);
        intent.putExtra(INTENT_EXTRA_GROUP_ID, groudId);
        intent.putExtra(INTENT_EXTRA_SEARCH_TARGET, targetMsgId);
        context.startActivity(intent);
    }

    @Override
    protected ImMsgHandler makeMsgHandler() {
        // Supplies the handler below, which changes what tapping another user's message does.
        return new R2DMsgHandler(this);
    }

    /**
     * Cancel or dismiss needs no clean-up, since mMeetingType is simply overwritten on the next
     * attempt.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * 判断是否是视频会议的发起
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Only the whole-group choice depends on the network status. Status 1 proceeds at once;
        // any other value first shows the dialog, whose show callback runs the same routing and
        // whose dismiss does nothing.
        int status = NetUtil.getNetWorkStatus(this);
        switch (index) {
            case 0: // 向全组成员发起
                if (status == 1) {
                    if (TextUtils.equals(mMeetingType, "meeting_phone")) {
                        selectAllPeopleForMeeting();
                    } else if (TextUtils.equals(mMeetingType, "meeting_video")) {
                        selectAllPeopleForMeetingVideo();
                    }
                } else {
                    TelePhoneUtils.showWiFiDialog(this, new TelePhoneUtils.WifiDialogInterface() {
                        @Override
                        public void show() {
                            if (TextUtils.equals(mMeetingType, "meeting_phone")) {
                                selectAllPeopleForMeeting();
                            } else if (TextUtils.equals(mMeetingType, "meeting_video")) {
                                selectAllPeopleForMeetingVideo();
                            }

                        }

                        @Override
                        public void dismiss() {

                        }
                    });
                }
                break;
            // Picking people opens the selection screen with no network check here.
            case 1: // 向指定人员发起
                if (TextUtils.equals(mMeetingType, "meeting_phone")) {
                    createPhoneMeeting();
                } else if (TextUtils.equals(mMeetingType, "meeting_video")) {
                    createVideoMeeting();
                }
                break;
        }
    }

    /**
     * 电话会议全选
     */
    public void selectAllPeopleForMeeting() {
        // Reads the group record again from the database rather than using groupPo.
        ChatGroupDao groupDao = new ChatGroupDao();
        if (!TextUtils.isEmpty(mGroupId)) {
            ChatGroupPo result = groupDao.queryForId(mGroupId);
            String groupUsers = result.groupUsers;
            List<GroupInfo2Bean.Data.UserInfo> userInfos = JSON.parseArray(groupUsers, GroupInfo2Bean.Data.UserInfo.class);
            // A phone meeting needs at least 3 members; a group of 2 gets a toast and nothing
            // starts.
            if (userInfos != null && userInfos.size() > 2) {
                // Agora is configured before the progress dialog shows. After 2000 ms the dialog
                // is dismissed and the meeting is started for the whole group.
                CompanyApplication.initAgoraConfigure();
                mCreateMeetingDialog.show();
                // The runnable holds the activity; onDestroy clears it from mMeetingHandler so it
                // cannot run afterwards.
                mMeetingHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCreateMeetingDialog.dismiss();
                        TelePhoneUtils.startMeetingForDoc(RepresentDoctorGroupChatActivity.this, mChatBottomView, mCreateMeetingDialog,mGroupId);
                    }
                }, 2000);
            } else {
                ToastUtil.showToast(this, "电话会议需要至少3个人");
            }
        }
    }

    /**
     * 视频会议全选
     */
    public void selectAllPeopleForMeetingVideo() {
        ChatGroupDao groupDao = new ChatGroupDao();
        if (!TextUtils.isEmpty(mGroupId)) {
            ChatGroupPo result = groupDao.queryForId(mGroupId);
            String groupUsers = result.groupUsers;
            List<GroupInfo2Bean.Data.UserInfo> userInfos = JSON.parseArray(groupUsers, GroupInfo2Bean.Data.UserInfo.class);
            // The whole group is invited only when it has 2 to 9 members. With 1 member or with 10
            // or more, a toast is shown and nothing is sent.
            if (userInfos != null) {
                if (userInfos.size() < 2) {
                    ToastUtil.showToast(this, "视频会议至少需要2人");
                    return;
                }
                if (userInfos.size() > 9) {
                    ToastUtil.showToast(this, "视频会议最多选择9人参会");
                    return;
                }
                doInvite();

            }
        }
    }

    /**
     * Returns the member count from the stored group record, or 0 when there is no group id.
     */
    public int getTotalPeopleNum (){
        int selectedNum = 0;
        ChatGroupDao groupDao = new ChatGroupDao();
        if (!TextUtils.isEmpty(mGroupId)) {
            ChatGroupPo result = groupDao.queryForId(mGroupId);
            String groupUsers = result.groupUsers;
            List<GroupInfo2Bean.Data.UserInfo> userInfos = JSON.parseArray(groupUsers, GroupInfo2Bean.Data.UserInfo.class);
            selectedNum = userInfos.size();
        }
        return selectedNum;
    }


    /**
     * Opens the selection screen for a phone meeting, passing the group id, the stored bizType,
     * the group name from the launching intent and group type 4.
     */
    private void createPhoneMeeting() {
        ChatGroupDao groupDao = new ChatGroupDao();
        Intent intent = new Intent(this, PhoneMeetingSelectActivity.class);
        intent.putExtra("groupId", mGroupId);
        intent.putExtra("bizType", groupDao.queryForId(mGroupId).bizType);
        intent.putExtra("groupName", getIntent().getStringExtra(INTENT_EXTRA_GROUP_NAME));
        intent.putExtra("create_meeting_type", "meeting_phone");
        intent.putExtra("groupType", 4);
        startActivity(intent);
    }

    /**
     * Same as createPhoneMeeting except that the meeting type is "meeting_video".
     */
    private void createVideoMeeting() {
        ChatGroupDao groupDao = new ChatGroupDao();
        Intent intent = new Intent(this, PhoneMeetingSelectActivity.class);
        intent.putExtra("groupId", mGroupId);
        intent.putExtra("bizType", groupDao.queryForId(mGroupId).bizType);
        intent.putExtra("groupName", getIntent().getStringExtra(INTENT_EXTRA_GROUP_NAME));
        intent.putExtra("create_meeting_type", "meeting_video");
        intent.putExtra("groupType", 4);
        startActivity(intent);
    }

    /**
     * 创建进度条dialog
     */
    private void initCreateMeetingDialog() {
        // The dialog cannot be closed by touching outside it, so it stays until the delayed start
        // dismisses it or the screen is destroyed.
        mCreateMeetingDialog = new ProgressDialog(this, R.style.IMDialog);
        mCreateMeetingDialog.setCanceledOnTouchOutside(false);
        mCreateMeetingDialog.setMessage("正在创建会议");
    }

    @Override
    public int chatType() {
        return 2;
    }

    @Override
    protected boolean needSecretMode() {
        return false;//代表群聊取消密聊
    }

    /**
     * A non-static inner class, so it can show this activity's mDialog and start activities from
     * it.
     */
    private class R2DMsgHandler extends CompanyImMsgHandler{
        public R2DMsgHandler(ChatActivityV2 mContext) {
            super(mContext);
        }

        @Override
        public void onClickOtherUser(ChatMessagePo chatMessage, ChatAdapterV2 adapter) {
            // The first lookup is the local doctor table; if several rows match, the first one is
            // used.
            List<Doctor> doctors = mDoctorDao.queryByUserId(chatMessage.fromUserId);
            if (doctors !=null && doctors.size()> 0){
                Doctor doctor = doctors.get(0);
                Intent intent = new Intent(RepresentDoctorGroupChatActivity.this,DoctorDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("doctordetail",doctor);
                intent.putExtra("doctordetail",bundle);
                startActivity(intent);
            }else {
                // The progress dialog is closed by the search callback in getSearchResultWith,
                // on success or failure, or at once when the sender is a company contact.
                RepresentDoctorGroupChatActivity.this.mDialog.show();
                //不在我的好友列表中 获取企业列表数据
                GroupInfo2Bean.Data.UserInfo userInfo = adapter.mUserInfo.get(chatMessage.fromUserId + "");
                // The Doctor is built from the adapter's user cache, keyed by the sender id as a
                // string, and is only used for the server search.
                Doctor doctor = new Doctor();
                doctor.name = userInfo.name;
                doctor.userId = userInfo.id;
                doctor.headPicFileName = userInfo.pic;
                // The search runs asynchronously, and only when the company-contact lookup below
                // finds nobody.

                //从，各个企业数据中找出这个人，这个人 有可能不在任何一个企业数据中
                CompanyContactListEntity entity = mCompanyDao.queryByUserId(chatMessage.fromUserId);
                // A company contact opens the colleague screen, and the progress dialog is closed
                // here because no search follows.
                if ( entity != null){
                    Intent intent = new Intent(RepresentDoctorGroupChatActivity.this, ColleagueDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("peopledes",entity);
                    bundle.putSerializable("id",entity.id);
                    intent.putExtra("peopledes",bundle);
                    RepresentDoctorGroupChatActivity.this.mDialog.dismiss();
                    startActivity(intent);
                } else {
                    getSearchResultWith(doctor,mContext);
                }
            }
        }
    }

    /**
     * Posts a keyword search with the session token, an empty hospitalId and the doctor's name,
     * and parses the reply as SearchDoctorListEntity.
     */
    public void getSearchResultWith(final Doctor doctor, final Context context) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("access_token", UserInfo.getInstance(context).getSesstion());
        maps.put("hospitalId", "");
        maps.put("keyword", doctor.name);
        new HttpManager<Result>().post(context, Constants.GETHOSPITAL, SearchDoctorListEntity.class, maps, new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result response) {
                // Dismissed first, so the dialog closes on every successful reply whatever the
                // result.
                mDialog.dismiss();
                if (response instanceof SearchDoctorListEntity) {
                    SearchDoctorListEntity list = (SearchDoctorListEntity) response;
                    boolean find = false;
                    if (list.data != null) {
                        for (int i = 0; i < list.data.size(); i++) {
                            if (list.data.get(i).enterpriseUserList != null) {
                                // Matching uses the list's contains, which depends on how Doctor
                                // defines equals.
                                if (list.data.get(i).enterpriseUserList.contains(doctor)) {
                                    find = true;
                                    break;
                                }
                            }
                        }
                    }
                    // A found doctor opens the detail screen with not_showdoctorinfo set to "y".
                    // Otherwise addDoctor is called on the shared GetAllDoctorAndContact instance.
                    if (find) {
                        Intent intent = new Intent(context, DoctorDetailActivity.class);
                        intent.putExtra("not_showdoctorinfo", "y");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("doctordetail", doctor);
                        intent.putExtra("doctordetail", bundle);
                        context.startActivity(intent);
                    } else {
                        GetAllDoctorAndContact.getInstance().addDoctor();
                    }
                }
            }

            @Override
            public void onSuccess(ArrayList<Result> response) {

            }

            @Override
            public void onFailure(Exception e, String errorMsg, int s) {
                // The dialog is also closed on failure, so it is never left on screen.
                mDialog.dismiss();
            }
        }, false, 1);
    }

    @Override
    protected void onGroupData() {
        // Once the base class has loaded group data, the header count is refreshed, but only if a
        // group record exists.
        super.onGroupData();
        if (groupPo != null){
            refreshUserNum();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending starts are removed and a showing dialog is dismissed before the window goes
        // away; the field is then cleared.
        mMeetingHandler.removeCallbacksAndMessages(null);
        if (mCreateMeetingDialog!=null && mCreateMeetingDialog.isShowing()){
            mCreateMeetingDialog.dismiss();
        }
        mCreateMeetingDialog = null;
        super.onDestroy();
    }

    @Override
    protected void setTitle(String title) {
        // The count is refreshed on every title change, before the base class applies the new
        // title.
        refreshUserNum();
        super.setTitle(title);
    }

    private void refreshUserNum() {
        // Looks the view up in the header, so the header must already be loaded. The count comes
        // from the inherited mUserList: 5 members show "(5)", and a null list shows "(0)".
        TextView tv = (TextView) mHeaderContainer.findViewById(R.id.tv_user_num);
        int num = 0;
        if (mUserList != null){
            num = mUserList.size();
        }
        tv.setText(String.format(Locale.CHINA,"(%d)",num));
    }
}
