/*
 * Loads notification pages for a course through the course model, using a time cursor. The first
 * load is a page request with the current time as the cursor. Results reach the view only while it
 * is still attached, and setLoadFinish is always called before the success or failure callback.
 */
package com.bellalia.microschool.ui.classroom.notify;

import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.net.CourseNotifyResponse;

public class NotifyPresenter extends BasePresenter<NotifyContract.View> implements NotifyContract.Presenter {

    @Override
    public void initLoadNotify(String courseId) {
        // The current time as the cursor asks for the page starting from now.
        loadMoreNotify(courseId, System.currentTimeMillis());
    }

    @Override
    public void loadMoreNotify(String courseId, long lastItemTime) {
        ModelFactory.createCourseModel().fetchNotifyList(courseId, lastItemTime, new QuiclyHttpUtils.Callback<CourseNotifyResponse>() {
            @Override
            public void call(boolean success, CourseNotifyResponse result, String jsonStr) {
                // A response that arrives after the view has detached is dropped, so the view gets
                // no callbacks after it is gone.
                if (stillAttach()){
                    getView().setLoadFinish();
                    if (success){
                        getView().onNotifyFetch(result.getData());
                    }else {
                        getView().onNotifyFetchFail();
                    }
                }
            }
        });
    }
}
