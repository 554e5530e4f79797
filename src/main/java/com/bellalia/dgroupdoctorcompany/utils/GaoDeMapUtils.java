package com.bellalia.dgroupdoctorcompany.utils;

/**
 * Distances (metres) of the map place pickers: the sign-in circle around the user (a caller may
 * change it with the "distance" extra) and the circle places are searched in.
 */
public class GaoDeMapUtils {

    public static int INTENT_SIGN_DISTANCE_NUM = 500;
    public static int INTENT_SEARCH_DISTANCE_NUM = 1000;
}
