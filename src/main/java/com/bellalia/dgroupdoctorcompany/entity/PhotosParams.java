/*
 * Holds options for picking photos: a maximum count, a target size, a selection count and several
 * settings kept as strings.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class PhotosParams {
    public int maxPicsNumber;
    public Size size;
    public String quality;
    public String isHttps;
    public String returnType;
    public String base64;
    public int haveSelect;

    public class Size {
        public int width;
        public int height;
    }
}
