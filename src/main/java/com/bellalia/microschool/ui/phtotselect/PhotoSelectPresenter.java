/*
 * Sits between the picker screen and the local-file and course models. Folder, image and video
 * queries run synchronously and hand their lists straight to the view. The upload and add-course
 * calls take callbacks, and those touch the view only when stillAttach() reports it is still
 * bound. Where a method shows progress, the path that answers it hides progress again if the view
 * is attached.
 */
package com.bellalia.microschool.ui.phtotselect;

import android.content.Context;

import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.ImageFile;
import com.bellalia.microschool.data.model.LocalFileModel;
import com.bellalia.microschool.data.net.SimpleResultResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoSelectPresenter extends BasePresenter<PhotoSelectContract.View> implements PhotoSelectContract.Presenter {

    private static final String TAG = PhotoSelectPresenter.class.getSimpleName();

    @Override
    public void getImageDirectory(Context context) {
        // Progress is hidden on both outcomes. A null map gives a load-error toast, and
        // onDefaultPathLoad is not called.
        getView().showProgress();
        LocalFileModel localFileModel = ModelFactory.createLocalFileModel();
        HashMap<String, String> folders = localFileModel.getFolders(context);
        if (folders == null) {
            if (stillAttach()) {
                getView().hideProgress();
                getView().toast("加载错误");
            }
        } else {
            if (stillAttach()) {
                getView().hideProgress();
                getView().onDefaultPathLoad(folders);
            }
        }
    }

    @Override
    public void loadImageByDirectory(Context context, String bucketId) {
        LocalFileModel localFileModel = ModelFactory.createLocalFileModel();
        List<ImageFile> localImage = localFileModel.getLocalImage(context, bucketId);
        getView().onImageListLoad(localImage);
    }

    @Override
    public void uploadImage(ArrayList<ImageFile> selectImageFiles, boolean shouldZip) {
        if (stillAttach()) {
            getView().showProgress();
            LocalFileModel localFileModel = ModelFactory.createLocalFileModel();
            // One slot per pick, in selection order. onResult writes a URL only at successful
            // indices, so failed uploads stay null for onUploadComplete to skip.
            final String[] result = new String[selectImageFiles.size()];
            localFileModel.uploadImage(selectImageFiles, shouldZip, new LocalFileModel.UploadFileListListener() {
                @Override
                public void onComplete() {
                    if (stillAttach()) {
                        getView().hideProgress();
                        // The whole array is handed over once the model reports completion,
                        // however many of the uploads succeeded.
                        getView().onUploadComplete(result);
                    }
                }

                @Override
                public void onProgress(int totle, double progress) {

                }

                @Override
                public void onResult(int index, boolean isSuccess, String tag, String url) {
                    if (isSuccess) {
                        result[index] = url;
                    }
                }
            });
        }
    }

    @Override
    public void addCourseWare(String courseId, List<CourseWare> resultImage) {
        if (stillAttach()) {
            getView().showProgress();
            ModelFactory.createCourseModel().addCourseWare(resultImage, courseId, new QuiclyHttpUtils.Callback<SimpleResultResponse>() {
                @Override
                public void call(boolean success, SimpleResultResponse result, String jsonStr) {
                    if (stillAttach()) {
                        getView().hideProgress();
                        // Both the transport flag and the response's own success flag must hold.
                        // The && keeps result from being read when success is false.
                        if (success && result.isRequestSuccess()) {
                            getView().onAddCourseSuccess();
                        } else {
                            getView().onAddCourseFail();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loadAllVideo(Context context) {
        LocalFileModel localFileModel = ModelFactory.createLocalFileModel();
        List<ImageFile> localVideos = localFileModel.getLocalVideo(context);
        getView().onLocalVideoLoad(localVideos);
    }
}
