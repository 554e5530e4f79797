package com.bellalia.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.async.NetCheckIntercept;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.CommonAction;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Quick requests: collect parameters, pick GET/POST or a JSON body, and get the parsed reply back
 * on the main thread. Relative URLs are resolved on the current environment; the token goes as
 * access_token and in the headers.
 */
public class QuiclyHttpUtils {
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    private final HashMap<String, Object> params = new HashMap<>();
    private boolean isPost = true;
    private String requestJson;

    public interface Callback<T> {
        void call(boolean success, T result, String json);
    }

    public static QuiclyHttpUtils createMap() {
        return new QuiclyHttpUtils();
    }

    public static QuiclyHttpUtils createMap(Map<String, ?> map) {
        return new QuiclyHttpUtils().putAll(map);
    }

    public QuiclyHttpUtils put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public QuiclyHttpUtils putAll(Map<String, ?> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public QuiclyHttpUtils get() {
        isPost = false;
        return this;
    }

    public QuiclyHttpUtils post() {
        isPost = true;
        return this;
    }

    /** Sends the parameters as one JSON body. */
    public QuiclyHttpUtils toRequestJson() {
        requestJson = JSON.toJSONString(params);
        return this;
    }

    /** The JSON body: a JSON text, or an object to serialize. */
    public QuiclyHttpUtils setRequestJson(Object json) {
        requestJson = json instanceof String ? (String) json : JSON.toJSONString(json);
        return this;
    }

    public static <T extends BaseResponse> void requestJson(String url, String json, Class<T> cls, Callback<T> callback) {
        createMap().post().setRequestJson(json).request(url, cls, callback);
    }

    public void request(String url) {
        request(url, BaseResponse.class, null);
    }

    public <T extends BaseResponse> void request(final String url, final Class<T> cls, final Callback<T> callback) {
        final Context context = BellaLiaApplication.getUniqueInstance();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final StringBuilder sb = new StringBuilder();
                CommonAction action = CommonAction.getInstance(context);
                final T result = requestJson != null
                        ? action.requestJson(url, requestJson, null, cls, sb)
                        : action.request(url, params, cls, sb, isPost);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // a session end (or an upgrade) is handled as for every request of the app
                        if (NetCheckIntercept.onIntercept(result)) {
                            return;
                        }
                        if (callback != null) {
                            callback.call(result != null && result.isSuccess(), result, sb.toString());
                        }
                    }
                });
            }
        });
    }

    /** The server's message, or a general failure when there is no reply. */
    public static void toast(Context context, BaseResponse response) {
        if (response == null || TextUtils.isEmpty(response.getResultMsg())) {
            ToastUtil.showToast(context, "请求失败");
        } else {
            ToastUtil.showToast(context, response.getResultMsg());
        }
    }
}
