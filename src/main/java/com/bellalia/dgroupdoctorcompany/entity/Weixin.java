/*
 * Holds a single integer type, set by the constructor but publicly reassignable.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class Weixin {

	public Weixin(int type) {
		this.type = type;
	}
	public int type;
}
