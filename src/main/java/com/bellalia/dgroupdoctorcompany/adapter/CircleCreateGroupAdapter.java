package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;

import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;

import java.util.List;

/**
 * The people chosen for a meeting or group, in a row (colleagues and doctors).
 */
public class CircleCreateGroupAdapter extends HorizonImageRedPackageAdapter {

    public CircleCreateGroupAdapter(Context context, List<BaseSearch> list) {
        super(context, list);
    }
}
