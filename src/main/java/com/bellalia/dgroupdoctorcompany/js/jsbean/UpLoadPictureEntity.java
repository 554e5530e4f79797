/*
 * Carries a picture result: an int type, arrays of url and base64 strings, and isBack false by
 * default.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class UpLoadPictureEntity {
    public boolean isBack = false;
    public int type;
    public String[] url;
    public String[] base64;

    /**
     * picData is package-private, reached through its getter and setter.
     */
    public static class Base64Data {
        String picData;

        public String getPicData() {
            return picData;
        }

        public void setPicData(String picData) {
            this.picData = picData;
        }
    }
}
