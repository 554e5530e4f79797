/*
 * Pairs a Parameters object carrying meetingName with a list of MeetingUserInfo entries.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.util.ArrayList;

public class LittAppMeetingUserinfo {

	public Parameters parameters;
	public ArrayList<MeetingUserInfo> meetingUsers;
	
	
	public class Parameters {
		public String meetingName;
	}
}
