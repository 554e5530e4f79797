/*
 * Declares the calls between the course item screen and its presenter: the presenter saves lists
 * and uploads images, and the view gets one callback per successful operation.
 */
package com.bellalia.microschool.ui.courseware;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.bean.CourseWare;

import java.util.List;

public interface CourseWareContract {

    interface View extends BaseContract.View {
        void onCourseUpdated();

        void onUploadSuccess(String imagePath);

        void onAddCourseWareSuccess();
    }

    interface Presenter extends BaseContract.Presenter{
        void updateCourseWare(List<CourseWare> newCourseWares, String courseId);
        void uploadImage(String dataUri);

        void addPhotoCourseWare(List<CourseWare> courseWareList, String courseId);
    }
}
