package com.bellalia.qa.utils;

/**
 * Whether the Q&A entry shows its red dot.
 */
public class RedPointImp {
    public static boolean show;
}
