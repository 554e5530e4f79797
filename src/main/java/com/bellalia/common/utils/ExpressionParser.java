/*
 * Replaces each smiley code found in a text with an image span, and colours the two names of a
 * reply line. The single instance, made through getInstance, builds one regular expression that
 * alternates every code in the map. addSmileySpans runs that expression over the text and looks
 * each match up again in the map for its drawable. The reply-line methods first add the smiley
 * spans, then colour fixed-length ranges worked out from the name lengths the caller gives.
 */
package com.bellalia.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.bellalia.common.R;
import com.bellalia.common.widget.MyImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the smiley codes in a text (e.g. "[微笑]") into their images, and colours the user names
 * of a reply line.
 */
public class ExpressionParser {
    /** When the last smiley was tapped (callers debounce taps with it). */
    public static long clickTime;
    /**
     * Parsed once; both names of a reply line use this colour.
     */
    private static final int NAME_COLOR = Color.parseColor("#1E88E5");
    private static ExpressionParser instance;
    private final Context context;
    private final Pattern pattern;

    /** The smiley codes and their images. */
    public static class New_Smiles {
        /**
         * A LinkedHashMap keeps insertion order, so the pattern's alternatives follow the order in
         * which the codes are put here.
         */
        public static final Map<String, Integer> maps = new LinkedHashMap<>();

        static {
            maps.put("[微笑]", R.drawable.smiley_common_0);
            maps.put("[大笑]", R.drawable.smiley_common_1);
            maps.put("[赞]", R.drawable.smiley_common_2);
            maps.put("[握手]", R.drawable.smiley_common_3);
            maps.put("[爱心]", R.drawable.smiley_common_4);
            maps.put("[鼓掌]", R.drawable.smiley_common_5);
            maps.put("[咖啡]", R.drawable.smiley_common_6);
            maps.put("[难过]", R.drawable.smiley_common_7);
        }

        /** The image of a code, or -1. */
        public static int textMapId(String text) {
            Integer id = maps.get(text);
            return id == null ? -1 : id;
        }
    }

    private ExpressionParser(Context context) {
        // The application context is kept when there is one, so the long-lived singleton holds no
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        StringBuilder sb = new StringBuilder();
        for (String key : New_Smiles.maps.keySet()) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            // Pattern.quote makes the brackets literal; unquoted, each code would be read as a
            // character class matching a single character.
            sb.append(Pattern.quote(key));
        }
        pattern = Pattern.compile(sb.toString());
    }

    /**
     * Synchronized so that two threads cannot both create the instance; the context from the first
     * call is the one kept.
     */
    public static synchronized ExpressionParser getInstance(Context context) {
        if (instance == null) {
            instance = new ExpressionParser(context);
        }
        return instance;
    }

    public CharSequence addSmileySpans(CharSequence text, boolean big) {
        // A SpannableStringBuilder argument is changed in place and returned; any other text is
        // copied first, and null becomes empty.
        SpannableStringBuilder builder = text instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) text : new SpannableStringBuilder(text == null ? "" : text);
        Matcher m = pattern.matcher(builder.toString());
        while (m.find()) {
            // Every match is a key of the map, so textMapId never yields -1 here.
            builder.setSpan(new MyImageSpan(context, New_Smiles.textMapId(m.group())), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public CharSequence addSmileySpans(CharSequence text, int flag) {
        // Any non-zero flag counts as big.
        return addSmileySpans(text, flag != 0);
    }

    /** "name 回复 toName: text": both names coloured, smileys shown. */
    public CharSequence addSmileySpans(String text, int nameLen, int toNameLen) {
        // The second name starts after the first name plus the gap: with name "Ann" (3) and the
        // 4-character " 回复 ", toName begins at index 7.
        return colourNames(text, nameLen, toNameLen, " 回复 ".length());
    }

    /** "name回复toName: text": both names coloured, smileys shown. */
    public CharSequence addSmileySpansIcl(String text, int nameLen, int toNameLen) {
        return colourNames(text, nameLen, toNameLen, "回复".length());
    }

    private CharSequence colourNames(String text, int nameLen, int toNameLen, int gap) {
        // The cast holds because this overload always returns a SpannableStringBuilder.
        SpannableStringBuilder builder = (SpannableStringBuilder) addSmileySpans(text, false);
        int len = builder.length();
        // Each range is coloured only when it fits inside the text, so lengths past the end leave
        // that name plain instead of throwing.
        if (nameLen > 0 && nameLen <= len) {
            builder.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, nameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int start = nameLen + gap;
        if (toNameLen > 0 && start + toNameLen <= len) {
            builder.setSpan(new ForegroundColorSpan(NAME_COLOR), start, start + toNameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
