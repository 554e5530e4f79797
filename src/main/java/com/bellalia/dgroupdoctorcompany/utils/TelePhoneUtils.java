/*
 * Runs the phone-meeting flows of the chat screens and keeps their supporting state. The three
 * start methods show a loading dialog, create a meeting for a group through MeetingOpenHelper, and
 * on success open MeetingActivity and post a notice to the group chat; the callback they hand to
 * MeetingActivity builds the invite picker from the group's cached members. loginAgora requests a
 * signing key whose reply reaches the static mHandler, which stores the token and then logs into
 * Agora. The remaining helpers check phone-meeting permission into SharedPreferences, ask for
 * confirmation before calling, add members to a channel and leave the current channel. They share
 * the session token stored under "session", the id from UserInfo, and the static MeetingActivity
 * fields isMeetingOn and mChannelId.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.media.config.AppConfig;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.EnvironmentUtils;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.PhoneAuthEntity;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.MessageSenderV2;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.imsdk.views.ChatBottomView2;
import com.bellalia.teleconference.AgoraManager;
import com.bellalia.teleconference.CreateOrJoinMeetingCallBack;
import com.bellalia.teleconference.MeetingBusinessCallBack;
import com.bellalia.teleconference.activity.MeetingActivity;
import com.bellalia.teleconference.activity.MeetingOpenHelper;
import com.bellalia.teleconference.bean.GetSigningKeyResponse;
import com.bellalia.teleconference.http.HttpCommClient;
import com.bellalia.teleconference.utils.MeetingInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TelePhoneUtils implements HttpManager.OnHttpListener {
    /**
     * Request code passed to getSigningKey in loginAgora and matched on msg.what in mHandler.
     */
    private static final int GET_SIGNNING_KEY = 1001;

    /**
     * The dialog is shown and dismissed only while the activity is not finishing, because a dialog
     * attached to a finishing activity can fail. On failure the dialog is closed and the server
     * message is shown as a toast. On success the chat input is reset, MeetingActivity opens for
     * the new channel, and a text notice goes to the group.
     */
    public static void startMeeting(final Activity context,
                                    final ChatBottomView2 mChatBottomView, final ProgressDialog mCreateMeetingDialog, final String mGroupId){
        final String id = UserInfo.getInstance(CompanyApplication.context).getId();
        final String token = SharedPreferenceUtil.getString(context, "session", "");
        //开始创建会议 loading
        if (mCreateMeetingDialog != null&&!context.isFinishing()) {
            mCreateMeetingDialog.show();
        }
        MeetingOpenHelper.getInstance(context).login(id);
        MeetingOpenHelper.getInstance(context).createMeeting(token,id, mGroupId,new CreateOrJoinMeetingCallBack(){
            @Override
            public void createOrJoinMeetingSuccess(String channelId, String[] users) {
                System.out.println("===channelId==" + channelId);
                if (mCreateMeetingDialog != null&&!context.isFinishing()) {
                    mCreateMeetingDialog.dismiss();
                }
                if (mChatBottomView != null) {
                    mChatBottomView.reset();
                }
                // The callback runs when a person is added from inside the meeting. It rebuilds
                // the current member list from the local group record, so that list reflects the
                // last stored group data rather than the meeting roster.
                MeetingActivity.openUI(context, token, id, mGroupId,channelId,true,new MeetingBusinessCallBack(){
                    @Override
                    public void addPersonIntoMeeting(Activity mActivity, String groupId) {
                        ChatGroupDao mChatGroupDao = new ChatGroupDao();
                        ChatGroupPo mChatGroupPo = mChatGroupDao.queryForId(groupId);
                        String groupUsers = mChatGroupPo.groupUsers;
                        // groupUsers must be a JSON array of member objects; each becomes a
                        // UserInfo bean.
                        List<GroupInfo2Bean.Data.UserInfo> userInfos = JSON.parseArray(groupUsers, GroupInfo2Bean.Data.UserInfo.class);
                        ArrayList<CompanyContactListEntity> mList = new ArrayList<>();
                        for (GroupInfo2Bean.Data.UserInfo mUserinfo : userInfos) {
                            // Members with a blank id are skipped, so the picker receives only
                            // entries it can identify.
                            if (!TextUtils.isEmpty(mUserinfo.id)) {
                                CompanyContactListEntity mCompanyContactListEntity = new CompanyContactListEntity();
                                mCompanyContactListEntity.userId = mUserinfo.id;
                                mCompanyContactListEntity.userType = mUserinfo.userType;
                                mList.add(mCompanyContactListEntity);
                            }
                        }
                        //....要进行判断 是去个人添加 还是去医生添加
                        if (TextUtils.equals(mChatGroupPo.bizType, "3_10")) {
                            // A group whose bizType is "3_10" opens the SelectPeopleOrDoctor
                            // picker; every other group opens SelectPeople, with the same
                            // remaining arguments.
                            CallIntent.SelectPeopleOrDoctorActivityForResult(mActivity, groupId, mList, 5, 10001, "meeting", false, "meetingactivity");
                        } else {
                            CallIntent.SelectPeopleActivityForResult(mActivity, groupId, mList, 5, 10001, "meeting", false, "meetingactivity");
                        }
                    }
                });
                // Sent after the meeting UI opens. Both send callbacks are empty, so a failed
                // notice is not reported anywhere.
                ImRequestManager.sendText("发起了电话会议", mGroupId,
                        new MessageSenderV2.MessageSendCallbackV2() {
                            @Override
                            public void sendSuccessed(ChatMessagePo msg, String groudId, String msgId, long time) {

                            }

                            @Override
                            public void sendFailed(ChatMessagePo msg, int resultCode, String resultMsg) {

                            }
                        });

            }
            @Override
            public void createOrJoinMeetingFailed(String failMessage) {
                if (mCreateMeetingDialog != null&&!context.isFinishing()) {
                    mCreateMeetingDialog.dismiss();
                }
                ToastUtil.showToast(context,failMessage);
            }
        });

    }

    /**
     * Follows the same steps as startMeeting, with the same arguments, dialog handling, invite
     * callback and chat notice.
     */
    public static void startMeetingForDoc(final Activity context,
                                    final ChatBottomView2 mChatBottomView, final ProgressDialog mCreateMeetingDialog, final String mGroupId){
        final String id = UserInfo.getInstance(CompanyApplication.context).getId();
        final String token = SharedPreferenceUtil.getString(context, "session", "");
        //开始创建会议 loading
        if (mCreateMeetingDialog != null&&!context.isFinishing()) {
            mCreateMeetingDialog.show();
        }
        MeetingOpenHelper.getInstance(context).login(id);
        MeetingOpenHelper.getInstance(context).createMeeting(token,id, mGroupId,new CreateOrJoinMeetingCallBack(){
            @Override
            public void createOrJoinMeetingSuccess(String channelId, String[] users) {
                System.out.println("===channelId==" + channelId);
                if (mCreateMeetingDialog != null&&!context.isFinishing()) {
                    mCreateMeetingDialog.dismiss();
                }
                if (mChatBottomView != null) {
                    mChatBottomView.reset();
                }
                MeetingActivity.openUI(context, token, id, mGroupId,channelId,true,new MeetingBusinessCallBack(){
                    @Override
                    public void addPersonIntoMeeting(Activity mActivity, String groupId) {
                        ChatGroupDao mChatGroupDao = new ChatGroupDao();
                        ChatGroupPo mChatGroupPo = mChatGroupDao.queryForId(groupId);
                        String groupUsers = mChatGroupPo.groupUsers;
                        List<GroupInfo2Bean.Data.UserInfo> userInfos = JSON.parseArray(groupUsers, GroupInfo2Bean.Data.UserInfo.class);
                        ArrayList<CompanyContactListEntity> mList = new ArrayList<>();
                        for (GroupInfo2Bean.Data.UserInfo mUserinfo : userInfos) {
                            if (!TextUtils.isEmpty(mUserinfo.id)) {
                                CompanyContactListEntity mCompanyContactListEntity = new CompanyContactListEntity();
                                mCompanyContactListEntity.userId = mUserinfo.id;
                                mCompanyContactListEntity.userType = mUserinfo.userType;
                                mList.add(mCompanyContactListEntity);
                            }
                        }

                        //....要进行判断 是去个人添加 还是去医生添加
                        if (TextUtils.equals(mChatGroupPo.bizType, "3_10")) {
                            CallIntent.SelectPeopleOrDoctorActivityForResult(mActivity, groupId, mList, 5, 10001, "meeting", false, "meetingactivity");
                        } else {
                            CallIntent.SelectPeopleActivityForResult(mActivity, groupId, mList, 5, 10001, "meeting", false, "meetingactivity");
                        }
                    }
                });

                ImRequestManager.sendText("发起了电话会议", mGroupId,
                        new MessageSenderV2.MessageSendCallbackV2() {
                            @Override
                            public void sendSuccessed(ChatMessagePo msg, String groudId, String msgId, long time) {

                            }

                            @Override
                            public void sendFailed(ChatMessagePo msg, int resultCode, String resultMsg) {

                            }
                        });

            }
            @Override
            public void createOrJoinMeetingFailed(String failMessage) {
                if (mCreateMeetingDialog != null&&!context.isFinishing()) {
                    mCreateMeetingDialog.dismiss();
                }
                ToastUtil.showToast(context,failMessage);
            }
        });

    }

    /**
     * Follows the same flow as startMeeting, but first reports the new channel id to callBack,
     * before the dialog closes and the meeting UI opens. callBack must be non-null. It is not
     * called when creation fails.
     */
    public static void startMeetingForDoc2(final Activity context, final ChatBottomView2 mChatBottomView,
                                    final ProgressDialog mCreateMeetingDialog,
                                    final String mGroupId, final CreatMeetingCallBack callBack){
        final String id = UserInfo.getInstance(CompanyApplication.context).getId();
        final String token = SharedPreferenceUtil.getString(context, "session", "");
        //开始创建会议 loading
        if (mCreateMeetingDialog != null&&!context.isFinishing()) {
            mCreateMeetingDialog.show();
        }
        MeetingOpenHelper.getInstance(context).login(id);
        MeetingOpenHelper.getInstance(context).createMeeting(token,id, mGroupId,new CreateOrJoinMeetingCallBack(){
            @Override
            public void createOrJoinMeetingSuccess(String channelId, String[] users) {
                callBack.getChannelId(channelId);
                System.out.println("===channelId==" + channelId);
                if (mCreateMeetingDialog != null&&!context.isFinishing()) {
                    mCreateMeetingDialog.dismiss();
                }
                if (mChatBottomView != null) {
                    mChatBottomView.reset();
                }
                MeetingActivity.openUI(context, token, id, mGroupId,channelId,true,new MeetingBusinessCallBack(){
                    @Override
                    public void addPersonIntoMeeting(Activity mActivity, String groupId) {
                        ChatGroupDao mChatGroupDao = new ChatGroupDao();
                        ChatGroupPo mChatGroupPo = mChatGroupDao.queryForId(groupId);
                        String groupUsers = mChatGroupPo.groupUsers;
                        List<GroupInfo2Bean.Data.UserInfo> userInfos = JSON.parseArray(groupUsers, GroupInfo2Bean.Data.UserInfo.class);
                        ArrayList<CompanyContactListEntity> mList = new ArrayList<>();
                        for (GroupInfo2Bean.Data.UserInfo mUserinfo : userInfos) {
                            if (!TextUtils.isEmpty(mUserinfo.id)) {
                                CompanyContactListEntity mCompanyContactListEntity = new CompanyContactListEntity();
                                mCompanyContactListEntity.userId = mUserinfo.id;
                                mCompanyContactListEntity.userType = mUserinfo.userType;
                                mList.add(mCompanyContactListEntity);
                            }
                        }
                        //....要进行判断 是去个人添加 还是去医生添加
                        if (TextUtils.equals(mChatGroupPo.bizType, "3_10")) {
                            CallIntent.SelectPeopleOrDoctorActivityForResult(mActivity, groupId, mList, 5, 10001, "meeting", false, "meetingactivity");
                        } else {
                            CallIntent.SelectPeopleActivityForResult(mActivity, groupId, mList, 5, 10001, "meeting", false, "meetingactivity");
                        }
                    }
                });
                ImRequestManager.sendText("发起了电话会议", mGroupId,
                        new MessageSenderV2.MessageSendCallbackV2() {
                            @Override
                            public void sendSuccessed(ChatMessagePo msg, String groudId, String msgId, long time) {

                            }

                            @Override
                            public void sendFailed(ChatMessagePo msg, int resultCode, String resultMsg) {

                            }
                        });

            }
            @Override
            public void createOrJoinMeetingFailed(String failMessage) {
                if (mCreateMeetingDialog != null&&!context.isFinishing()) {
                    mCreateMeetingDialog.dismiss();
                }

                ToastUtil.showToast(context,failMessage);

            }
        });

    }




    /**
     * When a meeting is running, the chosen users are forwarded to MeetingActivity as the
     * "selectList" extra; in both cases the calling activity finishes. The cast needs a
     * Serializable list such as ArrayList, or it throws ClassCastException.
     */
    public static void startMeetingActivity(Activity context,List<GroupInfo2Bean.Data.UserInfo> userInfos){
            //1 如果有会议加入  ，没有销毁
            if(MeetingActivity.isMeetingOn){
                Intent intent = new Intent(context, MeetingActivity.class);
                intent.putExtra("selectList",(Serializable)userInfos);
                context.startActivity(intent);
                context.finish();
            }else{
                context.finish();
            }
    }

    /**
     * When getNetWorkStatus returns 1, the callback's show runs at once with no dialog. Any other
     * status first asks whether to continue on mobile data: confirm calls show and cancel calls
     * dismiss. A back press cancels the dialog without calling either.
     */
    public static void showWiFiDialog(Activity activity, final WifiDialogInterface wifiDialogInterface) {
        if(NetUtil.getNetWorkStatus(activity)==1){
            wifiDialogInterface.show();
        }else {
            new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示").setMessage("在移动网络环境下会影响语音质量，并产生流量。是否继续？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    wifiDialogInterface.show();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    wifiDialogInterface.dismiss();
                }
            }).show();
        }
    }
    /**
     * Callback for showWiFiDialog: show means go ahead with the call, and dismiss means the user
     * declined.
     */
    public  interface WifiDialogInterface{
        public void show();
        public void dismiss();
    }
    /**
     * Shows a one-button notice that another meeting must end first; it takes no other action.
     */
    public static void haveOneMeetingDialog(Activity activity) {
        new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示").setMessage("您已在其他会议中,请先结束其他会议").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * These instance callbacks do nothing; the static request methods pass their own anonymous
     * listeners instead.
     */
    @Override
    public void onSuccess(Result response) {

    }

    @Override
    public void onSuccess(ArrayList response) {

    }

    @Override
    public void onFailure(Exception e, String errorMsg, int type) {

    }

    /**
     * Does nothing unless both the user id and the stored session are non-empty. The key arrives
     * later on mHandler under GET_SIGNNING_KEY; "3600" is passed through unchanged as the last
     * argument.
     */
    public static void loginAgora(){
        String mUserId = UserInfo.getInstance(CompanyApplication.context).getId();
        if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(SharedPreferenceUtil
                .getString(CompanyApplication.context, "session", ""))) {
            HttpCommClient.getInstance().getSigningKey(CompanyApplication.context, mHandler, GET_SIGNNING_KEY, mUserId, "3600");

        }
    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first initializes
     * this class, so that thread must have a Looper or class initialization fails.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SIGNNING_KEY:
                    // arg1 == 1 with a non-null obj is treated as success. The token is saved to
                    // MeetingInfo before loginAgora runs, and any exception, including a failed
                    // cast, is swallowed.
                    if (msg.arg1 == 1 && msg.obj != null) {
                        try {
                            String mUserId = UserInfo.getInstance(CompanyApplication.context).getId();
                            GetSigningKeyResponse res = (GetSigningKeyResponse) msg.obj;
                            String data = res.getData();
                            MeetingInfo.getInstance(CompanyApplication.context).setAgroaToken(data);
                            String vendorKey = EnvironmentUtils.getVendorKey();
                            Log.e("TelePhoneUtils :", "72 : TelePhoneUtils : handleMessage");
                            AgoraManager.getInstance(CompanyApplication.context).loginAgora(mUserId,data,vendorKey);


                        }catch (Exception e){
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Whether the phone feature shows depends entirely on FeatureUtils.getCreateVoice for the
     * application context.
     */
    public static boolean isShowPhone(){
       return FeatureUtils.getCreateVoice(CompanyApplication.context);
    }


    /**
     * Suffix appended to the user id to form a per-user preferences key, so user "u1" stores its
     * flag under "u1_showphone".
     */
    public static final String PHONESERVER_KEY="_showphone";
    /**
     * App name sent in the permission-check request parameters.
     */
    public static final String PHONEMEETING_APPNAME ="telmeeting";

    /**
     * Posts the permission check and stores the result under the user's PHONESERVER_KEY entry. On
     * failure nothing is written, so the previously stored value remains.
     */
    public static void getPhoneMeetingAuth(final Context context){
        final String mUserId = UserInfo.getInstance(CompanyApplication.context).getId();
        new HttpManager<>().post(context, Constants.CHECK_PHONE_AUTH, PhoneAuthEntity.class,
                Params.getTelePhoneMeetingAuto(context, PHONEMEETING_APPNAME), new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        // The flag is reset to false first, so any successful reply that is not a
                        // PhoneAuthEntity with data true leaves permission off.
                        SharedPreferenceUtil.putBoolean(context, mUserId+PHONESERVER_KEY,false);
                        if (response instanceof PhoneAuthEntity) {
                            PhoneAuthEntity entity = (PhoneAuthEntity) response;
                            if(entity.data){
                                SharedPreferenceUtil.putBoolean(context, mUserId+PHONESERVER_KEY,true);
                            }
                        }

                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {

                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int type) {

                    }
                }, false, 1);
    }



    /**
     * Sends the invited user ids joined by "|", leaving out the current user. A null or empty list
     * sends an empty userIds value.
     */
    public static void sendAddPeopleRequest(final Context context, String channelId, List<String> userId, String invationId) {
        String userIds = "";
        if (userId != null && userId.size() > 0) {
            for (int i = 0; i < userId.size(); i++) {
                String userid = userId.get(i);
                String id = UserInfo.getInstance(CompanyApplication.context).getId();
                if (userid.equals(id)) {
                    continue;
                }
                // Only index 0 is added without a separator. For [me, a, b], skipping me gives
                // "|a|b", and the leading "|" is stripped below to give "a|b"; [a, me, b] gives
                // "a|b" directly.
                if (i == 0) {
                    userIds += userid;
                } else {
                    userIds += "|"+userid;
                }
            }
            if (!TextUtils.isEmpty(userIds)) {
                if (userIds.startsWith("|"))
                    userIds = userIds.substring(1);
            }
        }
        // Parameters are the session token, channel, joined ids and invitation id, posted to the
        // addMembers endpoint. The reply is only printed and does not affect anything else.
        QuiclyHttpUtils.createMap().put("access_token", SharedPreferenceUtil.getString(context, "session", "")).put("channelId", channelId).put("userIds", userIds).put("invitation", invationId).request(AppConfig.getUrl("phoneService/phone/addMembers", 1), BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean success, BaseResponse result, String jsonStr) {
                System.out.println("success==" + success + ",result==" + result.toString() + ",jsonStr==" + jsonStr);
            }
        });
    }

    /**
     * 挂断电话会议
     * @param mContext
     */
    public static void levelMeetingCall(Context mContext){
        // Acts only when MeetingActivity holds a channel id. It leaves that Agora channel and sets
        // the stored meeting status to 0.
        if(MeetingActivity.mChannelId!=null){
            AgoraManager.getInstance(mContext).leaveChannel(MeetingActivity.mChannelId);
            MeetingInfo.getInstance(mContext).setMeetingStatus(0);
        }
    }

}
