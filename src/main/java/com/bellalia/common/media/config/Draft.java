package com.bellalia.common.media.config;

/**
 * An unsent post kept per kind (column).
 */
public class Draft {
    public String id;
    public String userID;
    public int column;
    public String text;
    public int hide;
    public long createTime;
    public long updateTime;
}
