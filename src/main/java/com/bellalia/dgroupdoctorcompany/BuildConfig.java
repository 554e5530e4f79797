package com.bellalia.dgroupdoctorcompany;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.bellalia.dgroupdoctorcompany";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 700;
  public static final String VERSION_NAME = "2.1.3";
}
