/*
 * Location record with coordinates, region names and address text, extending LocationCustom and
 * Serializable.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

import com.bellalia.dgroupdoctorcompany.entity.LocationCustom;

import java.io.Serializable;

public class LocationBean extends LocationCustom implements Serializable {
    /**
     * Starts false; nothing in this class changes it.
     */
    public boolean isBack = false;

    /**
     * Coordinates are doubles defaulting to 0.0, so an unset position reads as 0,0 rather than as
     * absent.
     */
    public double latitude;
    public double longitude;
    public String province;
    public String city;
    public String district;
    public String name;
    public String address;
    public String addressdetail;

    /**
     * Prints only fields declared in this class, not any inherited from LocationCustom.
     */
    @Override
    public String toString() {
        return "LocationBean{" +
                "isBack=" + isBack +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", addressdetail='" + addressdetail + '\'' +
                '}';
    }
}
