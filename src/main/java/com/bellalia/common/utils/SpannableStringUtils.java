package com.bellalia.common.utils;

import android.text.SpannableStringBuilder;

/**
 * Appending styled text.
 */
public class SpannableStringUtils {

    /** Appends text with the span over it. */
    public static SpannableStringBuilder spannableAppend(SpannableStringBuilder builder, String text, Object span, int flags) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(span, start, builder.length(), flags);
        return builder;
    }
}
