/*
 * Serializable through LocationCustom; holds a point as longitude and latitude, plus an address
 * and a name.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class NearestLoaction extends LocationCustom {
	public double longitude;
	public double latitude;
	public String address;
	public String name;
}
