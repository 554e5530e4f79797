/*
 * Sends discussion posts and replies through the course model and feeds the results back to the
 * discussion view. Every callback checks stillAttach before touching the view, so a response that
 * arrives after the view has gone is dropped. In each send method, a failure result with code "1"
 * shows the server's message and calls onCourseEnd. Voice replies take two steps: the recorded
 * file is first uploaded through the local file model, then the reply is sent with the returned
 * URL.
 */
package com.bellalia.microschool.ui.classroom.discuss;

import android.os.Handler;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.model.LocalFileModel;
import com.bellalia.microschool.data.net.DiscussResponse;
import com.bellalia.microschool.data.net.SendReplyResponse;
import com.bellalia.microschool.ui.classroom.CourseRole;

import java.util.List;

public class DiscussPresenter extends BasePresenter<DiscussContract.View> implements DiscussContract.Presenter {
    @Override
    public void sendDiscuss(String text, String courseId) {
        // Only success and result code 1 reach the view; any other failure, including a null
        // result, goes unreported here.
        ModelFactory.createCourseModel().sendDiscuss(text, courseId, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean success, BaseResponse result, String jsonStr) {
                if (stillAttach()) {
                    if (success) {
                        getView().onSendDiscussSuccess();
                    } else if (result != null && String.valueOf("1").equals(result.getResultCode())) {
                        getView().toast(result.getResultMsg());
                        getView().onCourseEnd();
                    }
                }
            }
        });
    }

    @Override
    public void sendTextReply(final String discussId, String courseId, CourseRole role, String text) {
        // The progress shown here is hidden only in the callback, and only if the view is still
        // attached by then.
        if (stillAttach()) {
            getView().showProgress();
        }
        ModelFactory.createCourseModel().sendTextReply(discussId, courseId, role, text, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean success, BaseResponse result, String jsonStr) {
                if (stillAttach()) {
                    getView().hideProgress();
                    if (success) {
                        getView().onTextReplySent(discussId);
                        // After a successful send, the model also records the entry as replied.
                        ModelFactory.createCourseModel().setDiscussReplayed(discussId);
                    } else if (result != null) {
                        if (String.valueOf("1").equals(result.getResultCode())) {
                            getView().toast(result.getResultMsg());
                            getView().onCourseEnd();
                        }
                    } else {
                        getView().toast("回复失败");
                    }
                }
            }
        });
    }

    @Override
    public void sendVoiceReply(final String discussId, final String courseId, final CourseRole role, final String filePath, final int sec) {
        // Progress and the upload start only while the view is attached; if it has gone before
        // this call, nothing is uploaded or sent.
        if (stillAttach()) {
            getView().showProgress();
            ModelFactory.createLocalFileModel().uploadFile(filePath, new LocalFileModel.UploadFileListener() {
                @Override
                public void onResult(boolean success, String key, final String url) {
                    if (stillAttach()) {
                        if (success) {
                            ModelFactory.createCourseModel().sendVoiceReply(discussId, courseId, role, filePath, sec, url, new QuiclyHttpUtils.Callback<SendReplyResponse>() {
                                @Override
                                public void call(boolean success, SendReplyResponse result, String jsonStr) {
                                    if (stillAttach()) {
                                        getView().hideProgress();
                                        if (success) {
                                            getView().onVoiceSend(discussId);
                                            ModelFactory.createCourseModel().setDiscussReplayed(discussId);
                                            SendReplyResponse.SendReplyData data = result.getData();
                                            // The activity is told about the reply only when the
                                            // response data carries a message id; the view has
                                            // already been told the reply was sent.
                                            if (data != null && data.getMsgId() != null) {
                                                getView().onReplyVoiceSuccess(data.getMsgId(), data.getSendTime(), discussId, 6, filePath, url);
                                            }
                                        } else if (result != null) {
                                            if (String.valueOf("1").equals(result.getResultCode())) {
                                                getView().toast(result.getResultMsg());
                                                getView().onCourseEnd();
                                            }
                                        } else {
                                            getView().toast("回复失败");
                                        }
                                    }
                                }
                            });
                        } else {
                            // On upload failure the view calls are posted to the main looper, so
                            // they run on the main thread whichever thread delivered the upload
                            // result.
                            new Handler(MicroSchool.getApplicationContext().getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideProgress();
                                    getView().toast("语音发送失败");
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public void fetchLatestDiscuss(String discussId, String courseId) {
       if (stillAttach()) {
           // The model takes courseId first and discussId second, the reverse of this method's
           // parameters. A failed fetch is ignored.
           ModelFactory.createCourseModel().fetchLatestDiscuss(courseId, discussId, new QuiclyHttpUtils.Callback<DiscussResponse>() {
               @Override
               public void call(boolean success, DiscussResponse result, String jsonStr) {
                   if (stillAttach() && success) {
                       List<Discuss> data = result.getData();
                       getView().onLatestLoad(data);
                   }
               }
           });
       }
    }

    /**
     * Same flow as fetchLatestDiscuss, but keyed by send time instead of entry id. Results also go
     * through onLatestLoad, which filters out ids already shown.
     */
    public void queryLocalLatestDiscuss(String courseId, long sendTime) {
        if (stillAttach()) {
            ModelFactory.createCourseModel().queryNewDiscuss(courseId, sendTime, new QuiclyHttpUtils.Callback<DiscussResponse>() {
                @Override
                public void call(boolean success, DiscussResponse result, String jsonStr) {
                    if (stillAttach() && success) {
                        getView().onLatestLoad(result.getData());
                    }
                }
            });
        }
    }
}
