/*
 * Makes LocationBean Serializable; toString returns exactly what LocationBean's toString returns.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.dgroupdoctorcompany.js.jsbean.LocationBean;

import java.io.Serializable;

public class MapLocation extends LocationBean implements Serializable {

	@Override
	public String toString() {
		return super.toString();
	}
}
