/*
 * Pairs the reward dialog with a presenter that sends a chosen point number for a course and
 * reports success back.
 */
package com.bellalia.microschool.ui.classroom.reward;

import com.bellalia.microschool.base.BaseContract;

public interface RewardContact {
    interface View extends BaseContract.View {
        void onRewardSuccess();
    }

    interface Presenter extends BaseContract.Presenter {
        void reward(int number, String courseId);
    }
}
