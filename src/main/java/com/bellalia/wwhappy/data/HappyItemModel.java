/*
 * One activity entry in the list screen, as returned in the list response's data.
 */
package com.bellalia.wwhappy.data;

public class HappyItemModel {

    public String id;
    public String name;
    public String sponsorLogo;
    public long beginTime;
    public String totalIntegral;
    public String status;
    public String count;
}
