/*
 * Wraps the course and classroom endpoints under the base URL returned by getBaseUrl, plus one
 * share endpoint under getAppEnd, and keeps local copies of messages and discussion comments
 * through the WXTMessageDao and DiscussDao singletons. Most methods build a fresh QuiclyHttpUtils
 * request, serialize any body with GsonUtil and pass the caller's callback straight through.
 * Discussion loading is a chain: a local or empty starting list, then pages fetched from the
 * network and prepended, then sender records attached via the contact model, and only then the
 * presenter callback. Methods share no fields, so calls may run in any order.
 */
package com.bellalia.microschool.data.model;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BaseModel;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.WxtDetailShareResponse;
import com.bellalia.microschool.data.bean.CourseMaterial;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.DiscussDao;
import com.bellalia.microschool.data.db.FileMessage;
import com.bellalia.microschool.data.db.ImageMessage;
import com.bellalia.microschool.data.db.VideoMessage;
import com.bellalia.microschool.data.db.VoiceMessage;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;
import com.bellalia.microschool.data.db.WXTMessageDao;
import com.bellalia.microschool.data.net.CourseNotifyResponse;
import com.bellalia.microschool.data.net.DiscussResponse;
import com.bellalia.microschool.data.net.GetCourseWareListResponse;
import com.bellalia.microschool.data.net.LiveCourseResponse;
import com.bellalia.microschool.data.net.MessageListResponse;
import com.bellalia.microschool.data.net.PrerecordMessageResponse;
import com.bellalia.microschool.data.net.RewardCountResponse;
import com.bellalia.microschool.data.net.RewardRequest;
import com.bellalia.microschool.data.net.SendReplyRequest;
import com.bellalia.microschool.data.net.SendReplyResponse;
import com.bellalia.microschool.data.net.SimpleResultResponse;
import com.bellalia.microschool.data.net.UpVoteCountResponse;
import com.bellalia.microschool.data.net.WXTPollingResponse;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.utils.FileUtils;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.MsgDiscussAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Has no fields of its own, so the only state that calls share is the data held by the two DAO
 * singletons and the URLs inherited from BaseModel.
 */
public class CourseModelImpl extends BaseModel implements CourseModel {
    @Override
    public void endCourse(String id, String url, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        // The format places url first and id second: url "a" with id "7" gives base +
        // "/course/finish/a/7".
        String format = String.format(getBaseUrl().concat("/course/finish/%1$s/%2$s"), url, id);
        // Both values travel in the path, so the POST carries an empty parameter map.
        QuiclyHttpUtils.createMap().post().request(format, BaseResponse.class, callback);
    }

    @Override
    public void start(String id, QuiclyHttpUtils.Callback<LiveCourseResponse> callback) {
        String url = getBaseUrl().concat("/learn/start");
        HashMap<String, String> map = new HashMap<>();
        map.put("courseId", id);
        // A GET with the course id as its only query parameter.
        QuiclyHttpUtils.createMap(map).get().request(url, LiveCourseResponse.class, callback);
    }

    @Override
    public void addCourseWare(List<CourseWare> list, String courseId, QuiclyHttpUtils.Callback<SimpleResultResponse> callback) {
        String url = getBaseUrl().concat("/course/addCourseWare");
        List<CourseMaterial> temp = new ArrayList<>();
        for (CourseWare item :
                list) {
            CourseMaterial mat = new CourseMaterial();
            mat.setName(item.getName());
            mat.setUrl(item.getUrl());
            // Every item is sent with the same fixed type of 2.
            mat.setType(2);
            temp.add(mat);
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("coursewareList", temp);

        // The body is JSON with two keys, courseId and coursewareList. An empty input list still
        // posts, with an empty coursewareList.
        QuiclyHttpUtils.createMap().setRequestJson(GsonUtil.toJson(map)).post().request(url, SimpleResultResponse.class, callback);
    }

    @Override
    public void getCourseWare(String id, QuiclyHttpUtils.Callback<GetCourseWareListResponse> callback) {
        String url = getBaseUrl().concat("/learn/reloadCoursewares");
        QuiclyHttpUtils.createMap().get().put("courseId", id).request(url, GetCourseWareListResponse.class, callback);
    }

    @Override
    public void polling(String courseId, String recordId, QuiclyHttpUtils.Callback<WXTPollingResponse> callback) {
        String url = getBaseUrl().concat("/learn/polling");
        // Both ids are required. leaveClassRoom sends the same pair to /learn/end.
        QuiclyHttpUtils.createMap().get().put("courseId", courseId).put("learnRecordId", recordId).request(url, WXTPollingResponse.class, callback);
    }

    @Override
    public List<WXTMessage> queryLocalMessage(String id) {
        return WXTMessageDao.INSTANCE.getLocalMessage(id);
    }

    @Override
    public void fetchLatestMessage(String id, String sendTime, int direction, QuiclyHttpUtils.Callback<MessageListResponse> callback) {
        String url = getBaseUrl().concat("/learn/msgList");
        HashMap<String, String> map = new HashMap<>();
        map.put("courseId", id);
        map.put("msgId", sendTime);
        // The sendTime argument is sent under the key msgId. The page size is fixed at 20, and the
        // caller's direction goes out as type.
        map.put("count", String.valueOf(20));
        map.put("type", String.valueOf(direction));
        // Neither get() nor post() is called, so the HTTP method is whatever QuiclyHttpUtils uses
        // by default.
        QuiclyHttpUtils.createMap().putAll(map).request(url, MessageListResponse.class, callback);

    }

    @Override
    public void saveMessage(List<WXTMessage> list) {
        WXTMessageDao.INSTANCE.saveMessageList(list);
    }

    @Override
    public void sendMessageToServer(String url, String filePath, int duration, String courseId, String courseWareId, int msgType, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        WXTMessage wxtMessage = new WXTMessage();
        wxtMessage.setCourseId(courseId);
        wxtMessage.setCoursewareId(courseWareId);
        WXTMessageContent wxtMessageContent = new WXTMessageContent();
        wxtMessageContent.setMessageType(msgType);
        // For any other msgType no branch matches, and the message is sent with only its type and
        // no payload.
        switch (msgType) {
            case 1:
                VoiceMessage voiceMessage = new VoiceMessage();
                voiceMessage.setUrl(url);
                voiceMessage.setSeconds(duration);
                // File.length() returns 0 for a missing file, so the size is then sent as "0".
                voiceMessage.setSize(String.valueOf(new File(filePath).length()));
                wxtMessageContent.setVoiceMessage(voiceMessage);
                break;
            case 2:
                ImageMessage imageMessage = new ImageMessage();
                imageMessage.setUrl(url);
                imageMessage.setSize(String.valueOf(new File(filePath).length()));
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, only the dimensions are read into options. No pixel
                // memory is allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options); // 此时返回 bitmap 为空
                // outHeight and outWidth are filled in by the bounds-only decode above.
                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;
                imageMessage.setWidth(imageWidth);
                imageMessage.setHeight(imageHeight);
                wxtMessageContent.setImageMessage(imageMessage);
                break;
            case 3:
                FileMessage fileMessage = new FileMessage();
                fileMessage.setUrl(url);
                fileMessage.setSize(String.valueOf(new File(filePath).length()));
                // The file name and extension are both derived from the local path through
                // FileUtils.
                fileMessage.setName(FileUtils.getFileName(filePath));
                fileMessage.setFormat(FileUtils.getExtention(filePath));
                wxtMessageContent.setFileMessage(fileMessage);
                break;
            case 4:
                VideoMessage videoMessage = new VideoMessage();
                videoMessage.setUrl(url);
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    // Every metadata step sits inside this try. If one step throws, for example
                    // because a value is missing and parseLong then receives null, the fields set
                    // before it are kept, the rest stay unset, and the message is still sent.
                    mediaMetadataRetriever.setDataSource(filePath);
                    videoMessage.setName(mediaMetadataRetriever.extractMetadata(7));
                    videoMessage.setFormat(mediaMetadataRetriever.extractMetadata(12));
                    // The integer division truncates: a value of 65432 becomes 65.
                    videoMessage.setSeconds((int) (Long.parseLong(mediaMetadataRetriever.extractMetadata(9)) / 1000));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // release runs in finally so the retriever is freed whether or not extraction
                    // failed. Its own exceptions are only printed.
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The size is set outside the try, so it is present even when metadata extraction
                // failed.
                videoMessage.setSize(String.valueOf(new File(filePath).length()));
                wxtMessageContent.setVideoMessage(videoMessage);
                break;

        }
        wxtMessage.setWxtMessageContent(wxtMessageContent);
        // This is the same endpoint that sendTextMessage and sendImageMessageFromMaterial post to.
        // Only the content type differs between them.
        String sendUrl = getBaseUrl().concat("/learn/addPreMsg");

        QuiclyHttpUtils mapQuiclyHttpUtils = QuiclyHttpUtils.createMap().post();
        String json = GsonUtil.toJson(wxtMessage);
        mapQuiclyHttpUtils.setRequestJson(json);
        mapQuiclyHttpUtils.request(sendUrl, BaseResponse.class, callback);
    }


    @Override
    public void sendTextMessage(String text, String courseId, String courseWareId, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        WXTMessage wxtMessage = new WXTMessage();
        wxtMessage.setCourseId(courseId);
        wxtMessage.setCoursewareId(courseWareId);
        WXTMessageContent wxtMessageContent = new WXTMessageContent();
        // Type 0 marks a text message. sendDiscuss uses the same type.
        wxtMessageContent.setMessageType(0);
        wxtMessageContent.setTextMessage(text);
        wxtMessage.setWxtMessageContent(wxtMessageContent);

        String url = getBaseUrl().concat("/learn/addPreMsg");
        QuiclyHttpUtils mapQuiclyHttpUtils = QuiclyHttpUtils.createMap().post();
        String json = GsonUtil.toJson(wxtMessage);
        mapQuiclyHttpUtils.setRequestJson(json);
        mapQuiclyHttpUtils.request(url, BaseResponse.class, callback);
    }

    @Override
    public void sendImageMessageFromMaterial(String imageUrl, String courseId, String courseWareId, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        WXTMessage wxtMessage = new WXTMessage();
        wxtMessage.setCourseId(courseId);
        wxtMessage.setCoursewareId(courseWareId);
        WXTMessageContent wxtMessageContent = new WXTMessageContent();
        wxtMessageContent.setMessageType(2);
        ImageMessage imageMessage = new ImageMessage();
        imageMessage.setUrl(imageUrl);
        wxtMessageContent.setImageMessage(imageMessage);
        wxtMessage.setWxtMessageContent(wxtMessageContent);

        String url = getBaseUrl().concat("/learn/addPreMsg");
        QuiclyHttpUtils mapQuiclyHttpUtils = QuiclyHttpUtils.createMap().post();
        String json = GsonUtil.toJson(wxtMessage);
        mapQuiclyHttpUtils.setRequestJson(json);
        mapQuiclyHttpUtils.request(url, BaseResponse.class, callback);
    }

    @Override
    public void fetchPrerecordMessage(String courseId, QuiclyHttpUtils.Callback<PrerecordMessageResponse> callback) {
        String url = getBaseUrl().concat("/learn/preMsgList");
        // No get() or post() is called, so the default method of QuiclyHttpUtils applies.
        QuiclyHttpUtils.createMap().put("courseId", courseId).request(url, PrerecordMessageResponse.class, callback);
    }

    @Override
    public void deletePreRecordMessage(PrerecordMessage msg, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        String url = getBaseUrl().concat("/learn/delPreMsg");
        // Only the preRecordId of the message is sent. No other field is read.
        QuiclyHttpUtils.createMap().put("id", msg.getPreRecordId()).request(url, BaseResponse.class, callback);
    }

    @Override
    public void reward(String courseId, int number, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        String url = getBaseUrl().concat("/learn/reward");
        RewardRequest request = new RewardRequest();
        request.setCourseId(courseId);
        request.setAmount(number);
        // The amount is passed through unchanged, while the type is always 2.
        request.setType(2);
        QuiclyHttpUtils.createMap().post().setRequestJson(GsonUtil.toJson(request))
                .request(url, BaseResponse.class, callback);
    }

    @Override
    public void getRewardCount(String courseId, QuiclyHttpUtils.Callback<RewardCountResponse> callback) {
        String url = getBaseUrl().concat("/learn/getRewardAmount");
        // A GET keyed by course id. The same pattern is used for the up-vote count below.
        QuiclyHttpUtils.createMap().put("courseId", courseId).get().request(url, RewardCountResponse.class, callback);

    }

    @Override
    public void getUpVoteCount(String courseId, final QuiclyHttpUtils.Callback<UpVoteCountResponse> callback) {
        String url = getBaseUrl().concat("/learn/getPraiseAmount");
        QuiclyHttpUtils.createMap().put("courseId", courseId).get().request(url, UpVoteCountResponse.class, callback);

    }

    @Override
    public void fetchDiscussList(final String courseId, final QuiclyHttpUtils.Callback<DiscussResponse> callback) {
        final List<Discuss> localList = DiscussDao.INSTANCE.queryLocalDiscuss(courseId);
        fetchNetWorkDiscussList(courseId, localList, callback);
    }

    /**
     * Fetches one page of up to 50 comments newer than the head of discussList, then hands control
     * to fetchUserInfo. fetchUserInfo calls back into this method while the server reports more,
     * so together they loop page by page.
     */
    private void fetchNetWorkDiscussList(final String courseId, final List<Discuss> discussList, final QuiclyHttpUtils.Callback<DiscussResponse> presenterCallback) {
        String url = getBaseUrl().concat("/learn/commentList");
        HashMap<String, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("count", 50);
        map.put("type", 0);
        // The head of the list is the newest comment, because every page is sorted newest first
        // and prepended. An empty list sends a null msgId.
        String msgId = discussList.size() > 0 ? discussList.get(0).getId() : null;
        map.put("msgId", msgId);
        QuiclyHttpUtils.createMap(map).get().request(url, MessageListResponse.class, new QuiclyHttpUtils.Callback<MessageListResponse>() {
            @Override
            public void call(boolean success, MessageListResponse result, String jsonStr) {
                if (success) {
                    boolean more = result.getData().isMore();
                    List<WXTMessage> list = result.getData().getMessageList();
                    // Sorts newest first: send times 100, 300, 200 become 300, 200, 100.
                    Collections.sort(list, new Comparator<WXTMessage>() {
                        @Override
                        public int compare(WXTMessage o1, WXTMessage o2) {
                            // A null element compares as equal to anything, so it stays wherever
                            // the sort leaves it instead of throwing.
                            if (o1 == null || o2 == null) {
                                return 0;
                            } else {
                                return Long.compare(o2.getSendTime(), o1.getSendTime());
                            }
                        }
                    });
                    // The fetched page is stored locally before it joins the list, so a later call
                    // to fetchDiscussList starts from it.
                    List<Discuss> discusses = MsgDiscussAdapter.transformToDiscuss(list);
                    DiscussDao.INSTANCE.saveDiscuss(discusses);
                    // Inserting at index 0 keeps the whole list newest first. The next round reads
                    // its msgId from that index.
                    discussList.addAll(0, discusses);
                    // more decides whether fetchUserInfo requests another page or completes the
                    // chain.
                    fetchUserInfo(more, discussList, courseId, presenterCallback);
                } else {
                   // On failure the comments gathered so far still get their senders and are
                   // delivered with success true, so the network error never reaches the
                   // presenter.
                   fetchUserInfo(false, discussList, courseId, presenterCallback);
                }
            }
        });
    }

    /**
     * Attaches a MicroSchoolUser to every comment in discussList. Then it either continues paging
     * or, when more is false, finishes by calling the presenter with the whole list.
     */
    private void fetchUserInfo(final boolean more, final List<Discuss> discussList,final String courseId, final QuiclyHttpUtils.Callback<DiscussResponse> presenterCallback) {
        // The set removes duplicate sender ids, so each user is looked up once per round.
        HashSet<String> userIdList = new HashSet<>();
        for (Discuss wxtMessage : discussList) {
            userIdList.add(wxtMessage.getSendUserId());
        }
        List<String> temp = new ArrayList<>();
        temp.addAll(userIdList);
        // Each paging round looks up every sender in the accumulated list again, not just the new
        // page.
        ModelFactory.getsLocalContactModel().queryUserInfo(temp, new LocalContactModel.ListCallBack() {
            @Override
            public void onUserInfoLoad(@NonNull List<MicroSchoolUser> microSchoolUsers) {
                HashMap<String, MicroSchoolUser> map = new HashMap<>();
                for (MicroSchoolUser user : microSchoolUsers) {
                    // If two returned users share an id, the later one overwrites the earlier.
                    map.put(user.getUserId(), user);
                }
                for (Discuss wxtMessage : discussList) {
                    // Senders the contact model did not return get a null user.
                    wxtMessage.setMicroSchoolUser(map.get(wxtMessage.getSendUserId()));
                }
                if (more) {
                    fetchNetWorkDiscussList(courseId, discussList, presenterCallback);
                } else {
                    DiscussResponse discussResponse = new DiscussResponse();
                    discussResponse.setData(discussList);
                    // This is the only place the chain ends, and it always reports success with a
                    // null JSON string.
                    presenterCallback.call(true, discussResponse, null);
                }

            }
        });
    }

    @Override
    public void sendDiscuss(String text, String courseId, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        String url = getBaseUrl().concat("/learn/sendComment");
        WXTMessage wxtMessage = new WXTMessage();
        wxtMessage.setCourseId(courseId);
        WXTMessageContent content = new WXTMessageContent();
        content.setMessageType(0);
        content.setTextMessage(text);
        wxtMessage.setWxtMessageContent(content);
        // The body is a text-type message with only the course id set. No HTTP method is chosen
        // explicitly.
        QuiclyHttpUtils.createMap().setRequestJson(GsonUtil.toJson(wxtMessage)).request(url, BaseResponse.class, callback);
    }

    @Override
    public void fetchLocalDiscuss(final String courseID, final OnLocalDiscussCallBack callBack) {
        // The second argument, 3, is passed to the DAO as is. No network request is made.
        final List<Discuss> discussList = DiscussDao.INSTANCE.queryLocalDiscuss(courseID, 3);
        HashSet<String> userIdList = new HashSet<>();
        for (Discuss wxtMessage : discussList) {
            userIdList.add(wxtMessage.getSendUserId());
        }
        List<String> temp = new ArrayList<>();
        temp.addAll(userIdList);
        ModelFactory.getsLocalContactModel().queryUserInfo(temp, new LocalContactModel.ListCallBack() {
            @Override
            public void onUserInfoLoad(@NonNull List<MicroSchoolUser> microSchoolUsers) {
                HashMap<String, MicroSchoolUser> map = new HashMap<>();
                for (MicroSchoolUser user : microSchoolUsers) {
                    map.put(user.getUserId(), user);
                }
                for (Discuss wxtMessage : discussList) {
                    wxtMessage.setMicroSchoolUser(map.get(wxtMessage.getSendUserId()));
                }
                // The callback fires only after the contact lookup returns, with every comment's
                // user already set or null.
                callBack.onLocalDiscussLoad(discussList);
            }
        });
    }

    @Override
    public void fetchLatestDiscuss(final String courseId, final String latestId, final QuiclyHttpUtils.Callback<DiscussResponse> presenterCallback) {
        String url = getBaseUrl().concat("/learn/commentList");
        HashMap<String, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("count", 50);
        map.put("type", 0);
        map.put("msgId", latestId);
        QuiclyHttpUtils.createMap(map).get().request(url,
                MessageListResponse.class,
                new QuiclyHttpUtils.Callback<MessageListResponse>() {
                    @Override
                    public void call(boolean success, MessageListResponse result, String jsonStr) {
                        final ArrayList<Discuss> discussList = new ArrayList<>();
                        if (success) {
                            boolean more = result.getData().isMore();
                            List<WXTMessage> list = result.getData().getMessageList();
                            Collections.sort(list, new Comparator<WXTMessage>() {
                                @Override
                                public int compare(WXTMessage o1, WXTMessage o2) {
                                    // This comparator has no null guard, unlike the one in
                                    // fetchNetWorkDiscussList.
                                    return Long.compare(o2.getSendTime(), o1.getSendTime());
                                }
                            });
                            List<Discuss> discusses = MsgDiscussAdapter.transformToDiscuss(list);
                            DiscussDao.INSTANCE.saveDiscuss(discusses);
                            discussList.addAll(0, discusses);
                            // After the first page, paging continues through
                            // fetchNetWorkDiscussList with the list built here.
                            fetchUserInfo(more, discussList, courseId, presenterCallback);
                        } else {
                            fetchUserInfo(false, discussList, courseId, presenterCallback);
                        }
                    }
                });
    }

    @Override
    public void fetchNotifyList(String courseId, long sendTime, QuiclyHttpUtils.Callback<CourseNotifyResponse> callback) {
        String url = getBaseUrl().concat("/learn/getLearnLogs");
        // The send time is sent as ts, and the page size is fixed at 20.
        QuiclyHttpUtils.createMap().put("courseId", courseId)
                .put("ts", String.valueOf(sendTime))
                .put("count", String.valueOf(20))
                .get()
                .request(url, CourseNotifyResponse.class, callback);

    }

    @Override
    public void sendTextReply(String discussId, String id, CourseRole role, String text, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        String url = getBaseUrl().concat("/learn/reply");
        SendReplyRequest request = new SendReplyRequest();
        request.setCourseId(id);
        request.setSourceId(discussId);
        request.setText(text);
        // TEACHER maps to 0 and ASSISTANT to 1. For any other role setRole is never called, so the
        // request keeps its default value.
        if (role == CourseRole.TEACHER) {
            request.setRole(0);
        } else if (role == CourseRole.ASSISTANT) {
            request.setRole(1);
        }
        QuiclyHttpUtils.createMap().setRequestJson(GsonUtil.toJson(request)).post().request(url, BaseResponse.class, callback);
    }

    @Override
    public void sendVoiceReply(String discussId, String courseId, CourseRole role, String filePath, int seconds, String fileUrl, QuiclyHttpUtils.Callback<SendReplyResponse> callback) {
        String url = getBaseUrl().concat("/learn/reply");
        SendReplyRequest request = new SendReplyRequest();
        request.setCourseId(courseId);
        request.setSourceId(discussId);
        VoiceMessage message = new VoiceMessage();
        message.setUrl(fileUrl);
        message.setSeconds(seconds);
        message.setSize(String.valueOf(new File(filePath).length()));
        request.setVoice(message);
        if (role == CourseRole.TEACHER) {
            request.setRole(0);
        } else if (role == CourseRole.ASSISTANT) {
            request.setRole(1);
        }
        QuiclyHttpUtils.createMap().setRequestJson(GsonUtil.toJson(request)).post().request(url, SendReplyResponse.class, callback);

    }

    @Override
    public void sendOneUpVote(String id, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        String url = getBaseUrl().concat("/learn/praise");
        // A POST carrying only the course id as a parameter.
        QuiclyHttpUtils.createMap().post().put("courseId", id).request(url, BaseResponse.class, callback);
    }

    @Override
    public void getShareInfo(String courseId, QuiclyHttpUtils.Callback<WxtDetailShareResponse> callback) {
        // Built from getAppEnd rather than getBaseUrl, with the course id appended as the last
        // path segment.
        String url = getAppEnd().concat("/circle-school/course/shareCourse/").concat(courseId);
        QuiclyHttpUtils.createMap().get().request(url, WxtDetailShareResponse.class, callback);
    }

    @Override
    public List<WXTMessage> queryNewMessage(String courseId, String sendTime) {
        return WXTMessageDao.INSTANCE.queryNewMessage(courseId, sendTime);
    }

    @Override
    public void queryNewDiscuss(final String courseId, final long sendTime, final QuiclyHttpUtils.Callback<DiscussResponse> callback) {
        // Reads only local comments newer than sendTime, then attaches their senders. The callback
        // always reports success.
        final List<Discuss> discusses = DiscussDao.INSTANCE.queryLocalNewDiscuss(courseId, sendTime);
        HashSet<String> userIdList = new HashSet<>();
        for (Discuss wxtMessage : discusses) {
            userIdList.add(wxtMessage.getSendUserId());
        }
        List<String> temp = new ArrayList<>();
        temp.addAll(userIdList);
        ModelFactory.getsLocalContactModel().queryUserInfo(temp, new LocalContactModel.ListCallBack() {
            @Override
            public void onUserInfoLoad(@NonNull List<MicroSchoolUser> microSchoolUsers) {
                HashMap<String, MicroSchoolUser> map = new HashMap<>();
                for (MicroSchoolUser user : microSchoolUsers) {
                    map.put(user.getUserId(), user);
                }
                for (Discuss wxtMessage : discusses) {
                    wxtMessage.setMicroSchoolUser(map.get(wxtMessage.getSendUserId()));
                }
                DiscussResponse discussResponse = new DiscussResponse();
                discussResponse.setData(discusses);
                callback.call(true, discussResponse, null);
            }
        });

    }

    @Override
    public void leaveClassRoom(String courseId, String recordId) {
        String url = getBaseUrl().concat("/learn/end");
        // No callback is passed, so the result of the request is never reported.
        QuiclyHttpUtils.createMap().get().put("courseId", courseId).put("learnRecordId", recordId).request(url);
    }

    @Override
    public void setDiscussReplayed(String id) {
        // Changes only the local record's reply status. Nothing is sent to the server.
        DiscussDao.INSTANCE.setDiscussReplyStatus(id);
    }
}
