/*
 * Records a voice clip from the microphone, lets the user play it back, and then hands the file
 * path and a length in seconds either to ClassRoomActivity or to an OnSendVoiceListener. A single
 * Status value drives the whole flow. onClick and the recorder and player callbacks change it, and
 * updateViewWithStatus both redraws the controls and performs side effects: it starts the recorder
 * on RECORDING and releases the player on any status other than AUDITION. While recording, a
 * background ScheduleTask posts elapsed-time ticks every 100 ms to RecordScheduleHandler on the
 * main thread, which updates the length label or ends the recording at the limit. The volatile
 * shouldCancel flag stops that thread.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.classroom.discuss.DiscussFragment;
import com.bellalia.microschool.view.RecordingView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class VoiceFragment extends Fragment implements View.OnClickListener {

    /**
     * 录制的类型
     */
    public enum VoiceFor {
        /**
         * EXPLAIN sends through ClassRoomActivity.sendExplainVoice on confirm, while REPLY goes to
         * the OnSendVoiceListener instead.
         */
        EXPLAIN,
        REPLY
    }

    public static String TAG = VoiceFragment.class.getSimpleName();
    private static final String VOICE_FOR = "voice_for";
    private RecordingView ivRecord;
    private TextView tvRecordHint;
    private ImageView ivConfirm;
    private ImageView ivCancel;
    private TextView tvVoiceLength;
    /**
     * Written on the main thread and read by the ScheduleTask thread, hence volatile; true makes
     * the ticker loop exit.
     */
    private volatile boolean shouldCancel = false;
    private Status status;
    private MediaPlayer mp;
    private MediaRecorder recorder;
    private String filePath;
    /**
     * Prevents a second MediaRecorder.stop, since a stop can come from the record button, the
     * max-duration info callback or the handler reaching the limit.
     */
    private boolean hasStop = false;

    private int currentLength;
    /**
     * Wall-clock milliseconds of recorder start and stop; confirm converts their difference into
     * whole seconds. Both are -1 until first set.
     */
    private long startTime = -1;
    private long endTime = -1;

    private VoiceFragment.RecordScheduleHandler scheduleHandler;

    public void reset() {
        status = Status.READY;
        updateViewWithStatus();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The handler holds only a weak reference, so a queued tick does not keep a destroyed
        // fragment alive. It is created here on the main thread, so handleMessage runs there.
        scheduleHandler = new VoiceFragment.RecordScheduleHandler(new WeakReference<VoiceFragment>(this));
        return inflater.inflate(R.layout.fragment_voice, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivRecord = (RecordingView) view.findViewById(R.id.voice_record);
        tvRecordHint = (TextView) view.findViewById(R.id.voice_record_hint);
        ivConfirm = (ImageView) view.findViewById(R.id.iv_confirm);
        ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        tvVoiceLength = (TextView) view.findViewById(R.id.tv_voice_length);
        status = Status.READY;
        updateViewWithStatus();
        ivRecord.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        ivConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.voice_record) {
            // Each tap advances READY to RECORDING to FINISH. From FINISH a tap starts playback
            // and moves to AUDITION, and the completion listener returns to FINISH. A tap during
            // AUDITION matches no case and changes nothing.
            switch (status) {
                //开始录音
                case READY:
                    // The recorder is not started here but by updateViewWithStatus at the end of
                    // this branch.
                    status = Status.RECORDING;
                    break;
                //结束录音
                case RECORDING:
                    status = Status.FINISH;
                    // If stopRecording fails it switches to READY itself, and the update below
                    // then redraws READY.
                    stopRecording();
                    break;
                //开始播放
                case FINISH:
                    //停止原有的音频
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            mp.stop();
                        }
                        mp.release();
                        mp = null;
                    }
                    // Plays the same path the recorder wrote to, because getOutputFile caches it.
                    mp = new MediaPlayer();
                    try {
                        mp.setDataSource(getActivity(), Uri.fromFile(new File(getOutputFile())));
                        mp.prepare();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                status = Status.FINISH;
                                updateViewWithStatus();
                            }
                        });
                        mp.start();
                        status = Status.AUDITION;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            updateViewWithStatus();
        } else if (id == R.id.iv_cancel) {
            // The cached filePath is kept, so the next recording overwrites the same file.
            status = Status.READY;
            updateViewWithStatus();
        } else if (id == R.id.iv_confirm) {
            Bundle arguments = getArguments();
            if (arguments == null) return;
            VoiceFor voiceFor = (VoiceFor) arguments.getSerializable(VOICE_FOR);
            if (voiceFor == null) return;
            // Confirm does nothing unless the host activity is a ClassRoomActivity, and that holds
            // even for REPLY.
            if (getActivity() instanceof ClassRoomActivity) {
                ClassRoomActivity activity = (ClassRoomActivity) getActivity();
                // Integer division truncates. For example, a start of 1000 and an end of 13750
                // give 12750 / 1000 = 12 s. Any result above 60 is capped at 60.
                int sec = (int)((endTime - startTime) / 1000);
                if(sec > 60){
                    sec = 60;
                }
                if(voiceFor == VoiceFor.EXPLAIN) {
                    activity.sendExplainVoice(filePath, sec);
                }else {
                    if(onSendVoiceListener != null){
                        onSendVoiceListener.onSendClick(filePath, sec);
                    }
                }
            }
        }
    }

    private OnSendVoiceListener onSendVoiceListener;

    public interface OnSendVoiceListener{
        void onSendClick(String filePath, int sec);
    }

    public void setOnSendVoiceListener(OnSendVoiceListener onSendVoiceListener){
        this.onSendVoiceListener = onSendVoiceListener;
    }

    /**
     * The VoiceFor is kept in the arguments so onClick can read it back.
     */
    public static VoiceFragment newInstance(VoiceFor voiceFor) {
        Bundle args = new Bundle();
        args.putSerializable(VOICE_FOR, voiceFor);
        VoiceFragment fragment = new VoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks two fragment levels up first. If the grandparent is a DiscussFragment it receives the
     * flag and the activity is skipped. Otherwise a ClassRoomActivity host receives it.
     */
    private void setBottomCancelable(boolean flag) {
        if(getParentFragment() != null){
            Fragment parentFragment = getParentFragment();
            Fragment nestParent = parentFragment.getParentFragment();
            if(nestParent instanceof DiscussFragment){
                DiscussFragment discussFragment = (DiscussFragment) nestParent;
                discussFragment.setBottomCancelable(flag);
                return;
            }
        }
        if (getActivity() instanceof ClassRoomActivity) {
            ClassRoomActivity activity = (ClassRoomActivity) getActivity();
            activity.setBottomCancelable(flag);

        }
    }

    /**
     * shouldCancel is set before stopping so the ticker thread ends even if stop throws. On an
     * exception the clip is treated as stopped and the UI returns to READY.
     */
    public void stopRecording() {
        setShouldCancel(true);
        try {
            if (recorder != null && !hasStop) {
                recorder.stop();
                endTime = System.currentTimeMillis();
                hasStop = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasStop = true;
            setCurrentStatus(Status.READY);
        }
    }

    private enum Status {
        READY, RECORDING, FINISH, AUDITION,
    }

    public void setShouldCancel(boolean shouldCancel) {
        this.shouldCancel = shouldCancel;
    }

    public void setCurrentStatus(Status status) {
        this.status = status;
        updateViewWithStatus();
    }

    /**
     * Every call with RECORDING runs startRecordVoice again, so this should run only once per
     * entry into RECORDING.
     */
    private void updateViewWithStatus() {
        switch (status) {
            case READY:
                tvVoiceLength.setVisibility(View.INVISIBLE);
                hideRecordButton();
                tvRecordHint.setText("点击开始说话");
                ivRecord.setKeepScreenOn(false);
                ivRecord.setRecordStatus(RecordingView.RecordStatus.PREPARE);
                // Only READY lets the bottom area be dismissed; every other status locks it.
                setBottomCancelable(true);
                break;
            case RECORDING:
                setBottomCancelable(false);
                tvVoiceLength.setVisibility(View.VISIBLE);
                hideRecordButton();
                tvRecordHint.setText("点击结束录音");
                ivRecord.setKeepScreenOn(true);
                ivRecord.setRecordStatus(RecordingView.RecordStatus.RECORDING);
                startRecordVoice();
                break;
            case FINISH:
                setBottomCancelable(false);
                tvVoiceLength.setVisibility(View.INVISIBLE);
                tvRecordHint.setText("点击试听");
                showRecordButton();
                ivRecord.setRecordStatus(RecordingView.RecordStatus.FINISH);
                break;
            case AUDITION:
                setBottomCancelable(false);
                tvVoiceLength.setVisibility(View.INVISIBLE);
                tvRecordHint.setText("点击试听");
                showRecordButton();
                ivRecord.setRecordStatus(RecordingView.RecordStatus.AUDITION);
                break;
        }

        // Any status except AUDITION releases the player, so cancel, a new recording or the end of
        // playback all stop the audio.
        if(status != Status.AUDITION) {
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.release();
                mp = null;
            }
        }
    }

    private void hideRecordButton() {
        ivCancel.setVisibility(View.INVISIBLE);
        ivConfirm.setVisibility(View.INVISIBLE);
    }

    private void showRecordButton() {
        ivCancel.setVisibility(View.VISIBLE);
        ivConfirm.setVisibility(View.VISIBLE);
    }

    private void startRecordVoice() {
        // The recorder and its info listener are created once and then reused. reset() returns the
        // recorder to its initial state so it can be configured again.
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // The hasStop check avoids a second stop if stopRecording already ran.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        setShouldCancel(true);
                        if (!hasStop) {
                            recorder.stop();
                            endTime = System.currentTimeMillis();
                            hasStop = true;
                        }
                        setCurrentStatus(Status.FINISH);
                    }
                }
            });
        }
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(getOutputFile());
        try {
            //这里多录制100毫秒
            recorder.setMaxDuration(60100);
            recorder.prepare();
            recorder.start();
            // Timing and ticker state are reset only after start succeeds.
            hasStop = false;
            startTime = System.currentTimeMillis();
            setShouldCancel(false);
            setVoiceLength(0);
            new Thread(new ScheduleTask()).start();
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure is reported as a missing microphone permission, and the UI returns
            // to READY.
            setCurrentStatus(Status.READY);
            ToastUtil.showToast(getContext(), "请在设置中开启录音权限");
        }
    }

    /**
     * 获取输出文件
     */
    private String getOutputFile() {
        // The file is created once per fragment instance and named after the current milliseconds.
        // Failures from mkdirs or createNewFile are only logged.
        if (filePath == null) {
            File sdcard = Environment.getExternalStorageDirectory();
            File path = new File(sdcard, "/wxt/voice");
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = new File(path, String.valueOf(System.currentTimeMillis()));
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            filePath = file.getAbsolutePath();
        }
        return filePath;
    }

    /**
     * Length is in milliseconds and the label shows whole seconds, so 2300 is shown as 2''.
     */
    private void setVoiceLength(int length) {
        if (status == Status.RECORDING) {
            tvVoiceLength.setVisibility(View.VISIBLE);
        } else {
            tvVoiceLength.setVisibility(View.INVISIBLE);
        }
        tvVoiceLength.setText(String.format(Locale.getDefault(), "%1$d''", length / 1000));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The recorder is released without an explicit stop.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }
        // Ends any running ticker thread and unlocks the bottom area.
        shouldCancel = true;
        setBottomCancelable(true);
    }

    /**
     * Elapsed time is counted from its own 100 ms sleeps rather than from startTime, so the label
     * can drift from the endTime - startTime value used on confirm.
     */
    private class ScheduleTask implements Runnable {
        private int length = 0;

        @Override
        public void run() {
            try {
                while (true) {
                    // The flag is checked after each sleep, so a stop takes effect within about
                    // 100 ms.
                    Thread.sleep(100);
                    if (shouldCancel) {
                        break;
                    }
                    Message message = Message.obtain();
                    length = length + 100;
                    message.arg1 = length;
                    scheduleHandler.sendMessage(message);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private static class RecordScheduleHandler extends Handler {
        private WeakReference<VoiceFragment> contextReference;

        private RecordScheduleHandler(WeakReference<VoiceFragment> contextReference) {
            this.contextReference = contextReference;
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceFragment context = null;
            if (contextReference != null) {
                context = contextReference.get();
            }

            if (context != null) {
                // At 60100 ms the status is set to FINISH before stopping. If stopRecording then
                // fails, it overrides this with READY.
                int length = msg.arg1;
                //这里多录制100毫秒
                if (length >= 60100) {
                    context.setShouldCancel(true);
                    context.setCurrentStatus(Status.FINISH);
                    context.stopRecording();
                } else {
                    context.setVoiceLength(length);
                }
            }
        }
    }
}
