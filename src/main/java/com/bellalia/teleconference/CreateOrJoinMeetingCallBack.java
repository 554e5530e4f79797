/*
 * Callback for the result of creating or joining a meeting: meeting id and members on success, a
 * message on failure.
 */
package com.bellalia.teleconference;

public interface CreateOrJoinMeetingCallBack {
    void createOrJoinMeetingSuccess(String meetingId,String[] members);
    void createOrJoinMeetingFailed(String msg);
}
