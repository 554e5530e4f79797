package com.bellalia.common.utils;

/**
 * Whether a phone or video meeting is going on (video state 5 while in a meeting, phone state 3).
 */
public class MeetingStateUtils {
    private static int phoneMeetingState;
    private static int videoMeetingState;

    public static int getPhoneMeetingState() {
        return phoneMeetingState;
    }

    public static void setPhoneMeetingState(int state) {
        phoneMeetingState = state;
    }

    public static void setVideoMeetingState(int state) {
        videoMeetingState = state;
    }

    public static boolean isOnMeeting() {
        return videoMeetingState == 5 || phoneMeetingState == 3;
    }
}
