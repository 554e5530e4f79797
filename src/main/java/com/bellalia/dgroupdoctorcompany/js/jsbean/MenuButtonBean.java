/*
 * Describes a title-bar menu button: label, color, type, callback id and optional share data.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class MenuButtonBean {
    public boolean isBack = false;
    public String title;
    public String callBackId;
    public String color;
    public String type;
    public ShareDataBean shareData;

    /**
     * shareData prints through ShareDataBean's default toString, which has no override, so it
     * shows the object identity rather than its fields.
     */
    @Override
    public String toString() {
        return "MenuButtonBean{" +
                "isBack=" + isBack +
                ", title='" + title + '\'' +
                ", callBackId='" + callBackId + '\'' +
                ", color='" + color + '\'' +
                ", type='" + type + '\'' +
                ", shareData=" + shareData +
                '}';
    }

    /**
     * Static nested, so it can be built without a MenuButtonBean; isShowExt is a string, not a
     * boolean.
     */
    public static class ShareDataBean {
        public String title;
        public String description;
        public String isShowExt;
        public String url;
        public String appName;
        public String appLogo;
    }
}
