/*
 * Holds an address name, a city and an int cityLimit value.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class Location {

	public String addressName;
	public String city;
	public int    cityLimit;
}
