/*
 * Deletes a pre-recorded message through the course model, showing progress while the request
 * runs. The callback hides progress and, on success, passes the message's id back to the view. On
 * failure it only hides progress. The request is not started when the view is detached, and a
 * callback that arrives after detaching is ignored.
 */
package com.bellalia.microschool.ui.classroom.prerecord;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.PrerecordMessage;

public class PreRecordPresenter extends BasePresenter<PreRecordContract.View> implements PreRecordContract.Presenter {

    @Override
    public void deletePreRecordMessage(final PrerecordMessage prerecordMessage) {
        if (stillAttach()) {
            getView().showProgress();
            ModelFactory.createCourseModel().deletePreRecordMessage(prerecordMessage, new QuiclyHttpUtils.Callback<BaseResponse>() {
                @Override
                public void call(boolean success, BaseResponse result, String jsonStr) {
                    // Checked again because the view may detach while the request is in flight.
                    if (stillAttach()) {
                        getView().hideProgress();
                        if (success) {
                            getView().onDeleteSuccess(prerecordMessage.getPreRecordId());
                        }
                    }
                }
            });
        }
    }


}
