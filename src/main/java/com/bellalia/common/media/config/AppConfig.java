/*
 * Joins a path onto the base URL of the chosen server environment. The four-argument form keeps
 * only the base's host, swaps in the given port and scheme, and drops the base's own path.
 */
package com.bellalia.common.media.config;

import android.net.Uri;
import android.text.TextUtils;

import com.bellalia.common.BellaLiaApplication;

/**
 * Builds request URLs on the server environment chosen in com.bellalia.common.AppConfig.
 */
public class AppConfig {

    public static String getUrl(String path, int net) {
        String base = com.bellalia.common.AppConfig.getEnvi(BellaLiaApplication.getUniqueInstance(),
                com.bellalia.common.AppConfig.proEnvi);
        return join(base, path);
    }

    /** Same host with the given port (kept when empty) and scheme. */
    public static String getUrl(String path, int net, String port, boolean https) {
        Uri base = Uri.parse(getUrl("", net));
        String host = base.getHost() == null ? "" : base.getHost();
        String authority = TextUtils.isEmpty(port) ? base.getEncodedAuthority() : host + ":" + port;
        return join((https ? "https" : "http") + "://" + authority, path);
    }

    static String join(String base, String path) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http")) {
            return path;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return path.startsWith("/") || path.isEmpty() ? base + path : base + "/" + path;
    }
}
