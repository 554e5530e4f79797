/*
 * Sends requests that carry the user's token both as the access_token parameter and as an
 * access-token header, along with device=android. request sends form params by POST or GET.
 * requestJson posts a JSON body with caller headers added after the two fixed ones. Both methods
 * append the raw reply to respSb, parse it into the given BaseResponse type, and return null on
 * any exception. getH5Cache fetches a cache description by GET.
 */
package com.bellalia.common.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bellalia.common.async.AsyncTaskManager;
import com.bellalia.common.bean.H5CacheBean;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.Logger;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class CommonAction extends BaseAction {
    private static final String TAG = CommonAction.class.getSimpleName();
    private static volatile CommonAction instance;

    /**
     * Double-checked locking on the volatile field makes only one instance be built. The first
     * caller's application context is kept, and later contexts are ignored.
     */
    public static CommonAction getInstance(Context mContext) {
        if (instance == null) {
            synchronized (AsyncTaskManager.class) {
                if (instance == null)
                    instance = new CommonAction(mContext.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Public constructors also let callers build their own instances besides the singleton.
     */
    public CommonAction(Context mContext) {
        super(mContext);
    }

    public CommonAction(Context mContext, String ua) {
        super(mContext, ua);
    }

    public H5CacheBean getH5Cache(String url) {
        H5CacheBean cb = null;
        try {
            RequestParams params = new RequestParams();
            // "?timeStamp=" is always added, so url must not already have a query string. The
            // changing value keeps each request URL unique.
            url = url + "?timeStamp=" + System.currentTimeMillis();
            String result = httpManager.get(mContext, url, params);
            Logger.d(TAG, "getH5Cache result = " + result);
            if (!TextUtils.isEmpty(result)) {
                cb = jsonToBean(result, H5CacheBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cb;
    }

    /**
     * POST
     * @param respSb 用来返回服务端返回的原始内容
     */
    public <T extends BaseResponse> T request(String api, Map<String, ? extends Object> params, Class<T> cls, StringBuilder respSb){
        return request(api, params, cls, respSb, true);
    }
    /**
     * @param respSb 用来返回服务端返回的原始内容
     * @param isPost  true 标示使用 post
     */
    public <T extends BaseResponse> T request(String api, Map<String, ? extends Object> params, Class<T> cls, StringBuilder respSb, boolean isPost){
        T response = null;
        RequestParams requestParams = getRequestParams();
        if (params != null) {
            for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
                // Entries with an empty key or a null value are dropped. For example,
                // {"page":1,"q":null} sends only page, access_token and device.
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    requestParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
        BasicHeader accessHeader = new BasicHeader("access-token", JumpHelper.method.getToken());
        BasicHeader deviceHeader = new BasicHeader("device", "android");
        Header[] headers = new Header[]{accessHeader,deviceHeader};

        try {
            if(!api.startsWith("http")){
                api = getURL(api);
            }
            // params carry the access token, so only the url is logged
            Logger.i(TAG, "request url = " + api);
            String json = "";
            if(isPost) {
                json = httpManager.post(mContext, api, headers, requestParams, null);
            }else {
                json = httpManager.get(mContext, api, headers, requestParams);
            }

            // respSb must not be null. The raw reply is appended before parsing, so it is still
            // available when jsonToBean throws.
            respSb.append(json);
            Logger.i(TAG, "request result = " + json);
            response = jsonToBean(json, cls);
        } catch (Exception ex) {
            Log.e(TAG, "request: ", ex);
        }
        return response;
    }

    public <T extends BaseResponse> T requestJson(String api, String params, Header[] outerheaders, Class<T> cls, StringBuilder respSb){
        T response = null;

        BasicHeader accessHeader = new BasicHeader("access-token", JumpHelper.method.getToken());
        BasicHeader deviceHeader = new BasicHeader("device", "android");
        // The two fixed headers come first and the caller's headers follow. Three outer headers
        // give five in all, at positions 2 to 4; null outerheaders gives only the two fixed ones.
        int len = (outerheaders == null ? 0 : outerheaders.length)+2;
        Header[] headers = new Header[len];
        headers[0] = accessHeader;
        headers[1] = deviceHeader;
        for (int i =2;i<headers.length;i++){
            headers[i] = outerheaders[i-2];
        }
        try {
            if(!api.startsWith("http")){
                api = getURL(api);
            }
            // An empty or null body is sent as "{}".
            if (TextUtils.isEmpty(params)) {
                params = "{}";
            }
            Logger.i(TAG, "request url = " + api + "  params:"+params);
            String json = "";
            json = httpManager.postJson(mContext, api, headers, params);

            respSb.append(json);
            Logger.i(TAG, "request result = " + json);
            response = jsonToBean(json, cls);
        } catch (Exception ex) {
            Log.e(TAG, "request: ", ex);
        }
        return response;
    }
}
