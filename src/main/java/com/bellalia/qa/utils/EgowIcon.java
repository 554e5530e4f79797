package com.bellalia.qa.utils;

import com.joanzapata.iconify.Icon;

/**
 * The glyphs of qalink_founts.ttf that the Q&A texts use.
 */
public enum EgowIcon implements Icon {
    link('\ue9cb');

    private final char character;

    EgowIcon(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        return "qa-" + name();
    }

    @Override
    public char character() {
        return character;
    }
}
