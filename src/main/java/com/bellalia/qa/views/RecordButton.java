/*
 * Hold-to-record button: pressing starts microphone capture into an AMR file and shows a dialog
 * with a level icon, a seconds counter and a hint, releasing finishes, and releasing after sliding
 * up past a threshold cancels and deletes the file. onTouchEvent drives the flow: ACTION_DOWN
 * gates on the listener, an 800 ms debounce, a per-instance permission probe and a cap of five
 * recordings, then initDialogAndStartRecord builds the path and dialog and startRecording starts
 * MediaRecorder and a polling thread. The thread reports elapsed time, amplitude and timeout as
 * messages to ShowVolumeHandler, which updates the dialog on the handler's thread. finishRecord,
 * cancelRecord and the dialog's dismiss listener all end in stopRecording, which tears down the
 * thread and the recorder.
 */
package com.bellalia.qa.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.AnswerActivity;
import com.bellalia.qa.utils.CheckPermissionUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * <p/>
 * 自定义按钮 用于录音
 */

public class RecordButton extends Button {

    /**
     * Message codes sent by ObtainDecibelThread and handled by ShowVolumeHandler; the three values
     * must stay distinct.
     */
    private final int Volume_What_100 = 100;// 音量改变时的消息标志

    private final int Time_What_101 = 101;// 收到计时器时的消息标志-----录音的语音时长

    private final int CancelRecordWhat_102 = 102;// 在录音超时时结束录音

    private Context mContext;

    /**
     * 录音操作对象
     */
    private MediaRecorder mRecorder;

    /**
     * 录制声音的存放文件的路径
     */

    private String mFilePath = "";

    //是否有权限
    private boolean hasPermission;

    // Whether this instance has probed the permission.
    private boolean permissionChecked;

    //是否第一次检测是否有权限
    public static boolean isFirstCheck = true;
    /**
     * 录制的声音名称
     */
    private String mFileName = "";

    /**
     * 录制后生成的文件
     */
    private String mFile;

    /**
     * 显示音量ImageView的控件
     */
    private ImageView mImageView;

    /**
     * 对话框
     */
    private Dialog mDialog;

    /**
     * 录制时显示消息的的TextView控件
     */
    private TextView mTitleTv;

    /**
     * 显示录制时间的TextView控件
     */
    private TextView mTimeTv;

    /**
     * 显示录制时间的TextView控件
     */
    private TextView mTimeTvS;

    /**
     * 检测音量大小的线程
     */
    private ObtainDecibelThread mthread;

    /**
     * 最小录音时间
     */
    private int MIN_INTERVAL_TIME = 1000;


    /**
     * 最大录音时间
     */
    private int MAX_INTERVAL_TIME = 1000 * 121;

    /**
     * 开始录音时间
     */
    private long mStartTime;

    /**
     * 是否录音完成
     */
    private boolean finishRecord;

    /**
     * finished talk interface
     */
    private OnFinishedRecordListener finishedListener;

    /**
     * 滑动距离判断变量
     */
    private int CANCLE_LENGTH = -200;
    /**
     * 默认文件名前缀
     */
    private String mPrefix = "";

    /**
     * 小于MIN_INTERVAL时的提示语
     */
    private String tooShortToastMessage = "";

    /**
     * called when finished record
     */
    public interface OnFinishedRecordListener {
        /**
         * finished record
         *
         * @param audioPath
         * @param time      the time of record (s)
         */
        public void onFinishedRecord(String audioPath, int time);

        //即将录音            此方法在主线程调用
        public boolean onActionDown();

        //停止录音
        public void onActionUp();

        /**
         * Called on every ACTION_MOVE before the permission and count checks, so it fires even
         * when no recording is running.
         */
        public void onActionMove();

        //停止播放声音
        public void stopPlayVoice();

        //取消录音
        public void readCancel();

        //不取消录音
        public void noCancel();
    }

    /**
     * Each constructor stores the context and calls init, which creates the handler the polling
     * thread posts to; new Handler() binds to the constructing thread's Looper, so the button must
     * be built on a thread that has one.
     */
    public RecordButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Formats the current time to the second, e.g. 2014_05_20_133847; two recordings started in
     * the same second without a set name share the same path.
     */
    private String getCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }

    /**
     * 设置录制的声音文件存放路径
     *
     * @param path 不设置则默认在sd卡的qalibrary目录下
     */
    public void setSavePath(String path) {
        // Empty or null input is ignored and the previous value kept; an empty mFilePath makes
        // recording fall back to getDefaultPath.
        if (!TextUtils.isEmpty(path)) {
            mFilePath = path;
        }
    }

    /**
     * 设置录制的声音文件名称
     *
     * @param pName 不设置则默认为当前时间的字符串（到秒级），如2014_05_20_133847
     *              <p/>
     */
    public void setSaveName(String pName) {
        // Empty or null input is ignored; an empty mFileName makes each recording use
        // getCurrentDate as its name.
        if (!TextUtils.isEmpty(pName)) {
            mFileName = pName;
        }
    }

    /**
     * 默认在sd卡的qalibrary目录下
     */
    private String getDefaultPath() {
        // initDialogAndStartRecord creates this directory with mkdir when absent, which makes only
        // the last level, so its parent must already exist.
        return Environment.getExternalStorageDirectory().getPath() + "/qalibrary";
    }

    /**
     * 默认为前缀加随机UUID
     */
    private String getDefaultName() {
        return mPrefix + "_" + UUID.randomUUID().toString();
    }

    /**
     * 设置最大的录音时间
     *
     * @param time
     */
    public void setMaxIntervalTime(int time) {
        // Milliseconds, default 121000; the polling thread checks it once per 200 ms tick, so the
        // actual stop can come up to one tick later.
        MAX_INTERVAL_TIME = time;
    }

    /**
     * 设置最小录音时间
     *
     * @param time
     */
    public void setMinIntervalTime(int time) {
        // Milliseconds, default 1000; finishRecord discards a recording shorter than this,
        // measured from mStartTime to the release.
        MIN_INTERVAL_TIME = time;

    }

    /**
     * 设置录音时间过短的提示语
     */
    public void setTooShortToastMessage(String pTooShortToastMessage) {
        tooShortToastMessage = pTooShortToastMessage;
    }


    /**
     * set OnFinishedRecordListener
     *
     * @param listener
     */
    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        // Null is allowed; every callback site checks for null first.
        finishedListener = listener;
    }

    /** The recordings the answer screen holds (AnswerActivity's count). */
    protected int voiceCount() {
        return AnswerActivity.mVoiceCount;
    }

    private void init() {
        mVolumeHandler = new ShowVolumeHandler();

    }

    /**
     * 上次按下的时间
     */

    private long lastClickTime = 0;

    /**
     * Consumes every touch event by returning true and never calls super, so the Button's own
     * click and press handling never runs. startY doubles as a flag: -1 marks a press that must
     * not record and makes the later MOVE and UP skip.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The listener can veto a press by returning false from onActionDown; startY -1
                // then blocks the rest of the gesture.
                if (finishedListener != null && !finishedListener.onActionDown()) {
                    startY = -1;
                    break;
                }
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // A press is accepted only if more than MIN_CLICK_DELAY_TIME (800 ms) passed since
                // the last accepted press. Example: accepted at t=1000, a press at t=1500 gives
                // 500, not above 800, so it is rejected and startY becomes -1.
                if (MIN_CLICK_DELAY_TIME < (currentTime - lastClickTime)) {
                    lastClickTime = currentTime;
                    long interval = currentTime - lastClickTime;
                    isAllowClick = true;
                    if (isAllowClick) {
                        // 只在第一次按下时检测录音权限
                        if (isFirstCheck || !permissionChecked) {
                            // isFirstCheck is static and shared by all instances, while
                            // permissionChecked belongs to this instance; once set, hasPermission
                            // is not probed again for this button, so a permission granted later
                            // in settings is not picked up by it.
                            isFirstCheck = false;
                            permissionChecked = true;
                            // A record state of 1 counts as granted. The probe runs on the first
                            // press of each instance.
                            if (CheckPermissionUtils.getInstance().getRecordState() != 1) {
                                hasPermission = false;
                            } else {
                                hasPermission = true;
                            }
                        }
                        if(hasPermission){
                            // At five held recordings the press only shows a toast; MOVE and UP
                            // bail out on the same check, so no dialog or hint appears.
                            if(voiceCount() >= 5){
                                ToastUtil.showToast(mContext,"最多录制5条");
                                break;
                            }
                            // getY is relative to the button, so MOVE and UP compare vertical
                            // travel from the press point, with upward movement giving negative
                            // values.
                            startY = (int) event.getY();
                            mRawY = (int) event.getRawY();
                            initDialogAndStartRecord();
                        }else {
                            if (messageDialog != null && messageDialog.isShowing()) {

                            }
                            // A new prompt is built on each press without permission; its single
                            // button only dismisses it.
                            messageDialog = new MessageDialog(mContext, null, "请在设置中开启录音权限");
                            messageDialog.setBtn1ClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                }
                            });
                            messageDialog.show();
                        }
                    }else {
                        if (toast != null) {
                            toast.setText("请不要过快点击");
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            toast = Toast.makeText(getContext(), "请不要过快点击", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                } else {
                    isAllowClick = false;
                    startY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (finishedListener != null) {
                    finishedListener.onActionUp();
                }
                // Three outcomes: the timeout already finished the recording (finishRecord flag),
                // the finger ended above the cancel threshold, or a normal finish.
                if(hasPermission){
                    if(voiceCount() >= 5){
                        break;
                    }
                    int tempY = (int) event.getY();
                    if (startY < 0) {
                        break;
                    }
                    // Set by the handler when MAX_INTERVAL_TIME expired and finishRecord already
                    // ran; this branch only clears the flag and tidies up, so the recording is not
                    // reported twice.
                    if (finishRecord) {
                        finishRecord = false;
                        stopRecording();
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    } else if (tempY - startY < CANCLE_LENGTH) {
                        // Cancels when the finger ends more than half the button height above the
                        // press point. Example: for a height of 120 px, CANCLE_LENGTH is -60, so
                        // moving from y=50 to y=-20 gives -70 and cancels.
                        // 滑动距离过大，取消录音
                        cancelRecord();
                    } else {
                        finishRecord();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (finishedListener != null) {
                    finishedListener.onActionMove();
                }
                if(hasPermission){
                    if(voiceCount() >= 5){
                        break;
                    }
                    int tempNowY = (int) event.getY();
                    if (startY < 0) {
                        break;
                    }
                    // Same threshold as on UP, so the hint shows what releasing here would do; the
                    // listener gets readCancel or noCancel on every move event, not only when the
                    // state changes.
                    if (tempNowY - startY < CANCLE_LENGTH) {
                        mTitleTv.setText(getContext().getString(R.string.recordbutton_releasing_finger_to_cancal_send));
                        if (finishedListener != null) {
                            finishedListener.readCancel();
                        }
                    } else {
                        mTitleTv.setText(getContext().getString(R.string.recordbutton_finger_up_to_cancal_send));
                        if (finishedListener != null) {
                            finishedListener.noCancel();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (finishedListener != null) {
                    finishedListener.onActionUp();
                }
                // A system-cancelled gesture discards the recording and deletes its file, whether
                // or not permission was granted.
                cancelRecord();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * 按下时的位置
     */
    int startY = 0;
    int mRawY = 0;


    /**
     * 防止重复点击
     **/
    boolean isAllowClick;
    private Toast toast = null;
    //间隔的毫秒数（防止重复点击）
    private int MIN_CLICK_DELAY_TIME = 800;

    /**
     * 当录音回话界面弹出时，录音回话消失的监听
     */
    private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

        // Any dismissal of the recording dialog, including by the back key, stops capture;
        // stopRecording does nothing once the thread and recorder fields are null, so repeat calls
        // after finishRecord or cancelRecord are harmless.
        @Override
        public void onDismiss(DialogInterface dialog) {
            stopRecording();
        }
    };

    // 录音开始时调用
    private void initDialogAndStartRecord() {
        // Playback is stopped through the listener before the microphone is taken.
        if (finishedListener != null) {
            finishedListener.stopPlayVoice();
        }
        // The cancel threshold is recomputed from the button's measured height at every start,
        // replacing the -200 default.
        CANCLE_LENGTH = -(getMeasuredHeight() / 2);
        // 判断文件路径
        String tempFilePath;
        if (TextUtils.isEmpty(mFilePath)) {
            tempFilePath = getDefaultPath();
        } else {
            tempFilePath = mFilePath;
        }
        File file = new File(tempFilePath);
        if (!file.exists()) {
            file.mkdir();
        }

        // 生成文件名
        String tempName = getCurrentDate();
        String tempFileName;
        if (TextUtils.isEmpty(mFileName)) {
            tempFileName = getCurrentDate();
        } else {
            tempFileName = mFileName;
        }

        // Example: default path and no set name give the external storage root plus
        // /qalibrary/2014_05_20_133847.amr; mFile keeps this path after recording, and
        // cancelRecord and the failure paths delete it.
        mFile = tempFilePath + "/" + tempFileName + ".amr";

        // 记录当前时间
        mStartTime = System.currentTimeMillis();

        // 初始化对话框布局
        mDialog = new Dialog(getContext(), R.style.AlertActivity_AlertStyle);
        // A new dialog is built for every recording, and touches outside it do not close it.
        mDialog.setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.qa_record_dialog, null);
        mImageView = (ImageView) v.findViewById(R.id.record_voice_iv);
        mTimeTv = (TextView) v.findViewById(R.id.record_time_tv);
        mTimeTvS = (TextView) v.findViewById(R.id.record_time_tv_s);
        mTitleTv = (TextView) v.findViewById(R.id.record_title_tv);
        mDialog.setContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mDialog.setOnDismissListener(onDismiss);
        startRecording();
        // startRecording leaves mRecorder null when prepare fails, so the dialog appears only when
        // capture really started.
        if (mRecorder != null) {
            mDialog.show();
        }
    }

    // 录音结束
    private void finishRecord() {
        stopRecording();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Example: with the 1000 ms minimum, a release 600 ms after the press is too short, so the
        // toast shows and the file is deleted.
        long intervalTime = System.currentTimeMillis() - mStartTime;
        if (intervalTime < MIN_INTERVAL_TIME) {
            if (toast != null) {
                toast.setText(getContext().getResources().getString(R.string.recordbutton_time_too_short));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            } else {
                toast = Toast.makeText(getContext(), getContext().getResources().getString(R.string.recordbutton_time_too_short), Toast.LENGTH_SHORT);
                toast.show();
            }

            // 删除录音文件
            if (!TextUtils.isEmpty(mFile)) {
                File file = new File(mFile);
                if (file.exists()) {
                    file.delete();
                }
            }

        } else {
            // The reported length is the seconds count the handler last wrote to mTimeTv, not
            // intervalTime; if that text does not parse as an integer, the exception is caught and
            // the listener is not told.
            String timeStr = mTimeTv.getText().toString();
            if (finishedListener != null) {
                String substring = timeStr.substring(0, timeStr.length());
                try {
                    Integer integer = Integer.valueOf(substring);
                    finishedListener.onFinishedRecord(mFile, integer);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 取消录音
    private void cancelRecord() {
        // Unlike finishRecord there is no length check and no listener call; the file is deleted
        // whenever it exists.
        stopRecording();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // 删除录音文件
        if (!TextUtils.isEmpty(mFile)) {
            File file = new File(mFile);
            if (file.exists()) {
                file.delete();
            }
        }

    }

    // 开始录音
    private void startRecording() {
        // A kept recorder is reset for reuse; source, format, encoder and output file must be set
        // in this order before prepare, as MediaRecorder requires.
        if (mRecorder != null) {
            mRecorder.reset();
        } else {
            mRecorder = new MediaRecorder();
        }
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mFile);
        try {
            // A prepare failure releases the recorder and skips start().
            mRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            // startY -1 makes the pending MOVE and UP events skip, and the polling thread is not
            // started.
            startY = -1;
            return;
        }
        mRecorder.start();
        // The polling thread starts only after start(), so its getMaxAmplitude calls hit a running
        // recorder.
        mthread = new ObtainDecibelThread();
        mthread.start();
    }

    // 停止录音
    private void stopRecording() {
        // The thread is stopped first; it also checks running and a local copy of mRecorder on
        // each tick, so it stops touching the recorder once release clears the field.
        if (mthread != null) {
            mthread.exit();
            mthread = null;
        }
        if (mRecorder != null) {
            try {
                mRecorder.setOnErrorListener(null);
                mRecorder.setOnInfoListener(null);
                mRecorder.setPreviewDisplay(null);
                // stop throws RuntimeException when no valid audio was captured, e.g. on a release
                // right after the press; the partial file is then deleted.
                mRecorder.stop();
                mRecorder.reset();
            } catch (RuntimeException e) {
                if (!TextUtils.isEmpty(mFile)) {
                    File file = new File(mFile);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            } finally {
                // The dialog is dismissed on every path, and the recorder is then released and
                // cleared even after an exception.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 获取音量大小的Handler
     */
    private Handler mVolumeHandler;

    /**
     * Runs on the looper the button was built on, so all view updates triggered by the polling
     * thread happen there.
     */
    class ShowVolumeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Volume_What_100:
                    // msg.obj carries the decibel value computed by the thread.
                    int tempVolumeMax = (Integer) msg.obj;
                    setLevel(tempVolumeMax);
                    break;
                case Time_What_101:
                    long nowTime = System.currentTimeMillis();
                    // Elapsed whole seconds.
                    int time = (int) (nowTime - mStartTime) / 1000;

                    // The cast applies to the millisecond difference before the division, e.g.
                    // 7450 ms gives 7.
                    int second = time;
                    mTimeTv.setText(second + "");
                    // From 110 s on, both counter views turn red as a warning before the 121 s
                    // default limit.
                    if (second >= 110) {
                        mTimeTv.setTextColor(mContext.getResources().getColor(R.color.qa_red_cancel_voice_bg));
                        mTimeTvS.setTextColor(mContext.getResources().getColor(R.color.qa_red_cancel_voice_bg));
                    }
                    else {
                        mTimeTv.setTextColor(mContext.getResources().getColor(R.color.black_333333));
                    }
                    break;
                case CancelRecordWhat_102:
                    // The flag makes the pending ACTION_UP skip finishing or cancelling again;
                    // finishRecord then reports the recording if it is long enough.
                    finishRecord = true;
                    finishRecord();
                    break;
            }
        }
    }

    /**
     * 获取音量大小的线程
     */
    private class ObtainDecibelThread extends Thread {

        /**
         * volatile so that exit() called from the UI thread is seen by the loop without other
         * synchronization.
         */
        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // One tick every 200 ms drives the time display, the timeout and the level
                    // icon; an interrupt is only logged and the loop goes on.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The local copy keeps a concurrent stopRecording from nulling the field between
                // the check and the use; a released recorder throws IllegalStateException, which
                // ends the loop.
                MediaRecorder recorder = mRecorder;
                if (recorder == null || !running) {
                    break;
                }
                // Past MAX_INTERVAL_TIME the finish message is sent on every tick until
                // stopRecording calls exit.
                if (System.currentTimeMillis() - mStartTime > MAX_INTERVAL_TIME) {
                    // 超过最大录音时间，结束当前录音
                    mVolumeHandler.sendEmptyMessage(CancelRecordWhat_102);
                }
                // 发送计时时间
                mVolumeHandler.sendEmptyMessage(Time_What_101);
                int x;
                try {
                    // getMaxAmplitude returns the peak since the previous call, and 0 on the first
                    // call.
                    x = recorder.getMaxAmplitude();
                } catch (IllegalStateException e) {
                    break;
                }
                // Zero is skipped because its logarithm is negative infinity; the formula is
                // 20·log10(x), so x=100 gives 40 and x=5000 gives 73.
                if (x != 0) {
                    int db = (int) (20 * Math.log(x) / Math.log(10));
                    Message msg = new Message();
                    msg.obj = db;
                    msg.what = Volume_What_100;
                    mVolumeHandler.sendMessage(msg);
                }
            }
        }

    }

    /**
     * Maps decibels to five images, voice_5 below 30 up to voice_1 above 70; e.g. 40 shows voice_4
     * and 73 shows voice_1, while exactly 30, 45, 60 or 70 match no branch and leave the image as
     * it was.
     */
    private void setLevel(int pLevel) {
        if (pLevel < 30) {
            mImageView.setImageResource(R.drawable.voice_5);
        } else if (pLevel > 30 && pLevel < 45) {
            mImageView.setImageResource(R.drawable.voice_4);
        } else if (pLevel > 45 && pLevel < 60) {
            mImageView.setImageResource(R.drawable.voice_3);
        } else if (pLevel > 60 && pLevel < 70) {
            mImageView.setImageResource(R.drawable.voice_2);
        } else if (pLevel > 70) {
            mImageView.setImageResource(R.drawable.voice_1);
        }
    }

    /**
     * Permission prompt, replaced by a new instance on each press without permission.
     */
    private MessageDialog messageDialog;

}
