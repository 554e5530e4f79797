/*
 * Carries out the course item screen's server work through models from ModelFactory and shows
 * progress while a request runs. Results reach the view only while it is still attached, and only
 * success leads to a view callback. A failed save just hides progress, while a failed upload also
 * shows a toast. Both saving methods send the complete list through addCourseWare and differ only
 * in which view callback follows.
 */
package com.bellalia.microschool.ui.courseware;

import android.os.Handler;

import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.ImageFile;
import com.bellalia.microschool.data.model.LocalFileModel;
import com.bellalia.microschool.data.net.SimpleResultResponse;

import java.util.ArrayList;
import java.util.List;

public class CourseWarePresenter extends BasePresenter<CourseWareContract.View> implements CourseWareContract.Presenter{

    /**
     * Saves a reordered or trimmed list; on success the view leaves edit mode through
     * onCourseUpdated.
     */
    @Override
    public void updateCourseWare(List<CourseWare> newCourseWares, String courseId) {

        if(stillAttach()){
            getView().showProgress();
        }
        ModelFactory.createCourseModel().addCourseWare(newCourseWares, courseId, new QuiclyHttpUtils.Callback<SimpleResultResponse>() {
            @Override
            public void call(boolean success, SimpleResultResponse response, String jsonStr) {
                if(stillAttach()){
                    getView().hideProgress();
                    // A failed request or a response the server rejects produces no callback, so
                    // the view stays as it was.
                    if(success && response.isRequestSuccess()){
                        getView().onCourseUpdated();
                    }
                }
            }
        });
    }

    @Override
    public void uploadImage(final String dataUri) {
        if(stillAttach()){
            getView().showProgress();
            ImageFile entity = new ImageFile();
            entity.setDataUri(dataUri);
            ArrayList<ImageFile> imageFiles = new ArrayList<>();
            imageFiles.add(entity);
            // One slot per file, filled by index in onResult; a failed file leaves its slot null.
            final String[] result = new String[imageFiles.size()];
            ModelFactory.createLocalFileModel().uploadImage(imageFiles, true, new LocalFileModel.UploadFileListListener() {
                @Override
                public void onProgress(int index, double progress) {

                }

                @Override
                public void onResult(int index, boolean success, String key, String url) {
                    if(success){
                        result[index] = url;
                    }
                }

                @Override
                public void onComplete() {
                    // The view is updated through a Handler on the main looper, so hideProgress
                    // and the follow-up call run on the UI thread. A null or empty URL in the only
                    // slot is reported as an upload failure.
                    if(stillAttach()){
                        final String s = result[0];
                        if(s == null || s.length() == 0){
                            new Handler(MicroSchool.getApplicationContext().getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideProgress();
                                    getView().toast("上传失败");
                                }
                            });
                        }else{
                            new Handler(MicroSchool.getApplicationContext().getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideProgress();
                                    getView().onUploadSuccess(s);
                                }
                            });
                        }
                    }
                }
            });
        }

    }

    /**
     * Saves the list with the newly uploaded item appended; success leads to
     * onAddCourseWareSuccess.
     */
    @Override
    public void addPhotoCourseWare(List<CourseWare> courseWareList, String courseId) {

        if(stillAttach()){
            getView().showProgress();
        }
        ModelFactory.createCourseModel().addCourseWare(courseWareList, courseId, new QuiclyHttpUtils.Callback<SimpleResultResponse>() {
            @Override
            public void call(boolean success, SimpleResultResponse response, String jsonStr) {
                if(stillAttach()){
                    getView().hideProgress();
                    if(success && response.isRequestSuccess()){
                        getView().onAddCourseWareSuccess();
                    }
                }
            }
        });

    }
}
