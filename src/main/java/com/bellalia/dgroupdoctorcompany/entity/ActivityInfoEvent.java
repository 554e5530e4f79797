/*
 * Pairs an event string with a list of ActivityModel entries; ACTIVITY_INFO_EVENT supplies one
 * event value, which goes to the constructor ahead of the list.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.qa.model.ActivityModel;

import java.util.List;

public class ActivityInfoEvent {
    public static final String ACTIVITY_INFO_EVENT = "activity_info_event";
    public List<ActivityModel> models;
    public String event;

    public ActivityInfoEvent(String event, List<ActivityModel> models) {
        this.models = models;
        this.event = event;
    }
}
