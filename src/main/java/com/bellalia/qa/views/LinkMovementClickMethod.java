package com.bellalia.qa.views;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Link movement for reply texts whose names and #tags are clickable spans.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

    private static LinkMovementClickMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementClickMethod();
        }
        return instance;
    }
}
