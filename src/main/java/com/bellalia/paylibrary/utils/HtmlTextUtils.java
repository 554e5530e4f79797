/*
 * Builds styled text that shows the given points in red above a gray label, with a line break
 * between them.
 */
package com.bellalia.paylibrary.utils;

import android.text.Html;
import android.text.Spanned;

public class HtmlTextUtils {
public static Spanned getPoints(String points) {
        return Html.fromHtml("<font color=\"#FF4949\">"+points+"</font>"+"<br/>"+ "<font color=\"#333333\">"+"积分"+"</font>");
    }
}
