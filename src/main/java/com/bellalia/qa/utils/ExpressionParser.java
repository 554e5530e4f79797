package com.bellalia.qa.utils;

import android.content.Context;

/**
 * The emoji parser of the Q&A texts: hands on to the common module's parser.
 */
public class ExpressionParser {

    /** Time of the last tap on a text with emoji spans (0: none yet). */
    public static long clickTime;

    public static com.bellalia.common.utils.ExpressionParser getInstance(Context context) {
        return com.bellalia.common.utils.ExpressionParser.getInstance(context);
    }
}
