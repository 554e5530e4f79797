package com.bellalia.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bellalia.common.AppConfig;
import com.bellalia.common.media.config.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Kinds of the links light apps and QR codes carry (app://, process://, local://, h5:// and web
 * pages), and the page URL the web container opens for one.
 */
public class JsUrlUtils {
    public static final String APP = "app://";
    public static final String PROCESS = "process://";
    public static final String LOCAL = "local://";
    public static final String H5 = "h5://";
    public static final String WEBVIEW = "app://webview";
    private static final Pattern FIELD = Pattern.compile("\\{\\{(\\w*)\\}\\}");

    public static boolean isApp(String url) {
        return url != null && url.startsWith(APP);
    }

    public static boolean isProcess(String url) {
        return url != null && url.startsWith(PROCESS);
    }

    public static boolean isLocalApp(String url) {
        return url != null && url.startsWith(LOCAL);
    }

    public static boolean isHttpsHTTP(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isWeb(String url) {
        return isHttpsHTTP(url);
    }

    /** A light app page: h5://path, or a relative .html page on the company server. */
    public static boolean isLitterApp(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith(H5) || (!url.contains("://") && url.contains(".html"));
    }

    /**
     * The page to open: {{name}} fields are filled from the signed-in user, app://webview?url=...
     * gives its url, h5:// and relative pages are put on the current server, and a private page
     * gets the user's userId, openId and token as query parameters. A trailing "|tag/value" part is
     * kept at the end.
     */
    public static String getUrl(Context context, String url, boolean isPrivate, String userId, String openId, String token) {
        if (url == null) {
            return "";
        }
        url = fill(context, url, userId, openId, token);
        String pipe = "";
        int bar = url.indexOf('|');
        if (bar >= 0) {
            pipe = url.substring(bar);
            url = url.substring(0, bar);
        }
        if (url.startsWith(WEBVIEW)) {
            String inner = Uri.parse(url).getQueryParameter("url");
            url = inner == null ? url : inner;
        }
        if (url.startsWith(H5)) {
            url = url.substring(H5.length());
        }
        if (!TextUtils.isEmpty(url) && !url.contains("://")) {
            String base = AppConfig.getEnvi(context, AppConfig.proEnvi);
            url = base + (url.startsWith("/") ? "" : "/") + url;
        }
        if (isPrivate && !TextUtils.isEmpty(url)) {
            String fragment = "";
            int hash = url.indexOf('#');
            if (hash >= 0) {
                fragment = url.substring(hash);
                url = url.substring(0, hash);
            }
            StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
            sb.append("userId=").append(Uri.encode(userId == null ? "" : userId));
            sb.append("&openId=").append(Uri.encode(openId == null ? "" : openId));
            sb.append("&token=").append(Uri.encode(token == null ? "" : token));
            url = sb.append(fragment).toString();
        }
        return url + pipe;
    }

    /**
     * A template's {{name}} fields as a scanned QR code's are filled: access_token (session),
     * access_context (token), user_id, open_id (these four left empty for a web page on another
     * host than the current server), company_id; any other name stands for itself.
     */
    private static String fill(Context context, String url, String userId, String openId, String token) {
        boolean own = isOwnServer(context, url);
        Matcher m = FIELD.matcher(url);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String value = name;
            if ("access_token".equals(name)) {
                value = own ? UserInfo.getInstance(context).getSesstion() : "";
            } else if ("access_context".equals(name)) {
                value = own ? token : "";
            } else if ("user_id".equals(name)) {
                value = own ? userId : "";
            } else if ("open_id".equals(name)) {
                value = own ? openId : "";
            } else if ("company_id".equals(name)) {
                value = UserInfo.getInstance(context).getCompanyId();
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Whether the link a template opens (as getUrl resolves it) is no web page of another host
     * than the current server.
     */
    private static boolean isOwnServer(Context context, String url) {
        int bar = url.indexOf('|');
        if (bar >= 0) {
            url = url.substring(0, bar);
        }
        if (url.startsWith(WEBVIEW)) {
            String inner = Uri.parse(url).getQueryParameter("url");
            url = inner == null ? url : inner;
        }
        if (url.startsWith(H5)) {
            url = url.substring(H5.length());
        }
        if (url.indexOf('\\') >= 0) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        String base = AppConfig.getEnvi(context, AppConfig.proEnvi);
        return host != null && base != null && host.equalsIgnoreCase(Uri.parse(base).getHost());
    }
}
