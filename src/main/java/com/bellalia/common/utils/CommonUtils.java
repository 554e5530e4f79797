/*
 * Static helpers that read device build strings, convert dp to pixels, find the status bar height,
 * hide or query the soft keyboard, join name parts, colour keyword matches in a spannable, build a
 * video first-frame image URL, parse integers leniently and build image-loader display options.
 * The methods share no state; each one reads only the Context or Activity it is given. The three
 * getColorSpannBuilder overloads all funnel into the one that takes a builder. Every option getter
 * except the circle one starts from base, so they share one placeholder and the same caching.
 */
package com.bellalia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Device facts, sizes, keyboard, text highlighting and image-loader options.
 */
public class CommonUtils {

    /**
     * Each slash becomes an underscore, so "A/B" gives "A_B"; a null model gives an empty string.
     */
    public static String getPhoneModel() {
        return Build.MODEL == null ? "" : Build.MODEL.replace("/", "_");
    }

    public static String getBuildDisplay() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY.replace("/", "_");
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest: 1dp at density 1.5 gives 1.5+0.5 = 2.0, so
     * 2, where plain truncation would give 1.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads the platform's status_bar_height dimension; when that resource id is missing, it falls
     * back to the top of the window's visible display frame.
     */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return activity.getResources().getDimensionPixelSize(id);
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding needs a window token; with no focused view, the decor view of the same window
            // supplies it.
            View target = focus != null ? focus : activity.getWindow().getDecorView();
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /** Whether the soft keyboard is up for this editor. */
    public static boolean isSHowKeyboard(Activity activity, EditText editText) {
        // isActive(editText) asks whether the input method is active for this view; a missing
        // service counts as not showing.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.isActive(editText);
    }

    /** "name title department", skipping empty parts. */
    public static String nameJointString(String name, String title, String department) {
        // A null name starts the result empty, and a space goes only between non-empty parts: ("",
        // "Dr", null) gives "Dr", while ("Ann", "Dr", "ENT") gives "Ann Dr ENT".
        StringBuilder sb = new StringBuilder(name == null ? "" : name);
        for (String s : new String[]{title, department}) {
            if (!TextUtils.isEmpty(s)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }

    public static SpannableStringBuilder getColorSpannBuilder(int color, String text, String key) {
        return getColorSpannBuilder(color, text, new String[]{key});
    }

    public static SpannableStringBuilder getColorSpannBuilder(int color, String text, String[] keys) {
        // A null text becomes an empty builder, so the result is never null.
        return getColorSpannBuilder(new SpannableStringBuilder(text == null ? "" : text), color, text, keys);
    }

    /** Colours every occurrence of each key in the builder's text. */
    public static SpannableStringBuilder getColorSpannBuilder(SpannableStringBuilder builder, int color, String text, String[] keys) {
        // Keys are looked up in the builder's current text, not in the text argument.
        String content = builder.toString();
        if (keys != null) {
            for (String key : keys) {
                // An empty key would match at index 0 and then advance by zero, so the loop would
                // never end; skipping it avoids that.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                int index = content.indexOf(key);
                while (index >= 0) {
                    builder.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Searching resumes after the end of the match, so occurrences never overlap:
                    // key "aa" in "aaa" colours only positions 0 to 2.
                    index = content.indexOf(key, index + key.length());
                }
            }
        }
        return builder;
    }

    /** The first-frame image of a video on the file host. */
    public static String getFirstPlay(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return "";
        }
        // Uses & when the URL already has a query, else ?: "v.mp4" becomes
        // "v.mp4?vframe/jpg/offset/1".
        return videoUrl + (videoUrl.contains("?") ? "&" : "?") + "vframe/jpg/offset/1";
    }

    public static int parseInt(String s) {
        try {
            // Surrounding spaces are trimmed. Null, empty or non-numeric text, or a value outside
            // the int range, throws inside the try and yields 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static DisplayImageOptions getOptions(int defaultRes) {
        // The default image shows while loading, for an empty URI and on failure, with memory and
        // disk caching and corners rounded to a radius of 8 pixels.
        return base(defaultRes).displayer(new RoundedBitmapDisplayer(8)).build();
    }

    /**
     * Builds the same options as getNoOptions: the base settings with no displayer.
     */
    public static DisplayImageOptions getNoRoundOptions(int defaultRes) {
        return base(defaultRes).build();
    }

    public static DisplayImageOptions getNoOptions(int defaultRes) {
        return base(defaultRes).build();
    }

    public static DisplayImageOptions getCircleOptions() {
        // No placeholder images here, unlike the base settings.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer()).build();
    }

    private static DisplayImageOptions.Builder base(int defaultRes) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true);
    }
}
