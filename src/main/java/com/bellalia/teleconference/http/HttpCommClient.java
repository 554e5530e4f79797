/*
 * Builds and sends the phone-meeting server's GET call for a user's signing key. getSigningKey
 * fills a parameter set, appends SIGNING_KEY to the environment's base URL and hands both to
 * MyHttpClient, whose worker thread passes the JSON reply to a GsonHttpResponseHandler. The
 * handler's parseJson override decides whether the caller's Handler gets the parsed response or a
 * failure message.
 */
package com.bellalia.teleconference.http;

import android.content.Context;
import android.os.Handler;

import com.bellalia.common.AppConfig;
import com.bellalia.teleconference.bean.GetSigningKeyResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** The phone-meeting server calls. */
public class HttpCommClient {

    /**
     * Appended to the environment's base URL read from AppConfig.
     */
    public static final String SIGNING_KEY = "/im/meeting/phone/signingKey";
    private static final HttpCommClient instance = new HttpCommClient();

    public static HttpCommClient getInstance() {
        return instance;
    }

    /** Asks for the user's meeting signing key, valid for expireSeconds; the handler gets a GetSigningKeyResponse. */
    public void getSigningKey(Context context, Handler handler, int what, String userId, String expireSeconds) {
        // Called before the parameters and URL are built.
        Constants.changeIp(context);
        MyRequestParams params = new MyRequestParams(context);
        params.set("userId", userId);
        params.set("expire", expireSeconds);
        // Besides these three, each request also carries the "device" parameter that
        // MyRequestParams adds first.
        params.set("account", Constants.SERVER_ACCOUNT);
        String url = AppConfig.getEnvi(context, AppConfig.proEnvi) + SIGNING_KEY;
        MyHttpClient.getInstance().get(context, url, params, new GsonHttpResponseHandler(handler, what, context) {
            @Override
            protected Object parseJson(JsonObject response) {
                GetSigningKeyResponse res = new Gson().fromJson(response, GetSigningKeyResponse.class);
                // A reply whose resultCode is not 1 becomes null, and GsonHttpResponseHandler then
                // sends arg1 0 with a null obj, just as for a network failure.
                return res != null && res.resultCode == 1 ? res : null;
            }
        });
    }
}
