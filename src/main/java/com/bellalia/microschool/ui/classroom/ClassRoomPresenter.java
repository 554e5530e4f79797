/*
 * Presenter for a live classroom screen. Each action is forwarded to the course, user or
 * local-file model, and most callbacks touch the view only while stillAttach() holds; many
 * requests show progress first and hide it in the callback. A Timer sends a polling request every
 * 30 seconds, passes the counts to the view and posts each returned event on the default EventBus;
 * detachView cancels it. Media sends upload the file first, then call sendMessageToServer with the
 * returned url and a type code. Message and discuss lists are extended by paging from a latest id,
 * and local UserGuideInfo rows record first entry per role, 0 for teacher and 1 for student.
 */
package com.bellalia.microschool.ui.classroom;

import android.os.Handler;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.WxtDetailShareResponse;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.ImageFile;
import com.bellalia.microschool.data.bean.LiveCourse;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.data.bean.WXTEvent;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.UserGuideInfo;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.db.WXTMessageDao;
import com.bellalia.microschool.data.model.CourseModel;
import com.bellalia.microschool.data.model.LocalFileModel;
import com.bellalia.microschool.data.model.UserModelImpl;
import com.bellalia.microschool.data.net.DiscussResponse;
import com.bellalia.microschool.data.net.GetCourseWareListResponse;
import com.bellalia.microschool.data.net.LiveCourseResponse;
import com.bellalia.microschool.data.net.MSUserResponse;
import com.bellalia.microschool.data.net.MessageListResponse;
import com.bellalia.microschool.data.net.PrerecordMessageResponse;
import com.bellalia.microschool.data.net.RewardCountResponse;
import com.bellalia.microschool.data.net.UpVoteCountResponse;
import com.bellalia.microschool.data.net.WXTPollingResponse;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the contract's presenter for the contract's view type; getView() and stillAttach()
 * come from BasePresenter, and callbacks check stillAttach() before using the view.
 */
public class ClassRoomPresenter extends BasePresenter<ClassRoomContract.View> implements ClassRoomContract.Presenter
{
    private final static String TAG = ClassRoomPresenter.class.getSimpleName();

    /**
     * Non-null only while polling runs; set by startCoursePolling and cleared by detachView.
     */
    private Timer pollingTimer;

    /**
     * The request is made only when a view is attached, since progress is shown first.
     */
    @Override
    public void endCourse(String courseId, String classId)
    {
        if(stillAttach())
        {
            getView().showProgress();
            ModelFactory.createCourseModel().endCourse(courseId, classId, new QuiclyHttpUtils.Callback<BaseResponse>()
            {
                @Override
                public void call(boolean success, BaseResponse result, String jsonStr)
                {
                    if(stillAttach())
                    {
                        getView().hideProgress();

                        // A transport success still toasts the server message, but the view
                        // refreshes only when the body itself reports success.
                        if(success)
                        {
                            getView().toast(result.getResultMsg());

                            if (result.isSuccess())
                            {
                                getView().refreshCourse();
                            }
                        }
                        else
                        {
                            // result can be null on failure, so it is checked before reading the
                            // code; the message is toasted only when the code equals "0", which is
                            // what String.valueOf(0) gives.
                            if(result != null && result.getResultCode().equals(String.valueOf(0)))
                            {
                                getView().toast(result.getResultMsg());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts the course and hands the LiveCourse from the response to the view; on failure only
     * the server message is shown, and only if a body came back.
     */
    @Override
    public void start(String courseId)
    {
        if (stillAttach())
        {
            getView().showProgress();

            ModelFactory.createCourseModel().start(courseId, new QuiclyHttpUtils.Callback<LiveCourseResponse>()
            {
                @Override
                public void call(boolean success, LiveCourseResponse result, String jsonStr)
                {
                    if (stillAttach())
                    {
                        getView().hideProgress();

                        if (success)
                        {
                            LiveCourse liveCourse = result.getData();
                            getView().onCourseStartSuccess(liveCourse);
                        }
                        else
                        {
                            if (result != null)
                            {
                                getView().toast(result.getResultMsg());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs without progress or attach check before the request; only the first user of the
     * returned list reaches the view, and an empty list, a null first entry or a failure ends
     * silently.
     */
    @Override
    public void getOwnerInfo(String userId)
    {
        ModelFactory.createUserModel().getUserInfo(userId, new QuiclyHttpUtils.Callback<MSUserResponse>()
        {
            @Override
            public void call(boolean success, MSUserResponse result, String jsonStr)
            {
                if(stillAttach())
                {
                    if (success)
                    {
                        List<MicroSchoolUser> data = result.getData();

                        if (data != null && data.size() >= 1)
                        {
                            MicroSchoolUser microSchoolUser = result.getData().get(0);

                            if (microSchoolUser != null)
                            {
                                getView().onOwnerInfoLoaded(microSchoolUser);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Progress is shown only if attached, but the request is sent either way; the callback hides
     * progress only if still attached, and a null list is not passed on.
     */
    @Override
    public void refreshCourseWare(String liveCourseId)
    {
        if (stillAttach())
        {
            getView().showProgress();
        }

        ModelFactory.createCourseModel().getCourseWare(liveCourseId, new QuiclyHttpUtils.Callback<GetCourseWareListResponse>()
        {
            @Override
            public void call(boolean success, GetCourseWareListResponse result, String jsonStr)
            {
                if(stillAttach())
                {
                    getView().hideProgress();

                    if (success && result.getData() != null)
                    {
                        getView().onCourseWareRefresh(result.getData());
                    }
                }
            }
        });
    }

    @Override
    public void startCoursePolling(final String courseId, final String learnRecordId)
    {
        // This field is the timer that detachView cancels, so the one of an earlier start (a new
        // intent starts the course again) is cancelled here.
        if (pollingTimer != null)
        {
            pollingTimer.cancel();
        }
        // A fresh Timer is needed because a cancelled Timer cannot schedule again.
        pollingTimer = new Timer();

        // run() executes on the Timer's own background thread, and each run sends one polling
        // request whose callback reports back.
        TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                ModelFactory.createCourseModel().polling(courseId, learnRecordId, new QuiclyHttpUtils.Callback<WXTPollingResponse>()
                {
                    @Override
                    public void call(boolean success, WXTPollingResponse result, String jsonStr)
                    {
                        if(stillAttach())
                        {
                            if (success)
                            {
                                WXTPollingResponse.Data data = result.getData();
                                // Both counts go to the view before any event is posted, so
                                // subscribers see events after the counts are shown.
                                getView().onPollingResult(data.getCommentCount(),data.getOnlineCount());
                                // Events are posted one by one in the order the server returned
                                // them.
                                for (WXTEvent event : data.getEvents())
                                {
                                    EventBus.getDefault().post(event);
                                }
                            }
                        }
                    }
                });
            }
        };

        // Delay 0 and period 30 * 1000 = 30000 ms give one poll at once, then one every 30
        // seconds; Timer.schedule is fixed-delay, so a late run pushes later runs back instead of
        // catching up.
        pollingTimer.schedule(timerTask, 0, 30 * 1000);
    }

    /**
     * Stopping the timer before the base detach means no new poll starts once the view is gone;
     * requests already sent still call back but fail the stillAttach() check.
     */
    @Override
    public void detachView()
    {
        if (pollingTimer != null)
        {
            // cancel stops future runs, purge drops the cancelled task from the queue, and null
            // marks that no polling is active.
            pollingTimer.cancel();
            pollingTimer.purge();
            pollingTimer = null;
        }

        super.detachView();
    }

    /**
     * Reads stored messages synchronously on the caller's thread, then gives them to the view only
     * if attached.
     */
    @Override
    public void getLocalMessageList(String courseId)
    {
        List<WXTMessage> wxtMessages = ModelFactory.createCourseModel().queryLocalMessage(courseId);

        if(stillAttach())
        {
            getView().onLocalMessageLoad(wxtMessages);
        }
    }

    /**
     * Pages through new messages one request at a time until the server reports no more, then
     * calls onLatestFetch once.
     */
    @Override
    public void fetchLatestMessage(final String liveCourseId, final String latestId, final int direction, final boolean directionFlag)
    {
        ModelFactory.createCourseModel().fetchLatestMessage(liveCourseId, latestId, direction, new QuiclyHttpUtils.Callback<MessageListResponse>()
        {
            @Override
            public void call(boolean success, MessageListResponse result, String jsonStr)
            {
                if (success)
                {
                    MessageListResponse.Data data = result.getData();

                    if (data != null)
                    {
                        List<WXTMessage> messageList = data.getMessageList();

                        if (messageList != null && messageList.size() != 0)
                        {
                            // Each page is saved before the attach check, so pages already fetched
                            // are stored even if the view has gone.
                            ModelFactory.createCourseModel().saveMessage(messageList);

                            if(stillAttach())
                            {
                                // The next page starts from the id of the last message in this
                                // page; for example a page ending in id m50 with more set sends
                                // the next request from m50. Later pages use direction 1 when
                                // directionFlag is true and 0 when false, whatever direction the
                                // first call used.
                                if(data.isMore())
                                {
                                    if (directionFlag)
                                    {
                                        fetchLatestMessage(liveCourseId, messageList.get(messageList.size() - 1).getId(), 1, true);
                                    }
                                    else
                                    {
                                        fetchLatestMessage(liveCourseId, messageList.get(messageList.size() - 1).getId(), 0, false);
                                    }
                                }
                                else
                                {
                                    // A failed request, a null body or an empty page ends the
                                    // chain without this call, so the view only hears of
                                    // completion when a last non-empty page arrives.
                                    getView().onLatestFetch();
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Uploads the recorded file, then sends a message of type 1 carrying the url and the duration
     * in seconds.
     */
    @Override
    public void sendVoiceMessage( String filePath, int sec, String courseId, String courseWareId)
    {
        if (stillAttach()) {
            getView().showProgress();

            ModelFactory.createLocalFileModel().uploadFile(filePath, new LocalFileModel.UploadFileListener() {
                @Override
                public void onResult(boolean success, String key, String url) {
                    if (stillAttach()) {
                        if (success) {
                            // sendMessageToServer takes over and hides progress when its own
                            // request finishes.
                            sendMessageToServer(url, filePath, sec, courseId, courseWareId, 1);
                        } else {
                            //切换到主线程
                            Handler mainLoopHandler = new Handler(MicroSchool.getApplicationContext().getMainLooper());
                            // If the view detaches after the check above, the posted view calls
                            // still run on the main thread.
                            mainLoopHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideProgress();
                                    getView().onSendVoiceFail();
                                }
                            });


                        }
                    }
                }
            });
        }
    }

    /**
     * Final step shared by every upload path; the type code from the caller is passed to the model
     * unchanged, and success or failure of any type is reported through onVoiceMessageSendSuccess
     * or onSendVoiceFail.
     */
    private void sendMessageToServer( String url, final String filePath, final int sec, String courseId, String courseWareId, int type)
    {
        ModelFactory.createCourseModel().sendMessageToServer(url, filePath, sec, courseId, courseWareId, type, new QuiclyHttpUtils.Callback<BaseResponse>()
        {
            @Override
            public void call(boolean success, BaseResponse result, String jsonStr)
            {
                if(stillAttach()) {
                    getView().hideProgress();

                    if (success) {
                        getView().onVoiceMessageSendSuccess();
                    } else {
                        getView().onSendVoiceFail();
                    }
                }
            }
        });
    }

    /**
     * Progress is shown only if attached, but the text is sent regardless; the callback reports
     * success or failure to the view.
     */
    @Override
    public void sendTextMessage( String text, String courseId, String courseWareId)
    {
        if (stillAttach())
        {
            getView().showProgress();
        }

        ModelFactory.createCourseModel().sendTextMessage(text, courseId, courseWareId, new QuiclyHttpUtils.Callback<BaseResponse>()
        {
            @Override
            public void call(boolean success, BaseResponse result, String jsonStr)
            {
                if(stillAttach())
                {
                    getView().hideProgress();

                    if (success) {
                        getView().onSendTextSuccess();
                    } else {
                        getView().onSendTextFail();
                    }
                }
            }
        });
    }

    /**
     * Uploads one image through the list upload, then sends a type 2 message with its url and a
     * duration of 0.
     */
    @Override
    public void senImageMedia(final String imagePath, final String courseId, final String courseWareId) {
        if (stillAttach()) {
            getView().showProgress();

            ImageFile imageFile = new ImageFile();
            imageFile.setDataUri(imagePath);
            ArrayList<ImageFile> list = new ArrayList<>();
            list.add(imageFile);

            // One slot per image, so with the single image here onResult must report index 0 to
            // fill it.
            final String[] result = new String[list.size()];

            ModelFactory.createLocalFileModel().uploadImage(list, true, new LocalFileModel.UploadFileListListener() {

                @Override
                public void onComplete()
                {
                    if (stillAttach())
                    {
                        // Progress is hidden here, before the message send starts;
                        // sendMessageToServer hides it again when it finishes.
                        getView().hideProgress();

                        // onComplete needs onResult to have run first; a failed upload leaves the
                        // slot null, which takes the failure branch.
                        final String s = result[0];

                        if(s==null||s.length()==0)
                        {
                            //切换到主线程
                            Handler mainLoopHandler = new Handler(MicroSchool.getApplicationContext().getMainLooper());
                            mainLoopHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    getView().hideProgress();
                                    getView().onSendVoiceFail();
                                }
                            });
                        }
                        else
                        {
                            //切换到主线程
                            Handler mainLoopHandler = new Handler(MicroSchool.getApplicationContext().getMainLooper());
                            // The send is posted to the main looper; its callback then reports
                            // through the same view methods as the other uploads.
                            mainLoopHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    sendMessageToServer(s, imagePath, 0, courseId, courseWareId, 2);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onProgress(int index, double percent)
                {

                }

                @Override
                public void onResult(int index, boolean success, String key, String url)
                {
                    // Failed uploads leave the slot unset rather than reporting here, so the
                    // failure surfaces only in onComplete.
                    if(success)
                    {
                        result[index] = url;
                    }
                }
            });
        }
    }

    /**
     * Uploads the file at imagePath and sends it as a type 4 message with duration 0; an upload
     * failure is reported through onSendVoiceFail.
     */
    @Override
    public void senVideoMedia(final String imagePath, final String courseId, final String courseWareId) {
        if (stillAttach()) {
            getView().showProgress();
            ModelFactory.createLocalFileModel().uploadFile(imagePath, new LocalFileModel.UploadFileListener() {
                @Override
                public void onResult(boolean success, String key, String url) {
                    if (stillAttach()) {
                        if (success) {
                            sendMessageToServer(url, imagePath, 0, courseId, courseWareId, 4);
                        } else {
                            //切换到主线程
                            Handler mainLoopHandler = new Handler(MicroSchool.getApplicationContext().getMainLooper());
                            mainLoopHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideProgress();
                                    getView().onSendVoiceFail();
                                }
                            });


                        }
                    }
                }
            });
        }
    }

    /**
     * Same flow as senVideoMedia with type code 3.
     */
    @Override
    public void sendFileMedia(final String path, final String courseId, final String courseWareId) {
        if (stillAttach()) {
            getView().showProgress();

            ModelFactory.createLocalFileModel().uploadFile(path, new LocalFileModel.UploadFileListener() {
                @Override
                public void onResult(boolean success, String key, String url) {
                    if (stillAttach()) {
                        if (success) {
                            sendMessageToServer(url, path, 0, courseId, courseWareId, 3);
                        } else {
                            //切换到主线程
                            Handler mainLoopHandler = new Handler(MicroSchool.getApplicationContext().getMainLooper());
                            mainLoopHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideProgress();
                                    getView().onSendVoiceFail();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    public void queryUserInfo(final UserModelImpl.OnUserLoadCallBack onUserLoadCallBack, final String sendUserId) {

        ModelFactory.createUserModel().getUserInfo(sendUserId, new QuiclyHttpUtils.Callback<MSUserResponse>() {
            @Override
            public void call(boolean success, MSUserResponse result, String jsonStr) {
                if(success)
                {
                    if(stillAttach())
                    {
                        List<MicroSchoolUser> data = result.getData();

                        if(data!=null&&data.size()>0)
                        {
                            MicroSchoolUser microSchoolUser = data.get(0);

                            if(onUserLoadCallBack!=null)
                            {
                                onUserLoadCallBack.onUserLoad(microSchoolUser);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends an image that already has a url, with no upload step; success is reported through
     * onVoiceMessageSendSuccess, while failure only hides progress.
     */
    @Override
    public void sendImageMessage(String courseId, String currentCourseWare, String imgUrl)
    {
        if (stillAttach())
        {
            getView().showProgress();

            ModelFactory.createCourseModel().sendImageMessageFromMaterial(imgUrl, courseId, currentCourseWare, new QuiclyHttpUtils.Callback<BaseResponse>()
            {
                @Override
                public void call(boolean success, BaseResponse result, String jsonStr)
                {
                    if (stillAttach())
                    {
                        getView().hideProgress();

                        if (success)
                        {
                            getView().onVoiceMessageSendSuccess();
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches prerecorded messages and passes on only those whose send status is 0; flag is handed
     * back to the view unchanged.
     */
    @Override
    public void fetchPrerecordMessage(final String liveCourseId, final int flag)
    {
        if(stillAttach())
        {
            getView().showProgress();

            ModelFactory.createCourseModel().fetchPrerecordMessage(liveCourseId, new QuiclyHttpUtils.Callback<PrerecordMessageResponse>()
            {
                @Override
                public void call(boolean success, PrerecordMessageResponse result, String jsonStr)
                {
                    if(stillAttach())
                    {
                        getView().hideProgress();

                        if (success)
                        {
                            List<PrerecordMessage> data = result.getData();
                            // A null list from the server still yields an empty list, so a
                            // successful fetch always calls the view with a list.
                            final List<PrerecordMessage> tempList = new ArrayList<PrerecordMessage>();

                            if(data != null)
                            {
                                for (PrerecordMessage datum : data)
                                {
                                    if (datum.getSendStatus() == 0)
                                        tempList.add(datum);
                                }
                            }

                            getView().onPrerecordMessageFetch(tempList, flag);
                        }
                    }
                }
            });
        }
    }

    /**
     * 为目标预录消息填入对应课件的页码和图片地址
     *
     * @param target
     * @param data
     */
    @Override
    public List<PrerecordMessage> updateProrecordMsg(List<PrerecordMessage> target, List<CourseWare> data)
    {
        // Indexes course ware by id; with duplicate ids the later entry wins, since put replaces
        // the earlier one.
        HashMap<String, CourseWare> map = new HashMap<String, CourseWare>();

        for (CourseWare courseWare : data)
        {
            map.put(courseWare.getId(), courseWare);
        }

        // Messages whose course ware id is not in the map are left as they were; the target list
        // is changed in place and the same list is returned.
        for (PrerecordMessage prerecordMessage : target)
        {
            String courseWareId = prerecordMessage.getCourseWareId();

            if (map.containsKey(courseWareId))
            {
                CourseWare courseWare = map.get(courseWareId);
                // The index is the zero-based position in data; for data [A with id a, B with id
                // b], a message for b gets index 1 and B's url.
                prerecordMessage.setCourseWareIndex(data.indexOf(courseWare)); //ppt的第几页
                prerecordMessage.setCourseWareImageUrl(courseWare.getUrl());
            }
        }

        return target;
    }

    /**
     * Passes the count from the response body to the view; no progress is shown.
     */
    @Override
    public void fetchRewardCount(String liveCourseId)
    {
        ModelFactory.createCourseModel().getRewardCount(liveCourseId, new QuiclyHttpUtils.Callback<RewardCountResponse>()
        {
            @Override
            public void call(boolean success, RewardCountResponse result, String jsonStr)
            {
                if(stillAttach())
                {
                    if (success) {
                        getView().onRewardFetch(result.getData().getResult());
                    }
                }
            }
        });
    }

    /**
     * Same pattern as fetchRewardCount for the up-vote count.
     */
    @Override
    public void fetchUpVoteCount(String liveCourseId)
    {
        ModelFactory.createCourseModel().getUpVoteCount(liveCourseId, new QuiclyHttpUtils.Callback<UpVoteCountResponse>()
        {
            @Override
            public void call(boolean success, UpVoteCountResponse result, String jsonStr)
            {
                if(stillAttach())
                {
                    if (success)
                    {
                        getView().onUpVoteFetch(result.getData().getResult());
                    }
                }
            }
        });
    }

    /**
     * openDiscussFlag is passed back with the list so the view knows which action asked for it.
     */
    @Override
    public void fetchDiscussList(String liveCourseId, final boolean openDiscussFlag)
    {
        ModelFactory.createCourseModel().fetchDiscussList(liveCourseId, new QuiclyHttpUtils.Callback<DiscussResponse>()
        {
            @Override
            public void call(boolean success, DiscussResponse result, String jsonStr)
            {
                if (success)
                {
                    List<Discuss> discusses = result.getData();
                    if(stillAttach())
                    {
                        getView().onDiscussFetch(discusses, openDiscussFlag);
                    }
                }
            }
        });
    }

    /**
     * Only success reaches the view; a failure is dropped silently.
     */
    @Override
    public void sendDiscuss(String text, String liveCourseId)
    {
        ModelFactory.createCourseModel().sendDiscuss( text, liveCourseId, new QuiclyHttpUtils.Callback<BaseResponse>()
        {
            @Override
            public void call(boolean success, BaseResponse result, String jsonStr)
            {
                if(stillAttach() && success)
                {
                    getView().onDiscussSendSuccess();
                }
            }
        });
    }

    /**
     * Loads stored discussions first, then asks the server for any newer than the last one, so the
     * view gets one merged list.
     */
    @Override
    public void fetchFetchLocalDiscuss(final String liveCourseId)
    {
        ModelFactory.createCourseModel().fetchLocalDiscuss(liveCourseId, new CourseModel.OnLocalDiscussCallBack()
        {
            @Override
            public void onLocalDiscussLoad(List<Discuss> discusses)
            {
                if(stillAttach())
                {
                    if (discusses == null)
                    {
                        // A null result becomes an empty list so reverse, the size check and the
                        // later addAll all work.
                        discusses = new ArrayList<Discuss>();
                    }

                    // After reversing, the last element is taken as the latest; for example [d3,
                    // d2, d1] becomes [d1, d2, d3] and d3's id is used. With no local rows the id
                    // stays empty.
                    Collections.reverse(discusses);

                    String latestDiscussID = "";

                    if (discusses.size() > 0)
                    {

                        Discuss discuss = discusses.get(discusses.size() - 1);
                        latestDiscussID = discuss.getId();
                    }

                    fetchNewestDiscuss(discusses, liveCourseId, latestDiscussID);
                }
            }
        });
    }

    /**
     * Merges newer server discussions into the local list and hands it to the view once.
     */
    private void fetchNewestDiscuss(final List<Discuss> discusses, final String liveCourseId, String latestDiscussID)
    {
        ModelFactory.createCourseModel().fetchLatestDiscuss(liveCourseId, latestDiscussID, new QuiclyHttpUtils.Callback<DiscussResponse>()
        {
            @Override
            public void call(boolean success, DiscussResponse result, String jsonStr)
            {
                if(stillAttach())
                {
                    if (success)
                    {
                        List<Discuss> data = result.getData();

                        // Server rows are inserted at the front, so local [d1, d2, d3] plus
                        // returned [d5, d4] gives [d5, d4, d1, d2, d3].
                        discusses.addAll(0, data);

                        getView().onInitDiscussLoad(discusses);
                    } else
                    {
                        // A failed request still gives the view the local list, so the first load
                        // never leaves it empty-handed.
                        getView().onInitDiscussLoad(discusses);
                    }
                }
            }
        });
    }

    //拉取最新弹幕
    @Override
    public void fetchNewestDanmuList(String liveCourseId, String latestId)
    {
        // Uses the same request as fetchNewestDiscuss but hands only the newly returned rows to
        // the view, with no merge.
        ModelFactory.createCourseModel().fetchLatestDiscuss(liveCourseId, latestId, new QuiclyHttpUtils.Callback<DiscussResponse>()
        {
            @Override
            public void call(boolean success, DiscussResponse result, String jsonStr)
            {
                if(stillAttach() && success)
                {
                    List<Discuss> data = result.getData();
                    getView().onLatestDiscussFetch(data);
                }
            }
        });
    }

    /**
     * The result is ignored, so a failed vote is neither retried nor reported.
     */
    @Override
    public void sendOneUpVote(String liveCourseId)
    {
        ModelFactory.createCourseModel().sendOneUpVote(liveCourseId,new QuiclyHttpUtils.Callback<BaseResponse>()
        {
            @Override
            public void call(boolean success, BaseResponse result, String jsonStr)
            {

            }
        });
    }

    /**
     * Returns true only when a current user id exists and no guide row matches that user with role
     * 0; a missing id or a database error gives false.
     */
    @Override
    public boolean isFirstEnterAsTeacher()
    {
        String currentUserId = ModelFactory.getsLocalContactModel().getCurrentUserId();

        if(currentUserId!=null&&currentUserId.length()!=0)
        {
            try
            {
                Dao<UserGuideInfo, Integer> userGuideDao = ModelFactory.getDBModel().getUserGuideDao();

                // The two eq conditions joined by and() make the query match rows where both user
                // and role match.
                Where<UserGuideInfo, Integer> where = userGuideDao.queryBuilder().where();

                where.eq("userId", currentUserId);
                where.and();
                where.eq("role", 0);

                List<UserGuideInfo> query = where.query();

                if(query == null || query.size() == 0)
                {
                    return true;
                }

            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Maps TEACHER to 0 and any other role to 1, the values the two isFirstEnter checks query;
     * each call adds a new row, and since those checks only test for any row, repeated rows do not
     * change their answer.
     */
    @Override
    public void saveUserGuideInfo(CourseRole role)
    {
        String currentUserId = ModelFactory.getsLocalContactModel().getCurrentUserId();

        if(currentUserId!=null&&currentUserId.length()!=0)
        {
            try
            {
                Dao<UserGuideInfo, Integer> userGuideDao = ModelFactory.getDBModel().getUserGuideDao();

                UserGuideInfo userGuideInfo = new UserGuideInfo();
                userGuideInfo.setUserId(currentUserId);
                userGuideInfo.setRole(role == CourseRole.TEACHER ? 0 : 1);
                userGuideDao.create(userGuideInfo);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of isFirstEnterAsTeacher for role 1.
     */
    @Override
    public boolean isFirstEnterAsStudent()
    {
        String currentUserId = ModelFactory.getsLocalContactModel().getCurrentUserId();

        if(currentUserId!=null&&currentUserId.length()!=0)
        {
            try
            {
                Dao<UserGuideInfo, Integer> userGuideDao = ModelFactory.getDBModel().getUserGuideDao();

                Where<UserGuideInfo, Integer> where = userGuideDao.queryBuilder().where();

                where.eq("userId", currentUserId);
                where.and();
                where.eq("role", 1);

                List<UserGuideInfo> query = where.query();

                if(query == null || query.size() == 0)
                {
                    return true;
                }

            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Shows progress, loads the share info and passes only its shareUrl to the view.
     */
    @Override
    public void getShareInfo(String liveCourseId)
    {
        if(stillAttach())
        {
            getView().showProgress();

            ModelFactory.createCourseModel().getShareInfo(liveCourseId, new QuiclyHttpUtils.Callback<WxtDetailShareResponse>()
            {
                @Override
                public void call(boolean success, WxtDetailShareResponse result, String jsonStr)
                {
                    if(stillAttach())
                    {
                        getView().hideProgress();

                        if(success)
                        {
                            String shareUrl = result.data.shareUrl;
                            getView().onShareInfoLoad(shareUrl);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs synchronously and returns the model's stored messages after latestId, without any view
     * call.
     */
    @Override
    public List<WXTMessage> queryLocalMessage(String liveCourseId, String latestId)
    {
        return ModelFactory.createCourseModel().queryNewMessage(liveCourseId,latestId);
    }

    /**
     * Goes straight to the DAO singleton rather than through ModelFactory.
     */
    @Override
    public void saveMessageReadStatus(WXTMessage message)
    {
        WXTMessageDao.INSTANCE.saveMessageReadStatus(message);
    }

    /**
     * The paths are copied into a new LinkedList, so later changes to the caller's list do not
     * affect the upload.
     */
    @Override
    public void sendImageListMessage(String courseId, String currentCourseWareId, List<String> images)
    {
        LinkedList<String> temp = new LinkedList<String>();
        temp.addAll(images);

        sendImageListMessageInternal(temp, courseId, currentCourseWareId);
    }

    @Override
    public void leaveClassRoom(String courseId, String learnRecordId)
    {
        ModelFactory.createCourseModel().leaveClassRoom(courseId, learnRecordId);
    }

    /**
     * Uploads every path in one list upload; each image that uploads is sent as its own message at
     * once, and each failure is reported on the main thread.
     */
    private void sendImageListMessageInternal(final LinkedList<String> temp, final String courseId, final String courseWareId)
    {
        if(stillAttach())
        {
            getView().showProgress();

            ArrayList<ImageFile> list = new ArrayList<ImageFile>();

            // get(i) on a LinkedList walks from an end each time, so this loop is quadratic in the
            // number of paths.
            for(int i = 0; i<temp.size();i++)
            {
                ImageFile imageFile = new ImageFile();
                imageFile.setDataUri(temp.get(i));
                list.add(imageFile);
            }

            final String[] result = new String[list.size()];

            ModelFactory.createLocalFileModel().uploadImage(list, true, new LocalFileModel.UploadFileListListener() {

                @Override
                public void onComplete()
                {
                    if (stillAttach())
                    {
                        getView().hideProgress();
                    }
                }

                @Override
                public void onProgress(int index, double percent)
                {

                }

                @Override
                public void onResult(int index, boolean success, String key, String url)
                {
                    if(success)
                    {
                        result[index] = url;
                        // sendImageMessage shows progress again and sends this url, so messages go
                        // out in the order results arrive, not the order of the paths.
                        sendImageMessage( courseId, courseWareId, url);
                    }
                    else
                    {
                        //切换到主线程
                        Handler mainLoopHandler = new Handler(MicroSchool.getApplicationContext().getMainLooper());
                        mainLoopHandler.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                // Unlike the single-file paths, this posted failure report checks
                                // attachment again before touching the view.
                                if (stillAttach())
                                {
                                    getView().hideProgress();
                                    getView().onSendVoiceFail();
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
