/*
 * Sends a reward of the given number for a course through the course model, showing the view's
 * progress indicator while the request runs.
 */
package com.bellalia.microschool.ui.classroom.reward;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;

public class RewardPresenter extends BasePresenter<RewardContact.View> implements RewardContact.Presenter {

    @Override
    public void reward(int number, String courseId) {
        // The view is checked both before the request and in its callback, so a detached view gets
        // no calls. A failed request only hides the progress.
        if (stillAttach()) {
            getView().showProgress();
            ModelFactory.createCourseModel().reward(courseId, number, new QuiclyHttpUtils.Callback<BaseResponse>() {
                @Override
                public void call(boolean success, BaseResponse result, String jsonStr) {
                    if (stillAttach()) {
                        getView().hideProgress();
                        if (success) {
                            getView().onRewardSuccess();
                        }
                    }
                }
            });
        }
    }
}
