/*
 * Parses one bridge URL into a method name, a callback id and a params object, which the getters
 * then hand to the bridge; the calling activity is set separately through setContext.
 */
package com.bellalia.common.lightbridge;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call from a page through the bridge. The page loads
 * "Bellalia_SimpleBridge:" + URL-encoded JSON {"method":..., "callbackId":..., "params":{...}}
 * (see assets/BellaliaJSBridge.js).
 */
public class LightAppNativeRequest {
    public static final String SCHEMA = "Bellalia_SimpleBridge:";

    private Activity context;
    private String method;
    private String callbackId;
    private JSONObject params = new JSONObject();

    public void parse(String url) throws JSONException {
        int start = url.indexOf(SCHEMA);
        // Without the schema, the whole URL is parsed as the body.
        String body = start >= 0 ? url.substring(start + SCHEMA.length()) : url;
        while (body.startsWith("/")) {
            body = body.substring(1);
        }
        // Throws JSONException when the decoded text is not a JSON object; the fields then keep
        // the values of the last successful parse.
        JSONObject json = new JSONObject(Uri.decode(body));
        method = json.optString("method", "");
        // toString makes a numeric id usable as text: a callbackId of 7 becomes "7", and a missing
        // one becomes empty.
        callbackId = json.has("callbackId") ? json.get("callbackId").toString() : "";
        JSONObject p = json.optJSONObject("params");
        // A missing or non-object params becomes an empty object, so getParams never returns null.
        params = p == null ? new JSONObject() : p;
    }

    public String getMethod() {
        return method;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }
}
