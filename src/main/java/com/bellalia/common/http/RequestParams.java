/*
 * Keeps form parameters in insertion order and turns them into one URL-encoded string for a query
 * or a form body.
 */
package com.bellalia.common.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered form parameters of a request.
 */
public class RequestParams {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        // Null keys and values are dropped without notice; any other value is stored as
        // String.valueOf, and putting a key again replaces its value but keeps its first position.
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public void remove(String key) {
        params.remove(key);
    }

    /**
     * Returns the live map, so changes made through it change what is sent.
     */
    public Map<String, String> getParams() {
        return params;
    }

    /** URL-encoded "a=1&b=2". */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // Key and value are encoded apart: put("a", 1) then put("b", "x y") gives
                // "a=1&b=x+y".
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
