package com.bellalia.teleconference.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;

/**
 * Turns a JSON reply into a message for the caller's handler: what as given, arg1 1 with the
 * parsed object in obj, or arg1 0 when the call failed.
 */
public abstract class GsonHttpResponseHandler {

    private final Handler mHandler;
    private final int mWhat;
    protected final Context mContext;

    public GsonHttpResponseHandler(Handler handler, int what, Context context) {
        this.mHandler = handler;
        this.mWhat = what;
        this.mContext = context;
    }

    /** The reply as parsed; subclasses turn it into their response object. */
    protected Object parseJson(JsonObject response) {
        return response;
    }

    void onSuccess(JsonObject response) {
        Object result = parseJson(response);
        Message msg = mHandler.obtainMessage(mWhat);
        msg.arg1 = result == null ? 0 : 1;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    void onFailure(String error) {
        Message msg = mHandler.obtainMessage(mWhat);
        msg.arg1 = 0;
        msg.obj = null;
        mHandler.sendMessage(msg);
    }
}
