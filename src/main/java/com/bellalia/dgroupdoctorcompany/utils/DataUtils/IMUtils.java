/*
 * Creates an IM group chat for a list of member ids on behalf of a Cordova plugin call and reports
 * the outcome to that call's callback. SessionGroup does the network work. On success the callback
 * stores the returned group locally, opens its chat screen and answers the JavaScript side with an
 * empty result; on failure it answers with an error object.
 */
package com.bellalia.dgroupdoctorcompany.utils.DataUtils;

import android.content.Context;

import com.bellalia.common.utils.GsonUtil;
import com.bellalia.dgroupdoctorcompany.entity.NearestLoactionBridge;
import com.bellalia.dgroupdoctorcompany.im.utils.ChatActivityUtilsV2;
import com.bellalia.dgroupdoctorcompany.js.JObjectResult;
import com.bellalia.dgroupdoctorcompany.js.JObjectResultFail;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.SessionGroup;

import java.util.List;

import org.apache.cordova.CallbackContext;

public class IMUtils {

    public static void createIMChat(final Context context,List<String> ids,final CallbackContext mCallbackgetNearestIM){
        SessionGroup groupTool = new SessionGroup(context);
        // The listener is set before createGroup runs, so the reply to this request has somewhere
        // to go.
        groupTool.setCallback(new SessionGroup.SessionGroupCallback() {
            @Override
            public void onGroupInfo(GroupInfo2Bean.Data datas, int what) {
                ChatGroupDao cgd = new ChatGroupDao();
                cgd.saveOldGroupInfo(datas);
                ChatActivityUtilsV2.openUI(context, datas.gid, "10");

                // The success reply is an empty JObjectResult serialized with Gson; a null
                // callback is allowed and only skips the reply.
                JObjectResult<NearestLoactionBridge> result = new JObjectResult<NearestLoactionBridge>();
                String callBack = GsonUtil.getGson().toJson(result);
                if (mCallbackgetNearestIM != null) {
                    mCallbackgetNearestIM.success(callBack);
                }
            }

            @Override
            public void onGroupInfoFailed(String errorMsg) {
                // Failures report the fixed text "failed to create session" instead of the
                // errorMsg given by SessionGroup.
                JObjectResultFail<NearestLoactionBridge> result = new JObjectResultFail<NearestLoactionBridge>();
                result.errormsg = "创建会话失败";
                String callBack = GsonUtil.getGson().toJson(result);
                if (mCallbackgetNearestIM != null) {
                    mCallbackgetNearestIM.error(callBack);
                }

            }
        });
        groupTool.createGroup(ids, "10");
    }

}
