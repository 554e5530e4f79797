/*
 * Builds a Volley POST whose body is the params map serialized as UTF-8 JSON by fastjson, with an
 * access-token header taken from JumpHelper.method. The reply bytes are decoded as UTF-8 and
 * passed unparsed to the listener, so each caller reads resultCode itself, as EventSender and
 * ImPolling do.
 */
package com.bellalia.imsdk.net;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bellalia.common.utils.JumpHelper;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/** A POST to the IM server with a JSON body and the user's token; the listener gets the reply text. */
public class ImCommonRequest extends Request<String> {

    private final Map<String, Object> mParams;
    private final Response.Listener<String> mListener;

    public ImCommonRequest(String url, Map<String, Object> params, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mParams = params;
        this.mListener = listener;
    }

    /** The signed-in user's token, as the app's other requests send it. */
    @Override
    public Map<String, String> getHeaders() {
        // When JumpHelper.method is null, the header is still sent but carries no token.
        return Collections.singletonMap("access-token", JumpHelper.method == null ? "" : JumpHelper.method.getToken());
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            return JSON.toJSONString(mParams).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run; null here
            // means the request goes without a body.
            return null;
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, "UTF-8");
            // parseCacheHeaders lets Volley's cache follow the reply's cache headers.
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // This fallback decodes with the platform's default charset.
            return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        // With a null listener, the reply text is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
