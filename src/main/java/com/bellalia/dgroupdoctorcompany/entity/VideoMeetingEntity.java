/*
 * Holds one meeting id, which the constructor sets or which stays at zero when the no-argument
 * constructor is used.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class VideoMeetingEntity {
    public VideoMeetingEntity(int meetingId){
        this.meetingId = meetingId;
    }
    public VideoMeetingEntity(){

    }
    public int meetingId;
}
