/*
 * Static glue between the app's chat screens and the red-packet SDK. init stores the app's
 * UserInfoObtain and context, then registers callbacks the SDK uses to fetch signed token data and
 * the current user. The send, transfer and open entry points each start from getCommonPcakgeInfo,
 * which fills the sender fields, and then add target and chat-type fields before handing off to
 * the SDK or one of its activities. User ids pass through addPrefix on the way out and getSourceId
 * on the way back, so outside production the SDK sees prefixed ids while callers keep raw ones.
 */
package com.bellalia.redpckage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.bellalia.common.utils.StringUtils;
import com.ralnebex.redpacketsdk.RPADPacketCallback;
import com.ralnebex.redpacketsdk.RPGroupMemberListener;
import com.ralnebex.redpacketsdk.RPInitRedPacketCallback;
import com.ralnebex.redpacketsdk.RPSendPacketCallback;
import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.RPUserBean;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.utils.RPPreferenceManager;
import com.ralnebex.redpacketui.ui.activity.RPRedPacketActivity;
import com.ralnebex.redpacketui.ui.activity.RPTransferActivity;
import com.ralnebex.redpacketui.ui.activity.RPTransferDetailActivity;
import com.ralnebex.redpacketui.utils.RPRedPacketUtil;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class RedPackageUtils {

    public static final int REQUEST_REDPACKAGE = 0x2b7;
    private static final String SIGN_TYPE = "HmacSHA256";
    private static final String PARTNER_ID = "YOUR_PARTNER_ID";
    private static final String RED_APPKEY = "YOUR_RED_APPKEY";
    public static UserInfoObtain mObtain;
    public static Context mContext;
    //多次点击防止页面重复启动
    public static long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted toOpenRedPacket calls; lastClickTime is static
     * and shared by all callers.
     */
    public static final int MIN_CLICK_DELAY_TIME = 2000;

    private static String getPartnerId(){
        // Falls back to the production partner id when mObtain is null, before init; otherwise
        // isProEnv picks production or test. getRedAppkey follows the same rule, so sign pairs a
        // partner with the key from the same environment.
        return (mObtain == null ? PARTNER_ID : (mObtain.isProEnv()) ? PARTNER_ID : "YOUR_TEST_PARTNER_ID");
    }

    private static String getRedAppkey(){
        return (mObtain == null ? RED_APPKEY : (mObtain.isProEnv()) ? RED_APPKEY : "YOUR_TEST_RED_APPKEY");
    }

    /**
     * 初始化
     * @param context
     * @param debug     调试模式
     * @param obtain    用户信息获取
     */
    public static void init(Context context, boolean debug, UserInfoObtain obtain){
       // The fields are assigned before initRedPacket, so the SDK callbacks, which read mObtain,
       // see the new instance.
       mObtain = obtain;
       mContext = context;
       RedPacket.getInstance().initRedPacket(context, "AUTH_METHOD_SIGN", new RPInitRedPacketCallback() {
           @Override
           public void initTokenData(RPValueCallback<TokenData> rpValueCallback) {
               // Starts from the app's token, whose appUserId UserInfoObtain fills in, and adds
               // the partner id, a seconds timestamp and a signature over both before handing it
               // to the SDK.
               TokenData data = mObtain.getCurTokenData();
               //三方所有
               data.authPartner = getPartnerId();
               //时间戳：秒
               String timeStamp = String.valueOf(System.currentTimeMillis());
               // Dropping the last three digits turns the millisecond count into whole seconds,
               // e.g. "12345678" becomes "12345"; the same string is both stored and signed, so
               // the two match.
               timeStamp = timeStamp.substring(0, timeStamp.length() - 3);
               data.timestamp = timeStamp;
               data.authSign = sign(data.appUserId, timeStamp);
               rpValueCallback.onSuccess(data);
           }

           @Override
           public RedPacketInfo initCurrentUserSync() {
               RedPacketInfo info = new RedPacketInfo();
               RPUserBean curUser = mObtain.getCurUserInfo();
               info.fromAvatarUrl = curUser.userAvatar;
               info.fromNickName = curUser.userNickname;
               info.fromUserId = addPrefix(curUser.userId);
               return info;
           }
       });
       RedPacket.getInstance().setDebugMode(debug);
    }

    /**
     * 签名信息
     * @param userId        用户Id
     * @param timestamp     时间戳
     * @return
     */
    private static String sign(String userId, String timestamp){
        // Joins partner, reg_hongbao_user, timestamp, user_id and key with "&" in that fixed
        // order. It computes HMAC-SHA256 over that string, using the app key's bytes as the MAC
        // key, and returns the 32-byte result as 64 lowercase hex characters. A null or empty
        // userId throws; if the Mac cannot be created or initialised, an empty string is returned.
        if (userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("userId empty");
        }
        StringBuffer sb = new StringBuffer();
        sb.append("partner="+getPartnerId());
        sb.append("&");
        sb.append("reg_hongbao_user=1");
        sb.append("&");
        sb.append("timestamp="+timestamp);
        sb.append("&");
        sb.append("user_id="+userId);
        sb.append("&");
        sb.append("key="+getRedAppkey());
        String origin = sb.toString();
        Mac mac;
        SecretKey macKey = new SecretKeySpec(getRedAppkey().getBytes(), SIGN_TYPE);
        try{
            mac = Mac.getInstance(SIGN_TYPE);
            mac.init(macKey);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
        String result = bytesToHexString(mac.doFinal(origin.getBytes()));
        return result.toLowerCase();
    }

    public static final String bytesToHexString(byte b[]) {
        StringBuffer buffer = new StringBuffer(b.length);
        for(int i = 0; i < b.length; i++) {
            // Masking with 0xff maps a negative byte into 0–255, e.g. -1 becomes "ff". Values
            // below 16 format as one digit, so a 0 is prepended, e.g. 10 becomes "0a".
            String sTemp = Integer.toHexString(b[i] & 0xff);
            if(sTemp.length() < 2){
                buffer.append(0);
            }
            buffer.append(sTemp);
        }
        return buffer.toString();
    }

    /**
     * 群红包：发红包
     *  @param fromAct       发红包需要上下抽出选择红包类型页面，因此需要Activity
     *  @param requestCode   返回请求码
     *  @param groupId       群Id
     *  @param callBack      用户获取发送成功或者失败的回调
     */
    public static void toSendRedPacket(final Activity fromAct, int requestCode, String groupId, final List<RPUserBean> toUserInfos, RPSendPacketCallback callBack){
        // A null member list returns without starting anything or calling callBack.
        if(toUserInfos == null) return;
        //群聊
        Intent intent = new Intent(fromAct, RPRedPacketActivity.class);
        RedPacketInfo info = getCommonPcakgeInfo();
        // The count is taken before removeById drops the sender, so it includes the sender when
        // the sender is in the list.
        info.groupMemberCount = toUserInfos.size();
        // Besides removing the sender, removeById rewrites each member's userId in place to its
        // prefixed form, so the caller's list and beans change.
        removeById(info.fromUserId, toUserInfos);
        info.toGroupId = groupId;
        info.chatType = 2;
        // The listener is set on the SDK singleton and replaced on every group send. Whatever
        // group id the SDK passes, it hands back a fresh copy of the filtered member list.
        RedPacket.getInstance().setRPGroupMemberListener(new RPGroupMemberListener() {
            @Override
            public void getGroupMember(String s, RPValueCallback<List<RPUserBean>> rpValueCallback) {
                List<RPUserBean> finalList = new ArrayList<>();
                finalList.addAll(toUserInfos);
                rpValueCallback.onSuccess(finalList);
            }
        });

        intent.putExtra("token_data", mObtain.getCurTokenData());
        intent.putExtra("red_packet_info", info);
        // The cast requires fromAct to be a FragmentActivity; chat type 2 marks a group packet,
        // matching info.chatType.
        RPRedPacketUtil.getInstance().startRedPacket((FragmentActivity) fromAct, 2, info, callBack);
    }

    /**
     * 单聊：发红包
     *  @param fromAct      发红包需要上下抽出选择红包类型页面，因此需要Activity
     *  @param requestCode  返回请求码
     *  @param toUserInfo   对方信息
     *  @param callBack     用户获取发送成功或者失败的回调
     */
    public static void toSendRedPacket(Activity fromAct, int requestCode, RPUserBean toUserInfo, RPSendPacketCallback callBack){
        //单聊
        Intent intent = new Intent(fromAct, RPRedPacketActivity.class);
        RedPacketInfo info = getCommonPcakgeInfo();
        //单聊对方id
        info.toUserId = addPrefix(toUserInfo.userId);
        //单聊类型
        info.chatType = 1;
        intent.putExtra("token_data", mObtain.getCurTokenData());
        intent.putExtra("red_packet_info", info);
        RPRedPacketUtil.getInstance().startRedPacket((FragmentActivity) fromAct, 1, info, callBack);
    }

    /**
     * 构建包通用数据
     * @return
     */
    private static RedPacketInfo getCommonPcakgeInfo(){
        // Every send, transfer and open path starts from this record, so fromUserId is always the
        // current user's prefixed id.
        RPUserBean curUser = mObtain.getCurUserInfo();
        RedPacketInfo info = new RedPacketInfo();
        //发红包者头像
        info.fromAvatarUrl = curUser.userAvatar;
        //发红包者昵称
        info.fromNickName = curUser.userNickname;
        //发红包者id
        info.fromUserId = addPrefix(curUser.userId);
        return info;
    }

    /**
     * 跳转到转账页面
     * @param fromAct
     * @param requestCode
     * @param toUserInfo
     */
    public static void toTransfer(Activity fromAct, int requestCode, RPUserBean toUserInfo){
        // The transfer screen is started directly, with the packet info and token as extras, and
        // its result returns to fromAct under requestCode.
        Intent intent = new Intent(fromAct, RPTransferActivity.class);
        RedPacketInfo info = getCommonPcakgeInfo();
        //单聊对方id
        info.toUserId = addPrefix(toUserInfo.userId);
        info.toNickName = toUserInfo.userNickname;
        info.toAvatarUrl = toUserInfo.userAvatar;

        intent.putExtra("red_packet_info", info);
        intent.putExtra("token_data", mObtain.getCurTokenData());
        fromAct.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到转账详情
     * @param starAct
     * @param money
     * @param time
     * @param sendId        消息发送者的id
     */
    public static void toTransferDetail(Activity starAct, String money, String time, String sendId){
        Intent intent = new Intent(starAct, RPTransferDetailActivity.class);
        RedPacketInfo info = getCommonPcakgeInfo();
        info.redPacketAmount = money;
        info.transferTime = time;
        // Compares the current user's id, with the prefix stripped, against sendId, so sendId must
        // be unprefixed; e.g. own id "dev_42" and sendId "42" give "SEND".
        info.messageDirect = getSourceId(info.fromUserId).equals(sendId) ? "SEND" : "RECEIVE";
        intent.putExtra("red_packet_info", info);
        intent.putExtra("token_data", mObtain.getCurTokenData());
        starAct.startActivity(intent);
    }

    public static void toRPChange(Activity act){
        RPRedPacketUtil.getInstance().startChangeActivity(act);
    }
    /**
     * 获取I的RP_DeviceId
     *
     * @return deviceId 备注：注意方法时效性
     */
    public static String getRPDeviceId(){
        String deviceId = StringUtils.unNullString(RPPreferenceManager.getInstance().getDeviceId());
        return deviceId;
    }


    /**
     * @param starAct           上下文
     * @param redPacketId
     * @param redPackettype     红包类型，普通红包，或者广告红包
     * @param sendId            消息发送者的id
     * @param callBack          服务器返回信息回调
     */
    public static void toOpenRedPacket(FragmentActivity starAct, String redPacketId, String redPackettype, String sendId, boolean isGroup, RPUserBean specialUser, RPRedPacketUtil.RPOpenPacketCallback callBack){
        // Debounces taps: the body runs only when more than MIN_CLICK_DELAY_TIME ms have passed
        // since the last accepted call, and otherwise the method returns without any callback.
        // With lastClickTime 1000, a call at 2500 is ignored, while a call at 3001 runs and
        // becomes the new lastClickTime.
        long now = System.currentTimeMillis();
        Log.d("zxy :","293 : RedPackageUtils : toOpenRedPacket : "+lastClickTime+", "+now);
        //防止快速点击开红包需要延迟
        if(now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            RedPacketInfo info = getCommonPcakgeInfo();
            info.redPacketId = redPacketId;
            // The opener is recorded as the recipient, so the to-fields copy the current user's
            // own avatar and nickname.
            info.toAvatarUrl = info.fromAvatarUrl;
            info.toNickName = info.fromNickName;
            info.messageDirect = getSourceId(info.fromUserId).equals(sendId) ? "SEND" : "RECEIVE";

            info.chatType = isGroup ? 2 : 1;
            // In a group with a special user, that user's avatar and nickname go into the special
            // fields and toUserId becomes the current user's prefixed id; otherwise toUserId stays
            // unset.
            if (isGroup && specialUser != null) {
                info.specialAvatarUrl = specialUser.userAvatar;
                info.specialNickname = specialUser.userNickname;
                info.toUserId = addPrefix(mObtain.getCurUserId());
            }

            if ("advertisement".equals(redPackettype)) {
                // Advertisement packets are opened by packet id alone. Loading and error events
                // are forwarded to callBack, and a landing-page request opens the change screen.
                // Success and share events are ignored, so callBack.onSuccess is never called on
                // this path.
                RPRedPacketUtil.getInstance().openADRedPacket(redPacketId, starAct, true, new RPADPacketCallback() {
                    @Override
                    public void onReceivePacketSuccess(String s) {
                    }

                    @Override
                    public void shareToFriends(FragmentActivity fragmentActivity, String s, String s1, String s2) {
                    }

                    @Override
                    public void loadLandingPage(FragmentActivity fragmentActivity, String s, String s1) {
                        RedPackageUtils.toRPChange(fragmentActivity);
                    }

                    @Override
                    public void onDetailSuccess(RedPacketInfo redPacketInfo) {

                    }

                    @Override
                    public void showLoading() {
                        callBack.showLoading();
                    }

                    @Override
                    public void hideLoading() {
                        callBack.hideLoading();
                    }

                    @Override
                    public void onError(String s, String s1) {
                        callBack.onError(s, s1);
                    }
                });
            } else {
                RPRedPacketUtil.getInstance().openRedPacket(info, starAct, new RPRedPacketUtil.RPOpenPacketCallback() {
                    @Override
                    public void showLoading() {
                        callBack.showLoading();
                    }

                    @Override
                    public void hideLoading() {
                        callBack.hideLoading();
                    }

                    @Override
                    public void onError(String s, String s1) {
                        callBack.onError(s, s1);
                    }

                    @Override
                    public void onSuccess(String s, String s1, String s2) {
                        // The first value has its prefix stripped by getSourceId before it reaches
                        // callBack, so callers get raw ids back.
                        callBack.onSuccess(getSourceId(s), s1, s2);
                    }
                });
            }
        }
    }

    /**
     *
     * @param starAct
     * @param redPacketId
     * @param sendId            消息发送者的id
     * @param callBack          服务器返回信息回调
     */
    public static void toOpenAdRedPacket(FragmentActivity starAct, String redPacketId, String sendId, boolean isGroup, RPUserBean specialUser, RPRedPacketUtil.RPOpenPacketCallback callBack){
        RedPacketInfo info = getCommonPcakgeInfo();
        info.redPacketId = redPacketId;
        info.toAvatarUrl = info.fromAvatarUrl;
        info.toNickName = info.fromNickName;
        info.chatType = isGroup ? 2 : 1;
        if (isGroup && specialUser != null) {
            info.specialAvatarUrl = specialUser.userAvatar;
            info.specialNickname = specialUser.userNickname;
            info.toUserId = addPrefix(mObtain.getCurUserId());
        }
    }

    /**
     * Each member id is prefixed before comparing, so a member given by raw id still matches the
     * prefixed sender id. After a removal, i steps back so the element shifted into slot i is
     * still checked, which also drops repeated matches. Null entries are skipped, and a null list
     * or empty id changes nothing.
     */
    private static void removeById(String id, List<RPUserBean> dataList){
        if(dataList != null && !TextUtils.isEmpty(id)){
            for(int i = 0; i < dataList.size(); i++){
                RPUserBean info = dataList.get(i);
                if(info == null) continue;
                info.userId = addPrefix(info.userId);
                if(id.equals(info.userId)){
                    dataList.remove(i);
                    i--;
                }
            }
        }
    }

    public static String addPrefix(String sourceId){
        // An id already containing "_", or any id in production, is returned unchanged; otherwise
        // getPrefix() is prepended. For example, with prefix "dev_", "42" becomes "dev_42", and a
        // second call leaves it as it is. This needs mObtain set and a non-null sourceId.
        return (sourceId.contains("_") || mObtain.isProEnv()) ? sourceId : mObtain.getPrefix() + sourceId;
    }

    public static String getSourceId(String withPrefix){
        // Reverses addPrefix by taking the second piece after splitting on "_", e.g. "dev_42"
        // gives "42" and "a_b_c" gives "b"; ids without "_" come back unchanged.
        return withPrefix.contains("_") ? withPrefix.split("_")[1] : withPrefix;
    }
}
