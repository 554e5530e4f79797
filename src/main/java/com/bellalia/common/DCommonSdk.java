package com.bellalia.common;

/**
 * Agent id and label sent in the user agent when the package is not one of the known apps; the
 * host may set them at start.
 */
public class DCommonSdk {
    public static String mAppId = "100";
    public static String reqLabel = "dgroupDoctorCompany";
}
