package com.bellalia.common.media.entity;

import java.io.Serializable;

/**
 * Root of the replies parsed by HttpManager: resultCode 1 is success. allMsg keeps the raw body and
 * logoutdes the message of a forced sign-out.
 */
public class Result implements Serializable {
    public int resultCode;
    public String resultMsg;
    public String allMsg;
    public String logoutdes;

    public int getResultCode() {
        return resultCode;
    }

    /** The message; for a forced sign-out, whose message HttpManager moves to logoutdes, that one. */
    public String getResultMsg() {
        return (resultMsg == null || resultMsg.isEmpty()) && logoutdes != null ? logoutdes : resultMsg;
    }

    @Override
    public String toString() {
        return "Result{resultCode=" + resultCode + ", resultMsg=" + resultMsg + "}";
    }
}
