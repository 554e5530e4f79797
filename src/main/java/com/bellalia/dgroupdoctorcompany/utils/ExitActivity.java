package com.bellalia.dgroupdoctorcompany.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of a picking flow (the doctor pickers) so the flow can be closed as one.
 */
public class ExitActivity {

    private static final ExitActivity instance = new ExitActivity();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ExitActivity getInstance() {
        return instance;
    }

    public void addActivity(Context context) {
        if (context instanceof Activity && !activities.contains(context)) {
            activities.add((Activity) context);
        }
    }
}
