/*
 * Builds a web URL from the signed-in user's token and id and the stored open id, then splits the
 * result on pipes into a small lookup map. getUrl delegates the building to the common library's
 * JsUrlUtils and replaces the shared static sMap with what analyPipe parses, so sMap reflects the
 * most recent getUrl call.
 */
package com.bellalia.dgroupdoctorcompany.js;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsUrlUtils {

    public static Map<String, String> sMap = new HashMap<>();

    public static String URL = "url";

    public static String PROGRESS_MOD = "progress_mod";

    public static String BOOLE_TRUE = "boole_true";

    public static String BOOLE_FALSE = "boole_false";

    /**
     * Matches a pipe followed by a run of characters other than pipe and dot; in
     * "a|progress_mod/multi|x" it finds "|progress_mod/multi" and "|x".
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("\\|([^\\||.]+)");

    public static String getUrl(Context context, String url, boolean isPrivate) {
        String token = UserInfo.getInstance(context).getContextToken();
        String userId = UserInfo.getInstance(context).getId();
        String openId = SharedPreferenceUtil.getString(context, "openId", "");

        String u = com.bellalia.common.utils.JsUrlUtils.getUrl(context, url, isPrivate, userId, openId, token);
        // Clearing first also empties the old map object for anyone still holding a reference to
        // it, before sMap points at the new map.
        sMap.clear();
        sMap = analyPipe(u);
        return u;
    }

    public static Map<String, String> analyPipe(String protocol) {
        String[] strings = protocol.split("\\|");
        Matcher m = TAG_PATTERN.matcher(protocol);
        Map<String, String> map = new HashMap<>();
        // Text before the first pipe, or the whole string when there is no pipe; "|x" yields an
        // empty URL.
        map.put(URL, strings[0]);

        while (m.find()) {
            String group = m.group();
            String s = group.replaceFirst("\\|", "");
            String[] split = s.split("/");
            // Only progress_mod segments are recognised: "/multi" gives BOOLE_TRUE and anything
            // else, including no slash, gives BOOLE_FALSE. A later segment overwrites an earlier
            // one.
            if (TextUtils.equals(split[0], "progress_mod")) {
                if (split.length > 1 && TextUtils.equals(split[1], "multi")) {
                    map.put(PROGRESS_MOD, BOOLE_TRUE);
                } else {
                    map.put(PROGRESS_MOD, BOOLE_FALSE);
                }
            }
        }
        return map;
    }


}
