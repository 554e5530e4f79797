/*
 * Declares the two halves of the classroom screen's contract. Presenter lists the requests the
 * screen can make: loading the course, owner, courseware and share info, discussions and danmu,
 * up-votes and rewards, polling, and sending text, voice, image, file and video messages. View, an
 * extension of BaseContract.View, lists the callbacks through which results and failures come
 * back. Most Presenter methods return void, so their outcome reaches the screen only through a
 * View callback. isFirstEnterAsTeacher, isFirstEnterAsStudent, queryLocalMessage and
 * updateProrecordMsg return their result directly.
 */
package com.bellalia.microschool.ui.classroom;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.LiveCourse;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.WXTMessage;

import java.util.List;

public interface ClassRoomContract {
    interface View extends BaseContract.View {
        void onShareInfoLoad(String s);

        void onCourseWareRefresh(List<CourseWare> courseWareList);

        void onInitDiscussLoad(List<Discuss> discussList);

        /**
         * hasMore travels with each page of discussions, so the view can tell whether to offer
         * loading more.
         */
        void onDiscussFetch(List<Discuss> discussList, boolean hasMore);

        void onLatestFetch();

        void onDiscussSendSuccess();

        void onUpVoteFetch(int count);

        void onLatestDiscussFetch(List<Discuss> discussList);

        void onOwnerInfoLoaded(MicroSchoolUser user);

        void onVoiceMessageSendSuccess();

        /**
         * Voice and text sends each report success and failure through separate callbacks,
         * onVoiceMessageSendSuccess/onSendVoiceFail and onSendTextSuccess/onSendTextFail.
         */
        void onSendVoiceFail();

        void onCourseStartSuccess(LiveCourse course);

        void onLocalMessageLoad(List<WXTMessage> messageList);

        void onSendTextFail();

        void onSendTextSuccess();

        void refreshCourse();

        void onPrerecordMessageFetch(List<PrerecordMessage> prerecordMessageList, int next);

        void onRewardFetch(int amount);

        /**
         * Delivers each result of startCoursePolling as an online count and an up-vote count.
         */
        void onPollingResult(int onlineNum, int upVotes);
    }

    interface Presenter {
        void getOwnerInfo(String userId);

        void start(String courseId);

        boolean isFirstEnterAsTeacher();

        boolean isFirstEnterAsStudent();

        void fetchLatestMessage(String roomId, String courseId, int count, boolean update);

        /**
         * Takes a CourseRole, which matches the separate first-entry checks for teacher and
         * student.
         */
        void saveUserGuideInfo(CourseRole role);

        void getShareInfo(String courseId);

        void refreshCourseWare(String courseId);

        /**
         * loadMore selects between a first load and a further page; results arrive through
         * onDiscussFetch.
         */
        void fetchDiscussList(String courseId, boolean loadMore);

        void sendDiscuss(String roomId, String courseId);

        void fetchUpVoteCount(String courseId);

        void sendOneUpVote(String courseId);

        void fetchNewestDanmuList(String roomId, String courseId);

        void sendVoiceMessage(String roomId, int duration, String courseId, String path);

        void endCourse(String form, String to);

        void leaveClassRoom(String form, String to);

        void getLocalMessageList(String roomId);

        void sendImageMessage(String to, String from, String path);

        void sendImageListMessage(String to, String from, List<String> pathList);

        void sendTextMessage(String to, String from, String content);

        void startCoursePolling(String userId, String caseId);

        List<WXTMessage> queryLocalMessage(String courseId, String teacherId);

        void senImageMedia(String to, String from, String imageRemotePath);

        void sendFileMedia(String to, String from, String fileRemotePath);

        void senVideoMedia(String to, String from, String videoRemotePath);

        /**
         * Unlike most presenter methods, this one hands back the merged prerecorded messages as a
         * return value instead of through a View callback.
         */
        List<PrerecordMessage> updateProrecordMsg(List<PrerecordMessage> prerecordMessageList, List<CourseWare> courseWares);

        void fetchFetchLocalDiscuss(String roomId);

        void fetchPrerecordMessage(String roomId, int page);

        void saveMessageReadStatus(WXTMessage wxtMessage);

        void fetchRewardCount(String roomId);
    }
}
