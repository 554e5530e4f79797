/*
 * Holds a hospital's identity, address, classification strings and integer country, with latitude
 * and longitude kept as strings rather than numbers.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class SaveHospital {
    public String id;
    public String name;
    public String address;
    public String category;
    public String type;
    public String rank1;
    public String rank2;
    public int country;
    public String lat;
    public String lng;
}
