/*
 * Holds a meetingId, set by the one-argument constructor or left null by the no-argument one.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class PhoneMeetingEntity {
	public String meetingId;

	public PhoneMeetingEntity(String meetingId) {
		this.meetingId = meetingId;
	}

	public PhoneMeetingEntity() {
		
	}
}
