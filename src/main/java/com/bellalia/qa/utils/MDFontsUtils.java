package com.bellalia.qa.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets the icon font (assets/qalink_founts.ttf) that draws the link glyph of the Q&A texts.
 */
public class MDFontsUtils {

    private static Typeface octicons;

    public static void setOcticons(TextView textView) {
        if (octicons == null) {
            octicons = Typeface.createFromAsset(textView.getContext().getAssets(), "qalink_founts.ttf");
        }
        textView.setTypeface(octicons);
    }
}
