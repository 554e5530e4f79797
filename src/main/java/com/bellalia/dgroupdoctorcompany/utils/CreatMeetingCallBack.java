/*
 * Callback interface that delivers a channel id string to its implementer.
 */
package com.bellalia.dgroupdoctorcompany.utils;

public interface CreatMeetingCallBack {
	public void getChannelId(String channelId);
}
