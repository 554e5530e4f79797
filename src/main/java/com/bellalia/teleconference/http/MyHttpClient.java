/*
 * Runs GET requests on a new thread per call with one shared OkHttp client. The query string from
 * MyRequestParams is appended to the URL, the body is parsed as a JSON object and given to the
 * handler's onSuccess; any exception on the way, including one thrown inside onSuccess, goes to
 * onFailure instead.
 */
package com.bellalia.teleconference.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** GETs a URL with its parameters on a worker thread and hands the JSON reply to the handler. */
public class MyHttpClient {

    private static final MyHttpClient instance = new MyHttpClient();
    private final OkHttpClient mClient = new OkHttpClient();

    public static MyHttpClient getInstance() {
        return instance;
    }

    public void get(Context context, final String url, final MyRequestParams params, final GsonHttpResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String full = url + (url.contains("?") ? "&" : "?") + params.toQuery();
                try (Response resp = mClient.newCall(new Request.Builder().url(full).build()).execute()) {
                    // A body that is not a JSON object throws here and is reported through
                    // onFailure.
                    JsonObject o = new JsonParser().parse(resp.body().string()).getAsJsonObject();
                    // Runs on the worker thread; the handler only sends a message to its Handler,
                    // which delivers it on that Handler's thread.
                    handler.onSuccess(o);
                } catch (Exception e) {
                    handler.onFailure(e.getMessage());
                }
            }
        }).start();
    }
}
