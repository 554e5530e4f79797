/*
 * Builds the activity endpoint URLs by appending a fixed path to the business service base address
 * from the StartupBridge singleton. The base is read on every call rather than cached, so each
 * getter reflects the address the bridge holds at that moment.
 */
package com.bellalia.wwhappy.utils;

import com.bellalia.wwhappy.bridge.StartupBridge;

public class HappyConstants {

    private static final String getWWHappyBusinessService() {
        return StartupBridge.getInstance().getWxtBusinessService();
    }

    public static final String getUrlHappyList() {
        return getWWHappyBusinessService() + "actList";
    }

    /**
     * Yields the same actList path as getUrlHappyList.
     */
    public static final String getUrlHappyData() {
        return getWWHappyBusinessService() + "actList";
    }

    public static final String getUrlHappyDetail() {
        return getWWHappyBusinessService() + "detail";
    }

    public static final String getUrlHappySignUp() {
        return getWWHappyBusinessService() + "signUp";
    }

    public static final String getUrlHappySignUpCount() {
        return getWWHappyBusinessService() + "getSignUpCount";
    }

    public static final String getUrlHappyRankingList() {
        return getWWHappyBusinessService() + "rankingList";
    }

    public static final String getUrlHappySubmit() {
        return getWWHappyBusinessService() + "submit";
    }

    public static final String getUrlHappyActResult() {
        return getWWHappyBusinessService() + "getActResult";
    }
}
