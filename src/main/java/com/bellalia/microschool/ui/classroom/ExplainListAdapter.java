/*
 * Backs a RecyclerView of classroom explanation messages, with one row per message kind: text,
 * voice, image, file, video, and text or voice reply. Every role except STUDENT also gets a tips
 * header at position 0, which shifts each message one row down. Rows are filled by ExplainHolder
 * subclasses, which share a user cache and send taps back to the adapter's onClick through view
 * tags. Voice rows share one MediaPlayer: a tap downloads the audio, then prepares and starts it,
 * while a Timer posts elapsed milliseconds every 100 ms to ProgressHandler, which moves the bar of
 * the playing row. Playback state lives in adapter fields that the bind methods read, so state
 * changes are followed by notifyItemChanged to redraw the affected row, and destroy must be called
 * to stop the timer and release the player.
 */
package com.bellalia.microschool.ui.classroom;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.db.FileMessage;
import com.bellalia.microschool.data.db.ImageMessage;
import com.bellalia.microschool.data.db.ReplyMessage;
import com.bellalia.microschool.data.db.VideoMessage;
import com.bellalia.microschool.data.db.VoiceMessage;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;
import com.bellalia.microschool.data.model.UserModelImpl;
import com.bellalia.microschool.ui.file.FileDownloadActivity;
import com.bellalia.microschool.view.WXTMediaController;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as the click listener for the content rows: holders attach this adapter and store the
 * message and its adapter position in view tags, which onClick reads back.
 */
class ExplainListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * These values match what WXTMessageContent.getMessageType returns, because getItemViewType
     * passes that number straight to onCreateViewHolder as the view type; TYPE_TIPS is also the
     * fallback for a null message or null content.
     */
    private static final int TYPE_TEXT = 0; // 文字讲解
    private static final int TYPE_VOICE = 1; // 语音讲解
    private static final int TYPE_IMAGE = 2; // 图片讲解
    private static final int TYPE_FILE = 3; // 文件讲解
    private static final int TYPE_VIDEO = 4; // 视频讲解
    private static final int TYPE_REPLY = 5; // 文字回复
    private static final int TYPE_VOICE_REPLY = 6; // 语音回复
    private static final int TYPE_TIPS = 7; // 提示头部

    /**
     * Values for currentPausePosition: -1 means no row is paused (idle, downloading or playing),
     * -2 means the last voice ran to its end or the player was just reset, and any value from 0 up
     * is the adapter position of the paused row; findCurrentPlayOrFirst also returns -2 to mean a
     * voice is already current.
     */
    private static final int PAUSE_POSITION_PLAYING = -1;
    private static final int PAUSE_POSITION_FINISH = -2;

    /**
     * Returned by the position lookups when no row qualifies, and held in latestPlayPosition
     * before any voice has started.
     */
    private static final int PLAY_POSITION_FINISH = -1;

    /**
     * Shared by all holders and keyed by user id; entries come from queryUserInfo results and are
     * never removed here, so later binds of the same sender read them without a query.
     */
    private HashMap<String, MicroSchoolUser> userCache = new HashMap<>();
    /**
     * Message i is shown at adapter position i for STUDENT and at i + 1 for other roles, because
     * of the header row.
     */
    private List<WXTMessage> wxtMessages = new ArrayList<>();

    /**
     * One player reused for every voice; ensureMediaPlayer creates it on first use and destroy
     * releases it and sets it back to null.
     */
    private MediaPlayer mediaPlayer;

    /**
     * ensureMediaPlayer redraws this row when a new download begins, so the previously started row
     * drops its pause icon.
     */
    private int latestPlayPosition = PLAY_POSITION_FINISH; // 标记最近需要播放的语音所在位置
    private int currentPausePosition = PAUSE_POSITION_PLAYING; // 标记当用户点击暂停时候的 position
    /**
     * Set when a download starts and again when playback starts; cleared on pause, failure and
     * completion. The bind methods compare it with each voice id to decide which row shows the
     * pause icon.
     */
    private String currentPlayMsgId; // 标记当前播放/暂停的id
    private String latestPlayMsgId; // 记录列表「最近」播放的 id
    /**
     * Set to -1 after completion or reset; on resume this value is passed to ProgressTimeTask so
     * the bar continues from the paused millisecond.
     */
    private int currentPauseDuration = 0; // 记录语音播放暂停的时长，毫秒为单位
    /**
     * A new Timer is built on every start or resume and runs a fresh ProgressTimeTask every 100
     * ms; stopTimer cancels it but leaves the field set.
     */
    private Timer progressTimer;
    private ProgressTimeTask progressTask;
    /**
     * Set to the holder's position only while its controller reports STATE_PLAYING; every other
     * status resets it to -1.
     */
    private int currentPlayVideoIndex = -1; // 标记当前播放的 video 所在 position

    /**
     * True only after the playing voice was paused, by a tap or by a video starting; every start,
     * resume, failure and completion clears it.
     */
    private boolean isPause;
    /**
     * Lets onClick stop an unfinished download before it requests the next voice file.
     */
    private boolean downloading = false; // 语音是否正在下载

    /**
     * Any role other than STUDENT adds the tips header, which is why most position math in this
     * class adds or subtracts one.
     */
    private CourseRole role;
    private OnExplainActionListener onExplainActionListener;
    /**
     * Built with the default Handler constructor, so it delivers on the looper of the thread that
     * creates the adapter, while the Timer thread sends messages to it.
     */
    private ProgressHandler progressHandler = new ProgressHandler();

    ExplainListAdapter(CourseRole role) {
        this.role = role;
    }

    /**
     * 寻找当前正在播放或者需要播放的语音的位置：
     * 1. 有正在播放的语音时返回 -2
     * 2. 没有播放过语音，找到列表最前面的未读语音
     * 3. 播放过语音，找到最近播放的语音
     * role 不为 STUDENT 时返回加一
     *
     * @return 语音的位置，如果不存在返回 -1
     */
    int findCurrentPlayOrFirst() {
        // currentPlayMsgId is set from the start of a download until pause, failure or completion,
        // so a voice that is still downloading also counts as playing here.
        if (currentPlayMsgId != null) {
            return PAUSE_POSITION_FINISH;
        }
        // No voice has started yet in this adapter, so the scan looks for the first unread plain
        // voice from the top. Example: a non-student list [text, unread voice] matches index 1 and
        // returns 2.
        if (latestPlayMsgId == null) {
            for (int i = 0; i < wxtMessages.size(); i++) {
                WXTMessage message = wxtMessages.get(i);
                if (message != null && !message.getHasRead()) {
                    WXTMessageContent content = message.getWxtMessageContent();
                    if (content != null) {
                        if (TYPE_VOICE == content.getMessageType()) {
                            if (role != CourseRole.STUDENT) {
                                // 因为头布局已经加进去了，所以 + 1
                                return i + 1;
                            } else {
                                return i;
                            }
                        }
                    }
                }
            }
        } else {
            // Read state is ignored on this branch: the voice whose id equals latestPlayMsgId
            // wins, even though starting it marked it read. Only TYPE_VOICE rows are checked, not
            // voice replies.
            for (int i = 0; i < wxtMessages.size(); i++) {
                WXTMessage message = wxtMessages.get(i);
                if (message != null) {
                    WXTMessageContent content = message.getWxtMessageContent();
                    if (content != null) {
                        int messageType = content.getMessageType();
                        if (TYPE_VOICE == messageType) {
                            VoiceMessage voiceMessage = content.getVoiceMessage();
                            if (voiceMessage != null) {
                                if (latestPlayMsgId.equals(voiceMessage.getId())) {
                                    if (role != CourseRole.STUDENT) {
                                        // 因为头布局已经加进去了，所以 + 1
                                        return i + 1;
                                    } else {
                                        return i;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Also reached when latestPlayMsgId no longer matches any voice in the list.
        return PLAY_POSITION_FINISH;
    }

    /**
     * 根据当前正在播放的位置，去找下一个语音的位置
     *
     * @param position 当前播放的语音所在位置
     * @return 从 position 开始第一条未读语音的位置，如果不存在返回 -1
     */
    int findNextPlayPosition(int position) {
        if (role != CourseRole.STUDENT) {
            // 因为上面给 master 和 assistant 的 position 都做了加一处理，这里先减一还原，便于后面使用
            position -= 1;
        }
        // For non-students an input of 0 is the header row, which maps to -1 here and returns -1.
        if (position < 0) {
            return PLAY_POSITION_FINISH;
        }
        // The scan starts at the given row itself. The voice just played was marked read in
        // onPrepared, so that row is skipped. Example: for a non-student, position 2 becomes index
        // 1; if index 1 is read and index 3 is an unread voice, 4 is returned.
        for (int i = position; i < wxtMessages.size(); i++) {
            WXTMessage message = wxtMessages.get(i);
            if (message != null && !message.getHasRead()) {
                WXTMessageContent content = message.getWxtMessageContent();
                if (content != null) {
                    if (TYPE_VOICE == content.getMessageType()) {
                        if (role != CourseRole.STUDENT) {
                            // 因为头布局已经加进去了，所以 + 1
                            return i + 1;
                        } else {
                            return i;
                        }
                    }
                }
            }
        }
        return PLAY_POSITION_FINISH;
    }

    /**
     * 返回当前语音是否正在播放
     */
    public boolean isPlaying() {
        // Returns false after destroy, because the player reference is then null.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 返回当前语音正在播放的下标，对应在列表中的位置
     */
    public int getCurrentVoicePlayIndex() {
        // Nothing is downloading or playing; a paused voice also returns -1 here, since pausing
        // clears the id.
        if (currentPlayMsgId == null) {
            return PLAY_POSITION_FINISH;
        }
        for (int i = 0; i < wxtMessages.size(); i++) {
            WXTMessage message = wxtMessages.get(i);
            if (message != null) {
                WXTMessageContent content = message.getWxtMessageContent();
                if (content != null) {
                    // Any content type carrying a VoiceMessage can match, so voice replies are
                    // found as well as voice explanations.
                    VoiceMessage voiceMessage = content.getVoiceMessage();
                    if (voiceMessage != null) {
                        String id = voiceMessage.getId();
                        if (id != null && id.equals(currentPlayMsgId)) {
                            if (role != CourseRole.STUDENT) {
                                // 因为头布局已经加进去了，所以 + 1
                                return i + 1;
                            } else {
                                return i;
                            }
                        }
                    }
                }
            }
        }
        return PLAY_POSITION_FINISH;
    }

    /**
     * The given list is stored as is, so addNewMessage later appends into the caller's list; null
     * becomes an empty list, which for non-students leaves only the header.
     */
    void setWxtMessages(List<WXTMessage> wxtMessages) {
        if (wxtMessages != null) {
            this.wxtMessages = wxtMessages;
        } else {
            this.wxtMessages = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    void setOnExplainActionListener(OnExplainActionListener onExplainActionListener) {
        this.onExplainActionListener = onExplainActionListener;
    }

    /**
     * Returns the live list backing the rows, so changes made through it only show after the
     * adapter is notified.
     */
    List<WXTMessage> getWxtMessages() {
        return wxtMessages;
    }

    /**
     * Null or empty input changes nothing and sends no notification.
     */
    void addNewMessage(List<WXTMessage> newMessage) {
        if (newMessage != null && newMessage.size() > 0) {
            int positionStart;
            // Example: a non-student with 3 messages fills adapter positions 0 to 3, so the first
            // new message lands at position 4.
            if (role != CourseRole.STUDENT) {
                // master 和 assistant 会多出来一个开始讲解头部
                positionStart = this.wxtMessages.size() + 1;
            } else {
                positionStart = this.wxtMessages.size();
            }
            this.wxtMessages.addAll(newMessage);
            // Both notifications cover the same range: the insert places the new rows, and the
            // range-changed call asks RecyclerView to bind those positions again.
            notifyItemRangeInserted(positionStart, newMessage.size());
            notifyItemRangeChanged(positionStart, newMessage.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ExplainHolder holder = null;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // viewType is the raw message type from getItemViewType, so each message kind picks its
        // own layout here.
        switch (viewType) {
            case TYPE_TEXT:
                View viewText = inflater.inflate(R.layout.adapter_explain_text, parent, false);
                holder = new TextHolder(viewText);
                break;

            case TYPE_VOICE:
                View viewVoice = inflater.inflate(R.layout.adapter_explain_voice, parent, false);
                holder = new VoiceHolder(viewVoice);
                break;

            case TYPE_IMAGE:
                View imageView = inflater.inflate(R.layout.adapter_explain_img, parent, false);
                holder = new ImageHolder(imageView);
                break;

            case TYPE_FILE:
                View fileView = inflater.inflate(R.layout.adapter_explain_file, parent, false);
                holder = new FileHolder(fileView);
                break;

            case TYPE_VIDEO:
                View videoView = inflater.inflate(R.layout.adapter_explain_video, parent, false);
                holder = new VideoHolder(videoView);
                break;

            case TYPE_REPLY:
            // Both reply kinds share one layout; ReplyHolder shows either the text line or the
            // voice bar, based on the view type at its position.
            case TYPE_VOICE_REPLY:
                View replyView = inflater.inflate(R.layout.adapter_explain_reply, parent, false);
                holder = new ReplyHolder(replyView);
                break;

            case TYPE_TIPS:
                View tipsView = inflater.inflate(R.layout.adapter_explain_tips, parent, false);
                holder = new TipsHolder(tipsView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tips header is never bound, so it shows its layout as inflated. A null message or
        // null content also yields TYPE_TIPS and skips binding.
        if (getItemViewType(position) != TYPE_TIPS) {
            // For non-students position 0 is always TIPS, so the subtraction only ever maps
            // adapter positions 1 and up onto list indexes 0 and up.
            if (role != CourseRole.STUDENT && position != 0) {
                // 因为 master 和 assistant 有开始讲解头部，所以这里需要减一
                // 第一个位置返回的是 TYPE_TIPS
                position -= 1;
            }
            WXTMessage wxtMessage = wxtMessages.get(position);

            // None of the holder classes extends another, so the order of these instanceof checks
            // does not change which bind runs.
            if (holder instanceof TextHolder) {

                TextHolder textHolder = (TextHolder) holder;
                textHolder.bindWXTMessage(wxtMessage);

            } else if (holder instanceof ReplyHolder) {

                ReplyHolder replyHolder = (ReplyHolder) holder;
                replyHolder.bindWXTMessage(wxtMessage);

            } else if (holder instanceof VoiceHolder) {

                VoiceHolder voiceHolder = (VoiceHolder) holder;
                voiceHolder.bindWXTMessage(wxtMessage);

            } else if (holder instanceof VideoHolder) {

                VideoHolder videoHolder = (VideoHolder) holder;
                videoHolder.bindWXTMessage(wxtMessage);

            } else if (holder instanceof FileHolder) {

                FileHolder fileHolder = (FileHolder) holder;
                fileHolder.bindWXTMessage(wxtMessage);

            } else if (holder instanceof ImageHolder) {

                ImageHolder imageHolder = (ImageHolder) holder;
                imageHolder.bindWXTMessage(wxtMessage);

            }
        }
    }

    /**
     * Adapter position of the video whose controller last reported STATE_PLAYING, or -1.
     */
    public int getCurrentPlayVideoIndex() {
        return currentPlayVideoIndex;
    }

    @Override
    public void onClick(View v) {
        // The whole row carries its message under this key, set in ExplainHolder.bindWXTMessage. A
        // tap on the row outside its content views only reports onOtherClick and never reaches
        // playback.
        Object itemRoot = v.getTag(R.layout.layout_course_explain_title);
        if (itemRoot instanceof WXTMessage) {// 整个条目的点击
            if (onExplainActionListener != null) {
                onExplainActionListener.onOtherClick();
            }
            return;
        }
        // Content views carry the message under R.id.iv_avatar and the adapter position under
        // R.id.tv_name. The position is the one captured at bind time, including the header
        // offset.
        Object oTag = v.getTag(R.id.iv_avatar);
        Object oPosition = v.getTag(R.id.tv_name);

        if (oTag instanceof WXTMessage && oPosition instanceof Integer) {
            final WXTMessage wxtMessage = (WXTMessage) oTag;
            final int adapterPosition = (int) oPosition;
            WXTMessageContent content = wxtMessage.getWxtMessageContent();
            if (content != null) {
                if (onExplainActionListener != null) {
                    // Reported for every tagged content tap before any type-specific handling, so
                    // voice and file taps reach onItemClick too.
                    onExplainActionListener.onItemClick(wxtMessage);
                }
                int messageType = content.getMessageType();
                // A voice reply plays only if it carries a VoiceMessage; a plain voice row always
                // enters this branch and is checked just below.
                if ((TYPE_VOICE_REPLY == messageType && content.getVoiceMessage() != null)
                        || TYPE_VOICE == messageType) {
                    // 语音播放
                    if (content.getVoiceMessage() != null) {
                        final VoiceMessage voiceMessage = content.getVoiceMessage();
                        final ProgressBar progress = (ProgressBar) v.findViewById(R.id.progress);
                        ImageView ivPlay = (ImageView) v.findViewById(R.id.iv_play);
                        // Voice rows whose layout lacks the play icon or the bar stop here, with
                        // no state changed and no redraw.
                        if (ivPlay == null || progress == null) {
                            return;
                        }
                        // Bind selects the icon only on the row whose id equals currentPlayMsgId,
                        // so an unselected icon means this row is idle, paused or finished.
                        if (!ivPlay.isSelected()) {
                            // 下一次请求也需要判断，如果上一个还没有下载完成，取消掉
                            if (currentPausePosition != adapterPosition) {
                                try {
                                    // Only one download is tracked at a time, and an unfinished
                                    // one is stopped before the next request goes out.
                                    if (downloading) {
                                        Downloader.getInstance().stop(null);
                                    }
                                    ModelFactory.createLocalFileModel().getFile(
                                            voiceMessage.getUrl(),
                                            new DownloadListener() {
                                                @Override
                                                public void onStarted(String url, View view) {
                                                    // ensureMediaPlayer resets the shared player and
                                                    // clears the old row's state before this row is
                                                    // marked current. The old row then redraws as idle
                                                    // and this row redraws with the pause icon.
                                                    downloading = true;
                                                    // 开始播放播放器初始化
                                                    ensureMediaPlayer();
                                                    currentPlayMsgId = voiceMessage.getId();
                                                    latestPlayMsgId = voiceMessage.getId();
                                                    latestPlayPosition = adapterPosition;
                                                    currentPausePosition = PAUSE_POSITION_PLAYING;
                                                    isPause = false;
                                                    notifyItemChanged(adapterPosition); // 点击时候状态
                                                }

                                                @Override
                                                public void onFailed(String url, FailReason reason, View view) {
                                                    // Rolls the row back to idle and shows the message
                                                    // of the failure's cause as a toast.
                                                    downloading = false;
                                                    currentPlayMsgId = null;
                                                    currentPausePosition = PAUSE_POSITION_PLAYING;
                                                    isPause = false;
                                                    notifyItemChanged(adapterPosition); // 失败状态
                                                    ToastUtil.showToast(
                                                            MicroSchool.getApplicationContext(),
                                                            reason.getCause().getMessage());
                                                }

                                                @Override
                                                public void onComplete(String url, String filePath, View view) {
                                                    downloading = false;
                                                    // Both listeners are set before prepareAsync, so
                                                    // onPrepared can start playback as soon as the file
                                                    // is ready and onCompletion catches the end.
                                                    try {
                                                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                            @Override
                                                            public void onCompletion(MediaPlayer mp) {
                                                                stopTimer();
                                                                // The row redraws idle at the end: the id is
                                                                // cleared, and the -2 marker matches no row, so its
                                                                // bar is hidden and a later tap starts a new
                                                                // download instead of resuming.
                                                                currentPausePosition = PAUSE_POSITION_FINISH;
                                                                // 让它下次播放的时候认为播放完毕，而不是暂停
                                                                currentPauseDuration = -1;
                                                                if (onExplainActionListener != null) {
                                                                    // The listener gets the adapter position captured at
                                                                    // tap time, which is the form findNextPlayPosition
                                                                    // takes to look for the next unread voice.
                                                                    onExplainActionListener.onVoicePlayFinish(voiceMessage, adapterPosition);
                                                                }
                                                                currentPlayMsgId = null;
                                                                notifyItemChanged(adapterPosition); // 播放完成状态
                                                                isPause = false;
                                                            }
                                                        });
                                                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                            @Override
                                                            public void onPrepared(MediaPlayer mp) {
                                                                // The bar is attached before start, so the first
                                                                // tick, sent with no delay, already has a view. Its
                                                                // max is seconds × 1000 to match the millisecond
                                                                // ticks.
                                                                progressHandler.attachProgressView(progress, voiceMessage.getSeconds());
                                                                mediaPlayer.start();
                                                                currentPlayMsgId = voiceMessage.getId();
                                                                latestPlayMsgId = voiceMessage.getId();
                                                                latestPlayPosition = adapterPosition;
                                                                // The message is marked read in memory, and
                                                                // saveReadStatus lets the listener store that flag;
                                                                // findNextPlayPosition relies on it to skip this
                                                                // voice.
                                                                wxtMessage.setHasRead(true);
                                                                if (onExplainActionListener != null) {
                                                                    onExplainActionListener.saveReadStatus(wxtMessage);
                                                                }

                                                                // 每次开始播放，就创建一个计时器，播放结束就取消
                                                                if (progressTimer != null) {
                                                                    progressTimer.cancel();
                                                                    progressTimer = null;
                                                                    progressTask = null;
                                                                }
                                                                progressTimer = new Timer();
                                                                progressTask = new ProgressTimeTask(0);
                                                                // The first tick runs at once and then every 100 ms,
                                                                // each carrying 100 ms more: 0, 100, 200, and so on.
                                                                progressTimer.schedule(progressTask, 0, 100);

                                                                currentPausePosition = PAUSE_POSITION_PLAYING;
                                                                notifyItemChanged(adapterPosition); // 开始播放状态
                                                                isPause = false;
                                                            }
                                                        });
                                                        // setDataSource is only allowed on an idle player;
                                                        // ensureMediaPlayer in onStarted puts the shared
                                                        // player in that state.
                                                        mediaPlayer.setDataSource(new File(filePath).getAbsolutePath());
                                                        mediaPlayer.prepareAsync();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        currentPlayMsgId = null;
                                                        currentPausePosition = PAUSE_POSITION_PLAYING;
                                                        isPause = false;
                                                        notifyItemChanged(adapterPosition);
                                                        ToastUtil.showToast(
                                                                MicroSchool.getApplicationContext(),
                                                                "自动播放失败，请尝试播放");
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(String url, View view) {
                                                    // Only the flag is cleared; the playback fields set
                                                    // in onStarted stay as they are.
                                                    downloading = false;
                                                }
                                            }
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast(v.getContext(), "自动播放失败，请尝试播放");
                                }

                            } else {
                                // 从暂停的位置继续播放
                                if (mediaPlayer != null) {
                                    isPause = false;
                                    currentPlayMsgId = voiceMessage.getId();
                                    currentPausePosition = PAUSE_POSITION_PLAYING;
                                    mediaPlayer.start();
                                    // A cancelled Timer cannot be scheduled again, so the old one
                                    // is dropped and a new Timer is built for the resumed ticks.
                                    if (progressTimer != null) {
                                        progressTimer.cancel();
                                        progressTimer = null;
                                        progressTask = null;
                                    }
                                    progressTimer = new Timer();
                                    progressTask = new ProgressTimeTask(currentPauseDuration);
                                    progressTimer.schedule(progressTask, 0, 100);
                                }
                            }
                        } else {// 当前状态正在播放 -> 点击变为暂停
                            // Clearing the id makes bind show the play icon; currentPausePosition,
                            // set below, keeps the partly filled bar visible on this row.
                            currentPlayMsgId = null;
                            if (null != mediaPlayer) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                    isPause = true;
                                    stopTimer();
                                    currentPausePosition = adapterPosition;
                                    // getCurrentPosition is in milliseconds, the same unit
                                    // ProgressTimeTask counts in, so a resume can start the bar
                                    // from this value.
                                    currentPauseDuration = mediaPlayer.getCurrentPosition();
                                }
                            }
                        }
                        // The redraw applies the new icon state and, for a row that started or
                        // resumed, attaches its bar to the handler again.
                        notifyItemChanged(adapterPosition); // 切换之前的状态
                    }
                } else if (TYPE_FILE == messageType) {
                    // 文件点击
                    FileMessage fileMessage = content.getFileMessage();
                    // Opens FileDownloadActivity with the file's URL, format and name; a file row
                    // without a FileMessage does nothing beyond onItemClick.
                    if (fileMessage != null) {
                        String fileUrl = fileMessage.getUrl();
                        String fileFormat = fileMessage.getFormat();
                        FileDownloadActivity.launch(v.getContext(), fileUrl, fileFormat, fileMessage.getName());
                    }
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        if (role != CourseRole.STUDENT) {
            // For non-students the count is the header plus the messages, so an empty list still
            // shows one row.
            return wxtMessages == null ? 1 : wxtMessages.size() + 1;
        }
        return wxtMessages == null ? 0 : wxtMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Stays TIPS when the message or its content is null, so such rows use the tips layout and
        // are never bound.
        int type = TYPE_TIPS;
        if (role != CourseRole.STUDENT) {

            if (position == 0) {
                // Master... 添加的 header 头
                type = TYPE_TIPS;
            } else {
                // Subtract one to skip the header; the message for adapter position p is at list
                // index p - 1.
                WXTMessage wxtMessage = wxtMessages.get(position - 1);
                if (wxtMessage != null) {
                    WXTMessageContent content = wxtMessage.getWxtMessageContent();
                    if (content != null) {
                        type = content.getMessageType();
                    }
                }
            }
        } else {
            WXTMessage wxtMessage = wxtMessages.get(position);
            if (wxtMessage != null) {
                WXTMessageContent content = wxtMessage.getWxtMessageContent();
                if (content != null) {
                    type = content.getMessageType();
                }
            }
        }
        return type;
    }

    /**
     * Cancels the task and the timer, drops any progress messages already queued, then stops and
     * releases the player. Afterwards isPlaying and isPause return false, and a later voice tap
     * builds a new player through ensureMediaPlayer.
     */
    void destroy() {
        if (progressTimer != null) {
            progressTask.cancel();
            progressTimer.cancel();
        }
        if (progressHandler != null) {
            // A null token clears every pending message, so no tick already sent by the timer
            // thread reaches a progress bar after teardown.
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPause() {
        // Requires the player to exist, so it returns false after destroy even if a voice was
        // paused.
        return mediaPlayer != null && isPause;
    }

    /**
     * Shows a plain text explanation; only the text view carries the content tags.
     */
    class TextHolder extends ExplainHolder {

        private TextView tvExplain;

        TextHolder(View itemView) {
            super(itemView);
            tvExplain = ((TextView) itemView.findViewById(R.id.tv_explain));
        }

        @Override
        public void bindWXTMessage(WXTMessage wxtMessage) {
            super.bindWXTMessage(wxtMessage);
            if (wxtMessage != null) {
                WXTMessageContent content = wxtMessage.getWxtMessageContent();
                if (content != null) {
                    String textMessage = content.getTextMessage();
                    tvExplain.setText(textMessage);

                    // Uses the same tag keys that onClick reads; a text tap only reaches
                    // onItemClick, because TYPE_TEXT has no playback or file branch.
                    tvExplain.setTag(R.id.iv_avatar, wxtMessage);
                    tvExplain.setTag(R.id.tv_name, getAdapterPosition());
                    tvExplain.setOnClickListener(ExplainListAdapter.this);
                }
            }
        }
    }

    /**
     * Shows the quoted source message together with either a text reply or a playable voice reply,
     * in one layout.
     */
    class ReplyHolder extends ExplainHolder {
        private LinearLayout llContentRoot;

        private TextView tvSource;
        private TextView tvReply;
        private ImageView ivPlay;
        private ProgressBar progress;
        private TextView tvLength;
        private FrameLayout voiceReplyContainer;
        private ImageView ivUnread;

        ReplyHolder(View itemView) {
            super(itemView);
            llContentRoot = (LinearLayout) itemView.findViewById(R.id.explain_reply_content_root);
            tvSource = ((TextView) itemView.findViewById(R.id.tv_source));
            tvReply = ((TextView) itemView.findViewById(R.id.tv_reply));

            ivPlay = (ImageView) itemView.findViewById(R.id.iv_play);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            tvLength = ((TextView) itemView.findViewById(R.id.length));
            voiceReplyContainer = ((FrameLayout) itemView.findViewById(R.id.voice_reply_container));

            ivUnread = (ImageView) itemView.findViewById(R.id.unread_point);
        }

        @Override
        public void bindWXTMessage(WXTMessage wxtMessage) {
            super.bindWXTMessage(wxtMessage);
            if (wxtMessage != null) {
                WXTMessageContent content = wxtMessage.getWxtMessageContent();
                if (content != null) {
                    llContentRoot.setTag(R.id.iv_avatar, wxtMessage);
                    llContentRoot.setTag(R.id.tv_name, getAdapterPosition());
                    llContentRoot.setOnClickListener(ExplainListAdapter.this);

                    String textMessage = content.getTextMessage();
                    ReplyMessage replyMessage = content.getReplyMessage();
                    if (replyMessage != null) {
                        // Renders as the source sender's name, a line break, then the quoted
                        // content.
                        tvSource.setText(String.format(Locale.getDefault(), "%1$s:\n%2$s", replyMessage.getSourceUserName(), replyMessage.getSourceContent()));
                        // The view type at this position, TYPE_REPLY or TYPE_VOICE_REPLY, decides
                        // which half of the layout is visible.
                        if (ExplainListAdapter.this.getItemViewType(getAdapterPosition()) == ExplainListAdapter.TYPE_REPLY) {
                            tvReply.setVisibility(View.VISIBLE);
                            voiceReplyContainer.setVisibility(View.GONE);
                            tvReply.setText(textMessage);
                        } else {
                            tvReply.setVisibility(View.GONE);
                            voiceReplyContainer.setVisibility(View.VISIBLE);
                            VoiceMessage voiceMessage = content.getVoiceMessage();
                            if (voiceMessage != null) {
                                int seconds = voiceMessage.getSeconds();
                                ViewGroup.LayoutParams layoutParams = progress.getLayoutParams();
                                float baseLength = 40;
                                // Bar width grows with length: 60 dp plus 40 dp per minute.
                                // Example: a 30 s reply gets 60 + 40 × 0.5 = 80 dp.
                                layoutParams.width = DisplayUtil.dip2px(itemView.getContext(), 60 + baseLength * (seconds / 60f));
                                progress.setLayoutParams(layoutParams);
                                tvLength.setText(String.format(Locale.getDefault(), "%1$d\"", seconds));

                                // Playing row: pause icon, bar attached to the handler and reset
                                // to 0 until the next tick sets the real value.
                                if (currentPlayMsgId != null && currentPlayMsgId.equals(voiceMessage.getId())) {
                                    ivPlay.setSelected(true);
                                    ivPlay.setImageResource(R.drawable.icon_reply_voice_pause);
                                    if (progressHandler != null) {
                                        progressHandler.attachProgressView(progress, voiceMessage.getSeconds());
                                    }
                                    progress.setVisibility(View.VISIBLE);
                                    progress.setProgress(0);
                                } else {
                                    ivPlay.setSelected(false);
                                    ivPlay.setImageResource(R.drawable.icon_reply_voice_play);
                                    // The partly played bar stays visible only on the paused row,
                                    // and only while no other voice is current.
                                    if (currentPlayMsgId == null) {
                                        if (currentPausePosition == getAdapterPosition()) {
                                            progress.setVisibility(View.VISIBLE);
                                        } else {
                                            progress.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        progress.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }

                            // The unread dot is shown only for unread voice replies that the
                            // current user did not send.
                            if (!wxtMessage.getHasRead()
                                    && !fromMe(wxtMessage.getSendUserId())) {
                                ivUnread.setVisibility(View.VISIBLE);
                            } else {
                                ivUnread.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Holder for the header row; onBindViewHolder never binds it.
     */
    class TipsHolder extends ExplainHolder {

        TipsHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows a voice explanation with its length, an unread dot and a progress bar whose width
     * follows the length.
     */
    class VoiceHolder extends ExplainHolder {

        private LinearLayout llContentRoot;
        private ImageView ivPlay;
        private ProgressBar progress;
        private TextView tvLength;
        private ImageView ivUnread;

        VoiceHolder(View itemView) {
            super(itemView);
            ivPlay = (ImageView) itemView.findViewById(R.id.iv_play);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            tvLength = ((TextView) itemView.findViewById(R.id.length));
            ivUnread = (ImageView) itemView.findViewById(R.id.unread_point);
            llContentRoot = ((LinearLayout) itemView.findViewById(R.id.explain_voice_content_root));
        }

        @Override
        public void bindWXTMessage(WXTMessage wxtMessage) {
            super.bindWXTMessage(wxtMessage);
            if (wxtMessage != null) {
                WXTMessageContent content = wxtMessage.getWxtMessageContent();
                if (content != null) {
                    llContentRoot.setTag(R.id.iv_avatar, wxtMessage);
                    llContentRoot.setTag(R.id.tv_name, getAdapterPosition());
                    llContentRoot.setOnClickListener(ExplainListAdapter.this);

                    // Unread voices from other users show the dot; the dot state comes only from
                    // the message's read flag.
                    if (!wxtMessage.getHasRead() && !fromMe(wxtMessage.getSendUserId())) {
                        ivUnread.setVisibility(View.VISIBLE);
                    } else {
                        ivUnread.setVisibility(View.INVISIBLE);
                    }
                    final VoiceMessage voiceMessage = content.getVoiceMessage();
                    if (voiceMessage != null) {
                        int seconds = voiceMessage.getSeconds();

                        ViewGroup.LayoutParams layoutParams = progress.getLayoutParams();
                        // Example: a 30 s voice gets 60 + 60 × 0.5 = 90 dp, and a 120 s voice gets
                        // 60 + 60 × 2 = 180 dp.
                        float baseLength = 60;
                        layoutParams.width = DisplayUtil.dip2px(itemView.getContext(), 60 + baseLength * (seconds / 60f));
                        progress.setLayoutParams(layoutParams);

                        tvLength.setText(String.format(Locale.getDefault(), "%1$d\"", seconds));

                        // Playing row: pause icon, bar attached to the handler and reset to 0
                        // until the next tick arrives.
                        if (currentPlayMsgId != null && currentPlayMsgId.equals(voiceMessage.getId())) {
                            ivPlay.setSelected(true);
                            ivPlay.setImageResource(R.drawable.course_voice_pause_icon);
                            if (progressHandler != null) {
                                progressHandler.attachProgressView(progress, voiceMessage.getSeconds());
                            }
                            progress.setVisibility(View.VISIBLE);
                            progress.setProgress(0);
                        } else {
                            ivPlay.setSelected(false);
                            ivPlay.setImageResource(R.drawable.course_voice_play_icon);
                            // Keeps the partly filled bar on the row that was paused by a tap or
                            // by a video starting.
                            if (currentPausePosition == getAdapterPosition()) {
                                progress.setVisibility(View.VISIBLE);
                            } else {
                                progress.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Base holder that fills the sender header (avatar, name, role label) and connects the
     * row-level tap to the adapter.
     */
    public class ExplainHolder extends RecyclerView.ViewHolder {

        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvRole;
        private String boundUserId;

        ExplainHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            tvName = (TextView) itemView.findViewById(R.id.name);
            tvRole = (TextView) itemView.findViewById(R.id.role);
        }

        /**
         * Subclasses call this first. Layouts missing any of avatar, name or role skip the header
         * and the row-level click entirely.
         */
        @CallSuper
        public void bindWXTMessage(WXTMessage wxtMessage) {
            if (tvRole != null && tvName != null && ivAvatar != null) {
                if (wxtMessage != null) {

                    // Any role other than ROLE_TEACHER gets the assistant label.
                    tvRole.setText(wxtMessage.getRole() == WXTMessage.ROLE_TEACHER ? "主讲人" : "助教");
                    Context context = itemView.getContext();
                    if (context instanceof ClassRoomActivity) {
                        final ClassRoomActivity activity = (ClassRoomActivity) context;
                        final String uid = wxtMessage.getSendUserId();
                        // Remembered so that a user lookup finishing after this holder was bound
                        // to another sender is not drawn on the wrong row.
                        boundUserId = uid;
                        // A cached sender is drawn at once; otherwise the activity is asked, and
                        // the name and avatar fill in when the callback arrives.
                        if (userCache.containsKey(uid)) {
                            MicroSchoolUser microSchoolUser = userCache.get(uid);
                            tvName.setText(microSchoolUser.getName());
                            GlideUtils.loadCircle(
                                    itemView.getContext(),
                                    microSchoolUser.getAvatar(),
                                    ivAvatar
                            );
                        } else {
                            // User info is only looked up when the row lives in ClassRoomActivity;
                            // in any other context the name and avatar keep their earlier values.
                            activity.queryUserInfo(new UserModelImpl.OnUserLoadCallBack() {
                                @Override
                                public void onUserLoad(MicroSchoolUser user) {
                                    if (user != null) {
                                        // Cached under the returned user's id, which later binds
                                        // look up by the message's send-user id.
                                        userCache.put(user.getUserId(), user);
                                        if (TextUtils.equals(uid, boundUserId)) {
                                            tvName.setText(user.getName());
                                            GlideUtils.loadCircle(
                                                    itemView.getContext(),
                                                    user.getAvatar(),
                                                    ivAvatar
                                            );
                                        }
                                    }
                                }
                            }, uid);

                        }
                    }

                    ivAvatar.setTag(R.drawable.icon_auto_play_play, wxtMessage);
                    ivAvatar.setOnClickListener(ExplainListAdapter.this);

                    tvName.setTag(R.drawable.icon_auto_play_pause, wxtMessage);
                    tvName.setOnClickListener(ExplainListAdapter.this);

                    // This row-level tag is the first thing onClick checks, so a tap on the row
                    // outside its content views reports onOtherClick.
                    itemView.setTag(R.layout.layout_course_explain_title, wxtMessage);
                    itemView.setOnClickListener(ExplainListAdapter.this);
                }
            }
        }

    }

    /**
     * Shows a file explanation with its name, size string and format icon; a tap on the content
     * opens the download screen through onClick.
     */
    class FileHolder extends ExplainHolder {
        private RelativeLayout rlContentRoot;
        private ImageView ivFormat;
        private TextView tvFileName;
        private TextView tvFileSize;

        FileHolder(View itemView) {
            super(itemView);
            ivFormat = (ImageView) itemView.findViewById(R.id.iv_file_format);
            tvFileName = (TextView) itemView.findViewById(R.id.file_name);
            tvFileSize = ((TextView) itemView.findViewById(R.id.file_size));
            rlContentRoot = ((RelativeLayout) itemView.findViewById(R.id.explain_file_content_root));
        }

        @Override
        public void bindWXTMessage(WXTMessage wxtMessage) {
            super.bindWXTMessage(wxtMessage);
            if (wxtMessage != null) {
                WXTMessageContent content = wxtMessage.getWxtMessageContent();
                if (content != null) {
                    rlContentRoot.setTag(R.id.iv_avatar, wxtMessage);
                    rlContentRoot.setTag(R.id.tv_name, getAdapterPosition());
                    rlContentRoot.setOnClickListener(ExplainListAdapter.this);

                    Context context = itemView.getContext();

                    FileMessage fileMessage = content.getFileMessage();
                    if (fileMessage != null) {
                        tvFileName.setText(fileMessage.getName());
                        tvFileSize.setText(fileMessage.getFileSizeStr(context));
                        String format = fileMessage.getFormat();
                        // The icon resource is chosen by ArchiveUtils from the format string.
                        int resId = ArchiveUtils.getFileIcon(format);
                        ivFormat.setImageResource(resId);
                    }
                }
            }
        }
    }

    /**
     * Shows an image explanation; taps on the image go through a gesture detector, and a separate
     * button opens the full view.
     */
    class ImageHolder extends ExplainHolder {
        private ImageView iv;
        private ImageView ivScale;
        private GestureDetector gestureDetector;

        ImageHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            ivScale = (ImageView) itemView.findViewById(R.id.explain_image_scale);
        }

        @Override
        public void bindWXTMessage(WXTMessage wxtMessage) {
            super.bindWXTMessage(wxtMessage);
            if (wxtMessage != null) {
                WXTMessageContent content = wxtMessage.getWxtMessageContent();
                if (content != null) {
                    final ImageMessage message = content.getImageMessage();
                    if (message != null) {
                        Glide.with(itemView.getContext())
                                .load(message.getUrl())
                                .into(iv);

                        // A new listener and detector are made on each bind, replacing the
                        // previous ones, so touches always act on the message bound last.
                        ImageGestureListener listener = new ImageGestureListener(wxtMessage, getAdapterPosition());
                        gestureDetector = new GestureDetector(itemView.getContext(), listener);
                        // Touches on the image go only to the detector, so the image responds to
                        // single and double taps rather than to onClick.
                        iv.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return gestureDetector.onTouchEvent(event);
                            }
                        });

                        // The scale button opens the same full view as a double tap, using the URL
                        // of the message bound here.
                        ivScale.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = message.getUrl();
                                if (onExplainActionListener != null && url != null) {
                                    onExplainActionListener.onImageScale(url);
                                }
                            }
                        });
                    }
                }

            }
        }

    }

    /**
     * 处理双击和单击，双击查看大图，单击回调 onItemClick
     */
    private class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {

        private WXTMessage message;
        private int adapterPosition;

        ImageGestureListener(WXTMessage message, int adapterPosition) {
            this.message = message;
            this.adapterPosition = adapterPosition;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (onExplainActionListener != null) {
                onExplainActionListener.onItemClick(message);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (onExplainActionListener != null && message != null) {
                WXTMessageContent messageContent = message.getWxtMessageContent();
                if (messageContent != null) {
                    ImageMessage imageMessage = messageContent.getImageMessage();
                    if (imageMessage != null && imageMessage.getUrl() != null) {
                        onExplainActionListener.onImageScale(imageMessage.getUrl());
                    }
                }
            }
            return true;
        }

    }

    /**
     * Shows a video explanation in a NiceVideoPlayer, whose state changes pause a playing voice
     * and track which row is playing video.
     */
    class VideoHolder extends ExplainHolder {

        NiceVideoPlayer niceVideoPlayer;

        VideoHolder(View itemView) {
            super(itemView);
            niceVideoPlayer = (NiceVideoPlayer) itemView.findViewById(R.id.nice_video_player);
        }

        @Override
        public void bindWXTMessage(final WXTMessage wxtMessage) {
            // 禁止回收此 holder
            setIsRecyclable(false);
            super.bindWXTMessage(wxtMessage);
            if (wxtMessage != null) {
                WXTMessageContent content = wxtMessage.getWxtMessageContent();
                if (content != null) {
                    // A new controller is made on each bind; its callbacks capture this bind's
                    // message and this holder's position.
                    WXTMediaController controller = new WXTMediaController(itemView.getContext());
                    controller.setOnPlayerClickListener(new WXTMediaController.OnPlayerClickListener() {
                        @Override
                        public void onPlayerClick(View v) {
                            if (onExplainActionListener != null) {
                                onExplainActionListener.onItemClick(wxtMessage);
                            }
                        }

                        @Override
                        public void onPlayStatusChange(int status) {
                            if (onExplainActionListener != null) {
                                onExplainActionListener.onVideoStateChange(status);
                            }
                            // 视频开始时暂停正在播放的语音
                            if (status == NiceVideoPlayer.STATE_PREPARING || status == NiceVideoPlayer.STATE_PLAYING) {
                                if (isPlaying()) {
                                    int index = getCurrentVoicePlayIndex();
                                    // index already includes the header offset, so it can be
                                    // stored as currentPausePosition and passed straight to
                                    // notifyItemChanged.
                                    if (index != PLAY_POSITION_FINISH && (mediaPlayer != null)) {
                                        currentPlayMsgId = null;
                                        if (mediaPlayer.isPlaying()) {
                                            mediaPlayer.pause();
                                            isPause = true;
                                            stopTimer();
                                            currentPausePosition = index;
                                            currentPauseDuration = mediaPlayer.getCurrentPosition();
                                        }
                                        notifyItemChanged(index);
                                    }
                                }
                            }

                            if (status == NiceVideoPlayer.STATE_PLAYING) {
                                currentPlayVideoIndex = getAdapterPosition();
                            } else {
                                // 非播放状态时重置
                                currentPlayVideoIndex = -1;
                            }
                        }
                    });
                    niceVideoPlayer.setController(controller);
                    niceVideoPlayer.setPlayerType(111);
                    niceVideoPlayer.continueFromLastPosition(false);

                    VideoMessage videoMessage = content.getVideoMessage();
                    if (videoMessage != null) {
                        niceVideoPlayer.setUp(videoMessage.getUrl(), null);
                        String url = videoMessage.getUrl();
                        // Cover image URL: the video URL with any "_mp4" removed and the query
                        // suffix appended. Example: .../a_mp4 becomes
                        // .../a?vframe/jpg/offset/0/rotate/auto.
                        if (url.contains("_mp4")) {
                            url = url.replace("_mp4", "") + "?vframe/jpg/offset/0/rotate/auto";
                        } else {
                            url += "?vframe/jpg/offset/0/rotate/auto";
                        }
                        niceVideoPlayer.setCoverUrl(url);
                    }
                }
            }
        }
    }

    /**
     * Cancels the remaining ticks but leaves the field set; callers build a new Timer before
     * scheduling again.
     */
    private void stopTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /**
     * Makes the shared player ready for a new data source: an existing one is stopped if playing
     * and reset to the idle state that setDataSource needs.
     */
    private void ensureMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
        }
        stopTimer();
        currentPlayMsgId = null;
        // -2 matches no adapter position, so no row shows a paused bar or takes the resume path
        // after a reset.
        currentPausePosition = PAUSE_POSITION_FINISH;
        currentPauseDuration = -1;
        // Redraws the previously started row so it drops its pause icon and hides its bar.
        if (latestPlayPosition != PLAY_POSITION_FINISH) {
            notifyItemChanged(latestPlayPosition);
        }
    }

    /**
     * Returns false for a null sender; otherwise compares it with the current user id from the
     * local contact model.
     */
    private boolean fromMe(String sendUserId) {
        String currentUserId = ModelFactory.getsLocalContactModel()
                .getCurrentUserId();
        return sendUserId != null && sendUserId.equals(currentUserId);
    }

    /**
     * Callbacks to the host screen; every call site in this class checks the listener for null
     * first.
     */
    public interface OnExplainActionListener {
        /**
         * adapterPosition is the position captured when the voice was tapped, header offset
         * included.
         */
        void onVoicePlayFinish(VoiceMessage voiceMessage, int adapterPosition);

        void onOtherClick();

        void saveReadStatus(WXTMessage message);

        void onItemClick(WXTMessage message);

        void onImageScale(String url);

        void onVideoStateChange(int playerState);
    }

    /**
     * Runs on the Timer's own thread and only passes values to progressHandler, leaving the view
     * update to the handler's looper.
     */
    class ProgressTimeTask extends TimerTask {

        private int progress = 0;

        /**
         * Starting offset in milliseconds: 0 for a new play, or the paused position on resume.
         */
        public ProgressTimeTask(int progress) {
            super();
            this.progress = progress;
        }

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = ProgressHandler.WHAT_PROGRESS;
            msg.arg1 = progress;
            progressHandler.sendMessage(msg);
            // Grows by 100 on each run to match the 100 ms schedule period, so arg1 follows the
            // elapsed playback time.
            progress += 100;
        }

        public void reset() {
            progress = 0;
        }
    }

    /**
     * Holds one bar at a time; attaching another row's bar sends later ticks to that bar.
     */
    static class ProgressHandler extends Handler {
        private static final int WHAT_PROGRESS = 0X0001;

        private ProgressBar progressBar;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_PROGRESS:
                    // Ticks that arrive before any bar is attached are dropped.
                    if (progressBar != null) {
                        progressBar.setProgress(msg.arg1);
                    }
                    break;
            }
        }

        void attachProgressView(ProgressBar progressBar, long maxValue) {
            this.progressBar = progressBar;
            // The cast applies to maxValue before the multiplication. Example: a 12 s voice gives
            // a max of 12000, which 120 ticks of 100 ms fill.
            this.progressBar.setMax((int) maxValue * 1000);
        }
    }

}
