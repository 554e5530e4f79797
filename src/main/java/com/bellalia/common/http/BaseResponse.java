package com.bellalia.common.http;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;

/**
 * Root of the server replies read by the actions: a String result code ("1" is success) and a
 * message.
 */
public class BaseResponse implements Serializable {
    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public boolean isSuccess() {
        return "1".equals(resultCode);
    }

    public void setSuccess(boolean success) {
        resultCode = success ? "1" : "0";
    }

    /**
     * Lets the list pull up for the next page only while pages remain.
     */
    public void doPageInfo(PullToRefreshBase<?> view, int pageNo, int total, int pageSize) {
        doPageInfo(view, pageNo * pageSize >= total);
    }

    public void doPageInfo(PullToRefreshBase<?> view, boolean noMore) {
        if (view == null) {
            return;
        }
        view.onRefreshComplete();
        view.setMode(noMore ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public String toString() {
        return "BaseResponse{resultCode=" + resultCode + ", resultMsg=" + resultMsg + "}";
    }
}
