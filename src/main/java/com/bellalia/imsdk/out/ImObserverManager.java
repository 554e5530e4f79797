/*
 * Static relay from SDK internals to one outside listener, which starts as the no-op
 * OnImSdkListener and can be replaced.
 */
package com.bellalia.imsdk.out;

import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.EventPL;
import com.bellalia.imsdk.service.ImEventManager;

import java.util.List;

/**
 * 对外输出, Im 的观察者管理.
 */
public class ImObserverManager {
    public static OnImSdkListener imSdkListener = new OnImSdkListener();

    /**
     * Passing null silences both forwards below; the null checks exist for that.
     */
    public static void setImSdkListener(OnImSdkListener l) {
        imSdkListener = l;
    }

    public static void handleChatGroup(List<ChatGroupPo> list) {
        if (imSdkListener != null) {
            imSdkListener.onGroupList(list);
        }
    }

    public static void notifyEvent(EventPL ele) {
        // Internal handling runs first, whether or not a listener is set.
        ImEventManager.handleEvent(ele);
        if (imSdkListener != null) {
            imSdkListener.onEvent(ele);
        }
    }
}
