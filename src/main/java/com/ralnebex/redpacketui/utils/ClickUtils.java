package com.ralnebex.redpacketui.utils;

/**
 * Guards against a second tap within half a second.
 */
public class ClickUtils {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > 0 && now - lastClickTime < 500) return true;
        lastClickTime = now;
        return false;
    }
}
