/*
 * Collects title-bar settings: five hide flags, a title color and two progress colors.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class SettingTitileBean {
    public boolean isHidClose;
    public boolean isHidBlack;
    public boolean isHidTitle;
    public boolean isHidProgress;
    public String titleColor;
    /**
     * Progress colors are kept as plain strings; no format is checked here.
     */
    public String progressBColor;
    public String progressFColor;
    public boolean isHidMenu;

    /**
     * Labels titleColor as color, so the printed key differs from the field name.
     */
    @Override
    public String toString() {
        return "SettingTitileBean{" +
                "isHidClose=" + isHidClose +
                ", isHidBlack=" + isHidBlack +
                ", isHidTitle=" + isHidTitle +
                ", isHidProgress=" + isHidProgress +
                ", color='" + titleColor + '\'' +
                ", progressBColor='" + progressBColor + '\'' +
                ", progressFColor='" + progressFColor + '\'' +
                ", isHidMenu=" + isHidMenu +
                '}';
    }
}
