package com.bellalia.imsdk.utils;

import android.text.Html;

/** Text of messages for display. */
public class HtmlUtils {

    /** The HTML text rendered, its line breaks kept; with cut, only its first 200 characters (and "..."). */
    public static CharSequence transform200SpanString(String text, boolean cut) {
        if (text == null) {
            return "";
        }
        String shown = cut && text.length() > 200 ? text.substring(0, 200) + "..." : text;
        return Html.fromHtml(shown.replaceAll("\r?\n", "<br/>"));
    }
}
