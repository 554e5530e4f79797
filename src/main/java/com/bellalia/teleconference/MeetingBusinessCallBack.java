/*
 * Callback asking the host, from the given Activity, to add the user with this id to a meeting.
 */
package com.bellalia.teleconference;

import android.app.Activity;

public interface MeetingBusinessCallBack {
    void addPersonIntoMeeting(Activity context, String userID);
}
