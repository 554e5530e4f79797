/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the reply body as UTF-8 text.
 * The public get, post, postJson and postRestful methods only build a URL, body and content type,
 * and all of them end in execute. execute applies the timeouts, the user agent, the shared headers
 * and then the per-call headers, writes any body, and turns a non-2xx status or any other failure
 * into HttpException.
 */
package com.bellalia.common.http;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking HTTP client on HttpURLConnection: form posts, GETs with the parameters in the query and
 * JSON posts. Callers run it off the main thread. A non-2xx reply throws HttpException.
 */
public class SyncHttpClient {
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 20000;
    private static SyncHttpClient instance;

    private String userAgent;
    /**
     * Headers sent with every request; guarded by their own lock because addHeader and execute can
     * run on different threads.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public static synchronized SyncHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new SyncHttpClient();
        }
        return instance;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void addHeader(String name, String value) {
        synchronized (headers) {
            headers.put(name, value);
        }
    }

    public String get(Context context, String url, RequestParams params) throws HttpException {
        return get(context, url, null, params);
    }

    public String get(Context context, String url, Header[] headers, RequestParams params) throws HttpException {
        String query = params == null ? "" : params.getParamString();
        if (!TextUtils.isEmpty(query)) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return execute("GET", url, headers, null, null);
    }

    public String post(Context context, String url, RequestParams params) throws HttpException {
        return post(context, url, null, params, null);
    }

    public String post(Context context, String url, Header[] headers, RequestParams params, String contentType) throws HttpException {
        // A missing params object still gives an empty, non-null body, so the POST goes out with a
        // Content-Type and a zero-length body.
        String body = params == null ? "" : params.getParamString();
        return execute("POST", url, headers, TextUtils.isEmpty(contentType) ? "application/x-www-form-urlencoded; charset=UTF-8" : contentType, body);
    }

    public String postJson(Context context, String url, Header[] headers, String json) throws HttpException {
        // A null json leaves the body null, so nothing is written and no Content-Type is set.
        return execute("POST", url, headers, "application/json; charset=UTF-8", json);
    }

    /** JSON body; the form parameters, if any, go in the query. */
    public String postRestful(Context context, String url, RequestParams params, String json) throws HttpException {
        String query = params == null ? "" : params.getParamString();
        if (!TextUtils.isEmpty(query)) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return postJson(context, url, null, json);
    }

    protected String execute(String method, String url, Header[] extra, String contentType, String body) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            synchronized (headers) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (extra != null) {
                for (Header h : extra) {
                    if (h != null && h.getValue() != null) {
                        // Set after the shared headers, so a per-call header with the same name
                        // replaces the shared one; headers with a null value are skipped.
                        conn.setRequestProperty(h.getName(), h.getValue());
                    }
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            int code = conn.getResponseCode();
            // Status 400 and above is read from the error stream, which can be null; read then
            // gives an empty string.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = read(in);
            // The body is read before the status check, so it is consumed even when the call
            // fails; the exception message carries only the status and the URL.
            if (code < 200 || code >= 300) {
                throw new HttpException("HTTP " + code + " " + url);
            }
            return text;
        } catch (HttpException e) {
            // Rethrown unchanged, so the catch below does not wrap it a second time.
            throw e;
        } catch (Exception e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                // Runs on every path, after success or failure.
                conn.disconnect();
            }
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // in.read gives -1 at the end of the stream, which stops the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
