/*
 * Reads and writes the earpiece-versus-speaker playback preference by delegating to the IM SDK's
 * stored headphone-mode flag.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import com.bellalia.imsdk.utils.ImSpUtils;

public class SettingsUtils {

    /**
     * 查询听筒/正常播放状态
     *
     * true: 听筒模式
     */
    public static boolean getPhoneListenerState(){
        return ImSpUtils.isHeadphoneMode();
    }

    /**
     * 设置听筒/正常播放状态
     * true: 听筒模式
     */
    public static void setPhoneListenerState(boolean state){
        ImSpUtils.setHeadphoneMode(state);
    }
}
