package com.bellalia.dgroupdoctorcompany.utils;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.dgroupdoctorcompany.activity.MainActivity;

/** Screen openings shared by several screens. */
public class CallIntent {

    /** Goes back to the main screen, closing the screens above it. */
    public static void startMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
