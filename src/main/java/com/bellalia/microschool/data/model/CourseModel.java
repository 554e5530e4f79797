/*
 * Declares the operations a class-room screen calls on its data layer: starting and ending a
 * course, course wares, polling, messages, prerecorded messages, rewards, up-votes, discussion,
 * replies, notices and sharing. Server calls return nothing and answer through a
 * QuiclyHttpUtils.Callback typed with the matching response class. queryLocalMessage and
 * queryNewMessage instead return their lists directly, and saveMessage takes WXTMessage rows to
 * store.
 */
package com.bellalia.microschool.data.model;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.data.WxtDetailShareResponse;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.net.CourseNotifyResponse;
import com.bellalia.microschool.data.net.DiscussResponse;
import com.bellalia.microschool.data.net.GetCourseWareListResponse;
import com.bellalia.microschool.data.net.LiveCourseResponse;
import com.bellalia.microschool.data.net.MessageListResponse;
import com.bellalia.microschool.data.net.PrerecordMessageResponse;
import com.bellalia.microschool.data.net.RewardCountResponse;
import com.bellalia.microschool.data.net.SendReplyResponse;
import com.bellalia.microschool.data.net.SimpleResultResponse;
import com.bellalia.microschool.data.net.UpVoteCountResponse;
import com.bellalia.microschool.data.net.WXTPollingResponse;
import com.bellalia.microschool.ui.classroom.CourseRole;
import java.util.List;

/** The class room's data: the course, its messages, discussion, notices and counts. */
public interface CourseModel {
    /**
     * Ends the course and answers only with a BaseResponse, so the caller gets success and a
     * message but no data.
     */
    void endCourse(String id, String url, QuiclyHttpUtils.Callback<BaseResponse> callback);
    /**
     * Starts the live course; the LiveCourse comes back in the response's data field.
     */
    void start(String id, QuiclyHttpUtils.Callback<LiveCourseResponse> callback);
    /**
     * Attaches the given course wares to the course; SimpleResultResponse reports only whether it
     * was done.
     */
    void addCourseWare(List<CourseWare> list, String courseId, QuiclyHttpUtils.Callback<SimpleResultResponse> callback);
    void getCourseWare(String id, QuiclyHttpUtils.Callback<GetCourseWareListResponse> callback);
    /**
     * Polls with both the course id and a record id; the response carries comment and online
     * counts and a list of events.
     */
    void polling(String courseId, String recordId, QuiclyHttpUtils.Callback<WXTPollingResponse> callback);
    /**
     * Returns the stored messages directly instead of through a callback, unlike the server calls
     * around it.
     */
    List<WXTMessage> queryLocalMessage(String id);
    /**
     * sendTime is passed as a String here, while fetchNotifyList and queryNewDiscuss take it as a
     * long, so callers convert to match each method.
     */
    void fetchLatestMessage(String id, String sendTime, int direction, QuiclyHttpUtils.Callback<MessageListResponse> callback);
    void saveMessage(List<WXTMessage> list);
    /**
     * Takes both a server url and a local filePath with a duration; msgType names the kind of
     * message being sent.
     */
    void sendMessageToServer(String url, String filePath, int duration, String courseId, String courseWareId, int msgType, QuiclyHttpUtils.Callback<BaseResponse> callback);
    void sendTextMessage(String text, String courseId, String courseWareId, QuiclyHttpUtils.Callback<BaseResponse> callback);
    void sendImageMessageFromMaterial(String imageUrl, String courseId, String courseWareId, QuiclyHttpUtils.Callback<BaseResponse> callback);
    void fetchPrerecordMessage(String courseId, QuiclyHttpUtils.Callback<PrerecordMessageResponse> callback);
    void deletePreRecordMessage(PrerecordMessage msg, QuiclyHttpUtils.Callback<BaseResponse> callback);
    void reward(String courseId, int number, QuiclyHttpUtils.Callback<BaseResponse> callback);
    void getRewardCount(String courseId, QuiclyHttpUtils.Callback<RewardCountResponse> callback);
    void getUpVoteCount(String courseId, QuiclyHttpUtils.Callback<UpVoteCountResponse> callback);
    void fetchDiscussList(String courseId, QuiclyHttpUtils.Callback<DiscussResponse> callback);
    void sendDiscuss(String text, String courseId, QuiclyHttpUtils.Callback<BaseResponse> callback);
    /**
     * Stored discussion comes back through OnLocalDiscussCallBack, not through a
     * QuiclyHttpUtils.Callback.
     */
    void fetchLocalDiscuss(String courseID, OnLocalDiscussCallBack callBack);
    void fetchLatestDiscuss(String courseId, String latestId, QuiclyHttpUtils.Callback<DiscussResponse> presenterCallback);
    void fetchNotifyList(String courseId, long sendTime, QuiclyHttpUtils.Callback<CourseNotifyResponse> callback);
    void sendTextReply(String discussId, String id, CourseRole role, String text, QuiclyHttpUtils.Callback<BaseResponse> callback);
    /**
     * Unlike sendTextReply, this answers with a SendReplyResponse, whose data holds the new
     * message id and its send time.
     */
    void sendVoiceReply(String discussId, String courseId, CourseRole role, String filePath, int seconds, String fileUrl, QuiclyHttpUtils.Callback<SendReplyResponse> callback);
    void sendOneUpVote(String id, QuiclyHttpUtils.Callback<BaseResponse> callback);
    void getShareInfo(String courseId, QuiclyHttpUtils.Callback<WxtDetailShareResponse> callback);
    List<WXTMessage> queryNewMessage(String courseId, String sendTime);
    void queryNewDiscuss(String courseId, long sendTime, QuiclyHttpUtils.Callback<DiscussResponse> callback);
    /**
     * Has no callback, so the caller learns nothing about whether leaving succeeded.
     */
    void leaveClassRoom(String courseId, String recordId);
    void setDiscussReplayed(String id);

    /**
     * Receives the locally stored discussion of a course from fetchLocalDiscuss.
     */
    interface OnLocalDiscussCallBack {
        void onLocalDiscussLoad(List<Discuss> discusses);
    }
}
