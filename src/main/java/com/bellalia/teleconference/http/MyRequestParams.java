/*
 * Holds a server call's query parameters in the order they were set and encodes them as a URL
 * query string for MyHttpClient.
 */
package com.bellalia.teleconference.http;

import android.content.Context;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Query parameters of a phone-meeting server call. */
public class MyRequestParams {

    /**
     * LinkedHashMap keeps insertion order, so "device" always comes first in the query; setting an
     * existing key again replaces its value in place.
     */
    final Map<String, String> params = new LinkedHashMap<>();

    public MyRequestParams(Context context) {
        params.put("device", "android");
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    String toQuery() {
        StringBuilder b = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (b.length() > 0) b.append('&');
                // Keys and values are UTF-8 URL-encoded, so a space becomes "+"; a null value
                // gives "key=".
                b.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (Exception ignored) {
        }
        return b.toString();
    }
}
