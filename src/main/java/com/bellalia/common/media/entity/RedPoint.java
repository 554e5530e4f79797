package com.bellalia.common.media.entity;

/**
 * Whether a red point shows (show 1).
 */
public class RedPoint extends Result {
    public int show;
}
