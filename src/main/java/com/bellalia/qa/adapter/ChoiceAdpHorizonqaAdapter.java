package com.bellalia.qa.adapter;

import android.app.Activity;

import com.bellalia.common.media.config.DepAdminsList;

import java.util.List;

/**
 * The department path shown in the header of the Q&A feeds.
 */
public class ChoiceAdpHorizonqaAdapter extends ChoiceAdpHorizonAdapter {

    public ChoiceAdpHorizonqaAdapter(Activity activity, List<DepAdminsList> list) {
        super(activity, list);
    }
}
