package com.bellalia.wwhappy.bridge;

/** A user of the ranking list. */
public class WWHappyUserInfo {
    public String name;
    public String avatar;
    public String hospital;
    public String positionalTitles;
    public String userId;
}
