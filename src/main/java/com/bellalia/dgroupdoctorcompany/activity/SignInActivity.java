package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Context;
import android.location.Location;

import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.utils.GaoDeMapUtils;

/**
 * Base of the sign-in screen (MenuWithFABActivity): the place of the last location fix, which the
 * hospital and place pickers read.
 */
public class SignInActivity extends BaseActivity {

    public static String country;
    public static String provice;
    public static String contryCode;
    public static String cityCode;
    public static double latitudes;
    public static double longitudes;
    public static String address;
    public static String city;
    public static String allAddress;

    /** Whether the place (longitude, latitude) lies within the sign-in circle around the last fix. */
    public static boolean compareDistance(double longitude, double latitude, Context context) {
        float[] metres = new float[1];
        Location.distanceBetween(latitudes, longitudes, latitude, longitude, metres);
        return metres[0] <= GaoDeMapUtils.INTENT_SIGN_DISTANCE_NUM;
    }
}
