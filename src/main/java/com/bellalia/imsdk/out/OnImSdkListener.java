/*
 * Base listener for host apps to subclass; each hook does nothing or returns a default, so
 * overriding is optional. Two hooks build objects: the forward target group list and the message
 * handler.
 */
package com.bellalia.imsdk.out;

import android.app.Activity;
import android.content.Context;

import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.EventPL;
import com.bellalia.imsdk.entity.ForwardMsgInfo;

import java.util.List;
import java.util.Map;

/**
 * 对外输出事件管理.
 */
public class OnImSdkListener {

    public void onGroupList(List<ChatGroupPo> list) {
    }

    public void onEvent(EventPL ele) {
    }

    public boolean onForwardMessage(Activity act, ForwardMsgInfo msg) {
        return false;
    }

    public void onSocketNotify(Map<String, Object> obj) {
    }

    public void onQrResult(String code) {
        // to do nothing
    }

    public void goTargetMsg(Context context, ChatMessagePo message) {
        // to do nothing
    }

    public List<ChatGroupPo> makeForwardGroupList(ChatGroupDao dao) {
        // Passes a null first argument and these biz type codes as the exclusion list to the DAO
        // query; a null dao throws.
        return dao.queryInBizTypeExcept(null, new String[]{"GROUP_0001", "pub_010", "pub_001", "pub_002", "GROUP_006"});
    }

    /**
     * Override to return a custom handler subclass for the given activity and UI model.
     */
    public ImMsgHandler makeMsgHandler(Activity act, MsgUiModel model) {
        return new ImMsgHandler(act, model);
    }
}
