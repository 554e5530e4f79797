/*
 * Registers an icon font with Iconify, taking the font from the qalink_founts.ttf asset and the
 * glyphs from the EgowIcon enum values.
 */
package com.bellalia.qa.utils;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

public class EGOWModule implements IconFontDescriptor {

    @Override public String ttfFileName() {
        return "qalink_founts.ttf";
    }

    @Override public Icon[] characters() {
        return EgowIcon.values();
    }
}
