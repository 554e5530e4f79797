/*
 * Pairs the discussion screen with its presenter. The presenter sends a discussion, text or voice
 * replies, and fetches newer discussion; the view is told of each result through its own callback,
 * including when the course has ended.
 */
package com.bellalia.microschool.ui.classroom.discuss;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.ui.classroom.CourseRole;

import java.util.List;

public interface DiscussContract {
    interface View extends BaseContract.View {
        void onSendDiscussSuccess();

        void onTextReplySent(String discussId);

        void onVoiceSend(String discussId);

        void onLatestLoad(List<Discuss> data);

        void onCourseEnd();

        /**
         * Receives everything needed to show a sent voice reply: its message id and send time, the
         * discussion it answers, a type code, and both the local file path and the uploaded url.
         */
        void onReplyVoiceSuccess(String msgId, long sendTime, String discussId, int type, String filePath, String url);
    }

    interface Presenter extends BaseContract.Presenter {
        void sendDiscuss(String text, String courseId);

        void sendTextReply(String discussId, String courseId, CourseRole role, String text);

        void sendVoiceReply(String discussId, String courseId, CourseRole role, String filePath, int sec);

        void fetchLatestDiscuss(String discussId, String courseId);
    }
}
