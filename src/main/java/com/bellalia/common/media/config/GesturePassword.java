package com.bellalia.common.media.config;

/**
 * A user's gesture lock: the pattern, whether it is on, and the wrong tries left.
 */
public class GesturePassword {
    public String id;
    public String userID;
    public String password;
    public boolean whetherOpenGestrue;
    public boolean isNeed;
    public boolean hideline;
    public boolean opentouchid;
    public int errTimes = 5;
    public long updateTime;
}
