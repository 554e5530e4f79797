/*
 * Builds a Volley request whose URL, headers and body come from the shared JumpHelper.method token
 * and from the fields set after construction. A JSON object set with setJsonObject takes priority
 * over params for the body, and a GET puts params in the query. The reply is decoded to text in
 * parseNetworkResponse, then deliverResponse reads the result envelope and calls exactly one of
 * onSuccess or onError, followed by onDone. Transport errors keep the same onError-then-onDone
 * order through the error listener.
 */
package com.bellalia.common.toolbox;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.http.BaseAction;
import com.bellalia.common.utils.JumpHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request to the company server with the user's token. The body is the JSON object or
 * the form parameters set on it; a relative URL is resolved on the current environment and the
 * token also goes as access_token. A reply with resultCode 1 gives onSuccess(its data: a text as
 * is, anything else as JSON), any other onError(its message).
 */
public class DCommonRequestV2 extends Request<String> {
    private final SimpleResultListenerV2 listener;
    private Object jsonObject;
    private HashMap<String, String> params;

    public DCommonRequestV2(int method, String url, final SimpleResultListenerV2 listener) {
        // The token is added to the URL only once, here; getHeaders reads it again for every send.
        super(method, withToken(BaseAction.getCommonURL(url)), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    // A VolleyError without a message gets a fixed fallback text, so onError never
                    // gets null from this path.
                    listener.onError(error.getMessage() == null ? "网络错误" : error.getMessage());
                    listener.onDone();
                }
            }
        });
        this.listener = listener;
        // Caching is off, so every send goes to the network.
        setShouldCache(false);
    }

    private static String withToken(String url) {
        String token = JumpHelper.method == null ? null : JumpHelper.method.getToken();
        if (token == null || url.contains("access_token=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "access_token=" + Uri.encode(token);
    }

    public void setJsonObject(Object jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // The header is sent for any non-null token, even an empty one.
        if (JumpHelper.method != null && JumpHelper.method.getToken() != null) {
            headers.put("access-token", JumpHelper.method.getToken());
        }
        headers.put("device", "android");
        return headers;
    }

    /** A GET carries its params on the URL (it has no body). */
    @Override
    public String getUrl() {
        // For non-GET methods the params go in the form body through getParams instead.
        if (getMethod() != Method.GET || params == null) {
            return super.getUrl();
        }
        Uri.Builder url = Uri.parse(super.getUrl()).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // appendQueryParameter encodes both the key and the value.
            url.appendQueryParameter(e.getKey(), e.getValue());
        }
        return url.build().toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public String getBodyContentType() {
        // Without a JSON object, Volley's default form-encoded content type applies.
        return jsonObject != null ? "application/json; charset=UTF-8" : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (jsonObject != null) {
            try {
                return JSON.toJSONString(jsonObject).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        // Volley form-encodes getParams here; null params give a null body.
        return super.getBody();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and defaults to UTF-8 when none is
            // given.
            return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(String body) {
        if (listener == null) {
            return;
        }
        boolean ok;
        String result;
        try {
            JSONObject json = JSON.parseObject(body);
            // fastjson's getString turns a numeric 1 into "1", so numeric and text codes both
            // match.
            ok = "1".equals(json.getString("resultCode"));
            if (ok) {
                Object data = json.get("data");
                // For example, data "abc" is passed as abc, data {"id":3} as the text {"id":3},
                // and missing data as null.
                result = data == null ? null : data instanceof String ? (String) data : JSON.toJSONString(data);
            } else {
                result = json.getString("resultMsg");
            }
        } catch (Exception e) {
            // A body that isn't a JSON object, or that parses to null, ends in onError with a
            // fixed text.
            ok = false;
            result = "数据异常";
        }
        if (ok) {
            listener.onSuccess(result);
        } else {
            listener.onError(result);
        }
        // onDone follows success and error alike, so callers can end loading states here.
        listener.onDone();
    }
}
