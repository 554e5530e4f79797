package com.bellalia.imsdk.utils;

import android.text.Html;

/** Text of messages for display. */
public class HtmlUtils {

    /** The text cut to 200 characters (with "..." when cut); with html, its markup is rendered. */
    public static CharSequence transform200SpanString(String text, boolean html) {
        if (text == null) {
            return "";
        }
        String cut = text.length() > 200 ? text.substring(0, 200) + "..." : text;
        return html ? Html.fromHtml(cut.replace("\n", "<br/>")) : cut;
    }
}
