/*
 * Lists the calls between the picture picker screen and its presenter. The presenter loads the
 * folders, the pictures of one folder by bucket id, or every video, uploads the chosen pictures
 * with a shouldZip flag, and adds courseware to a course. Each request has a matching view
 * callback for its result.
 */
package com.bellalia.microschool.ui.phtotselect;

import android.content.Context;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.ImageFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface PhotoSelectContract {
    interface View extends BaseContract.View {
        void onDefaultPathLoad(HashMap<String, String> folders);

        void onImageListLoad(List<ImageFile> localImage);

        void onLocalVideoLoad(List<ImageFile> localVideos);

        void onUploadComplete(String[] result);

        void onAddCourseSuccess();

        void onAddCourseFail();
    }

    interface Presenter extends BaseContract.Presenter {
        void getImageDirectory(Context context);

        void loadImageByDirectory(Context context, String bucketId);

        void uploadImage(ArrayList<ImageFile> selectImageFiles, boolean shouldZip);

        void addCourseWare(String courseId, List<CourseWare> resultImage);

        void loadAllVideo(Context context);
    }
}
