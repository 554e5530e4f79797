/*
 * When a red packet is opened successfully, sends a red-packet notice message through
 * ImRequestManager, addressed with the owner, group and target user stored on this callback. Those
 * three fields come from the four-argument constructor or the setters and should be set before
 * onSuccess fires. sendNotify and onRetry call each other: each failed send retries with one fewer
 * retry left. Once retries run out, the failure is logged and a toast is shown.
 */
package com.bellalia.dgroupdoctorcompany.im;

import android.content.Context;

import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.bellalia.imsdk.net.MessageSenderV2;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.redpckage.DefOpenPckatCallBack;

public class ImRedPckageCallBack extends DefOpenPckatCallBack {
    private String redOwnerName;
    private String mGroupId;
    private String toUserId;

    public ImRedPckageCallBack(Context context, String redOwnerName, String mGroupId, String toUserId) {
        this(context);
        this.redOwnerName = redOwnerName;
        this.mGroupId = mGroupId;
        this.toUserId = toUserId;
    }

    public ImRedPckageCallBack(Context context) {
        super(context);
    }

    @Override
    public final void onSuccess(String redPckageId, String amountType,
                                String amount) {
        // The packet id, amount type and amount are not used. A retry count of 3 allows up to four
        // sends: the first plus three retries.
        sendNotify(redOwnerName, mGroupId, toUserId, 3);
    }

    public void sendNotify(final String toC, final String groupId, final String toUserId, final int retryTime) {
        // The notice parameter is sent as freshly constructed, with no fields set here.
        ChatMessageV2.RedNoticeParam param = new ChatMessageV2.RedNoticeParam();
        ImRequestManager.sendRedNoticeMessage(ImSdk.getInstance().userName, toC, groupId, toUserId, param, new MessageSenderV2.MessageSendCallbackV2() {
            @Override
            public void sendSuccessed(ChatMessagePo msg, String requestId, String serverId, long time) {
                Logger.w("ImRedPckageCallBack", "红包通知成功 redOwnerName = " + toC + " mGroupId = " + groupId + " toUserId = " + toUserId);
            }

            @Override
            public void sendFailed(ChatMessagePo msg, int code, String errorMsg) {
                onRetry(toC, groupId, toUserId, retryTime);
            }
        });
    }

    private void onRetry(String toC, String groupId, String toUserId, int retryTime) {
        // Trace: failures at retryTime 3, 2 and 1 each resend with one less. A failure at 0 stops,
        // after four attempts in all.
        if (retryTime > 0) {
            sendNotify(toC, groupId, toUserId, retryTime - 1);
        } else {
            Logger.w("ImRedPckageCallBack", "红包通知失败 redOwnerName = " + toC + " mGroupId = " + groupId + " toUserId = " + toUserId);
            // mContext comes from the base callback class and is used to show the final failure
            // toast.
            ToastUtil.showToast(mContext, "发送领取" + toC + "的红包回执失败");
        }
    }

    public String getRedOwnerName() {
        return redOwnerName;
    }

    public void setRedOwnerName(String redOwnerName) {
        this.redOwnerName = redOwnerName;
    }

    public String getmGroupId() {
        return mGroupId;
    }

    public void setmGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }
}
