/*
 * Pairs the notice list view of a course with its presenter. The presenter loads a first page by
 * course id and further pages keyed by the time of the last shown item. The view receives the
 * items, a failure, or the end of loading.
 */
package com.bellalia.microschool.ui.classroom.notify;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.bean.CourseNotify;

import java.util.List;

public interface NotifyContract {
    interface View extends BaseContract.View {
        void setLoadFinish();

        void onNotifyFetch(List<CourseNotify> data);

        void onNotifyFetchFail();
    }

    interface Presenter extends BaseContract.Presenter {
        void initLoadNotify(String courseId);

        void loadMoreNotify(String courseId, long lastItemTime);
    }
}
