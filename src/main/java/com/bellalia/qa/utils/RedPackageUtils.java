package com.bellalia.qa.utils;

import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.qa.model.ActivityModel;
import com.bellalia.qa.views.ActivityAminDialog;

import java.util.List;

/**
 * Shows the first running activity (red envelope) of the list in the home screen's dialog.
 */
public class RedPackageUtils {

    public static void showActivityDialog(List<ActivityModel> models, ActivityAminDialog dialog) {
        if (models == null || dialog == null) return;
        long now = TimeUtils.getNowTime();
        for (ActivityModel model : models) {
            if (model.startTime <= now && now <= model.endTime) {
                dialog.setModel(model);
                dialog.showDialogAnim();
                return;
            }
        }
    }
}
