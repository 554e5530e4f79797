/*
 * Serializable record of a place: address parts from province down to name and poiName, plus
 * latitude and longitude as doubles.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.io.Serializable;

public class LocationFindByName implements Serializable{
	public String address;
	public String city;
	public String district;
	public String name;
	public String poiName;//当前点所在地区
	public String province;

	public double latitude;
	public double longitude;
}
