/*
 * Builds each IM endpoint by appending a fixed path to IM_BASE_URL at the moment the method is
 * called, so a base changed at startup applies to every later call.
 */
package com.bellalia.imsdk.net;

/**
 * The IM server's endpoints. IM_BASE_URL ends with "/"; the application points it at the
 * environment's IM server when it starts (environment base URL + "/im/").
 */
public class PollingURLs {

    /**
     * Public and writable. The paths are appended with no separator, so a base without the
     * trailing slash would run the last segment into the path, e.g. im plus msg/send gives
     * immsg/send.
     */
    public static String IM_BASE_URL = "https://api.appserver.example/im/";

    public static String authUserInfo() {
        return IM_BASE_URL + "user/authUserInfo";
    }

    public static String msgListByIds() {
        return IM_BASE_URL + "msg/listByIds";
    }

    public static String sendMsg() {
        return IM_BASE_URL + "msg/send";
    }

    public static String pollMessages() {
        return IM_BASE_URL + "msg/poll";
    }

    public static String sendEvent() {
        return IM_BASE_URL + "event/send";
    }

    public static String pollEvents() {
        return IM_BASE_URL + "event/poll";
    }

    public static String uploadFile() {
        return IM_BASE_URL + "file/upload";
    }

    public static String createGroup() {
        return IM_BASE_URL + "group/create";
    }

    public static String addGroupUser() {
        return IM_BASE_URL + "group/addUser";
    }

    public static String sendPush() {
        return IM_BASE_URL + "push/send";
    }

    public static String removeDevice() {
        return IM_BASE_URL + "push/removeDevice";
    }

    public static String getMyFilesList() {
        return IM_BASE_URL + "files/myFiles";
    }

    public static String isInMyFilesList() {
        return IM_BASE_URL + "files/isInMyFiles";
    }

    public static String saveFiles() {
        return IM_BASE_URL + "files/save";
    }

    public static String updateRecentlyFiles() {
        return IM_BASE_URL + "files/recently";
    }
}
