package com.bellalia.imsdk.archive.event;

import android.app.Activity;

import java.util.HashMap;

/** Posted when the user asks to share or send a file; params describe the file. */
public class AboutFileEvent {
    public HashMap<String, Object> params;
    public Activity activity;

    public AboutFileEvent(HashMap<String, Object> params, Activity activity) {
        this.params = params;
        this.activity = activity;
    }
}
