/*
 * Asks the server to drop a push token for the signed-in user, fire-and-forget over the shared
 * Volley queue.
 */
package com.bellalia.imsdk.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.ImCommonRequest;
import com.bellalia.imsdk.net.PollingURLs;

import java.util.HashMap;
import java.util.Map;

/** The device's push registration on the IM server. */
public class PushUtils {

    /** Unbinds the device's push token from the signed-in user, e.g. at sign-out. */
    public static void removeDevice(String token) {
        // The body pairs the token with the current user id; before sign-in that id is the empty
        // string from getLoginUserId.
        Map<String, Object> body = new HashMap<>();
        body.put("token", token);
        body.put("userId", ImUtils.getLoginUserId());
        // Both listeners are empty, so success and failure are both ignored and the caller never
        // learns the outcome.
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(new ImCommonRequest(PollingURLs.removeDevice(), body,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
    }
}
