/*
 * Holds a single integer haveGps value and nothing else.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class GpsInfo {

    /**
     * haveGps : 0
     */

    public int haveGps;
}
