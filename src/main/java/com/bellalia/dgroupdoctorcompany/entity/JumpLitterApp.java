/*
 * Holds an appId and a params string, both plain text fields.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class JumpLitterApp {

	public String appId;
	public String params;
}
