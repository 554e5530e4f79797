/*
 * Holds the outcome that a bridge handler fills in, and turns it into the JSON string that
 * LightAppWebViewClient passes back to the page. A fresh instance reports success with an empty
 * message and no data, so a handler that never touches it still answers as a success. fail flips
 * success to false and sets the message.
 */
package com.bellalia.common.lightbridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The native answer to a bridge call, sent back to the page as JSON
 * {"success":..., "resultMsg":..., "data":...}.
 */
public class LightAppNativeResponse {
    private boolean success = true;
    private String resultMsg = "";
    private Object data;

    public void fail(String msg) {
        success = false;
        resultMsg = msg == null ? "" : msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            json.put("resultMsg", resultMsg);
            // Null data is written as JSON null, so the "data" key is always present in the
            // output.
            json.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
