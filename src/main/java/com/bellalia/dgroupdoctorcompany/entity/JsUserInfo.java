/*
 * Holds a single openId string.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class JsUserInfo {

	public String openId;
}
