/*
 * Holds a bizType and a materialId, both as strings.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class MaterialEntity {

	public String bizType;
	public String materialId;
}
