/*
 * Wraps one integer event code, assigned by the sole constructor.
 */
package com.bellalia.dgroupdoctorcompany.entity.event;

public class ActivityEvent {

	public int event;
	
	public ActivityEvent(int event){
		this.event = event;
	}
	
}
