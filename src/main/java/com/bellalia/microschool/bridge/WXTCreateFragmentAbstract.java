package com.bellalia.microschool.bridge;

import android.support.v4.app.Fragment;

import java.util.HashMap;

/** The host app's part of the create-lesson screen; its params are added to course/create. */
public abstract class WXTCreateFragmentAbstract extends Fragment {
    public abstract HashMap<String, Object> getRequestParams();
}
