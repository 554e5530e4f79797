/*
 * Lets a user answer the question passed in the "info" intent extra, either as text with up to
 * three pictures or as a list of recorded voice clips, then publishes the answer. The two modes
 * exclude each other: switching clears the other mode's content, and recording a clip hides the
 * text and picture areas. Publishing uploads media one file at a time through UploadEngine7Niu,
 * and each FileUpListener success starts the next upload until the last one sends the
 * ANSWER_ARTICLE request. Picture state lives in selectedPicture, whose last entry may be an "add"
 * placeholder cell. Voice state lives in mVoiceList and the SiriAdapter data set.
 */
package com.bellalia.qa.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ChatFaceView;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.imsdk.utils.FileUtil;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.GridImgAdapter;
import com.bellalia.qa.adapter.SiriAdapter;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.model.MediaModel;
import com.bellalia.qa.model.PictureModel;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.utils.PlayVoiceView;
import com.bellalia.qa.utils.VoicePlayImpl;
import com.bellalia.qa.views.CircleImageView;
import com.bellalia.qa.views.CustomGetPointDialog;
import com.bellalia.qa.views.MedicalFaqMediaView;
import com.bellalia.qa.views.RecordButton;
import com.bellalia.wechatpicker.ui.CameraActivity;
import com.bellalia.wechatpicker.widet.SelectDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also listens for taps on the picture grid, through onItemClick, and for QaEvent posts from
 * EventBus, through onEventMainThread.
 */
public class AnswerActivity extends BaseDetailActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * onActivityResult reads the "allPath" string array when a RESULT_OK result arrives with this
     * request code.
     */
    private static final int REQUEST_PICK = 1101;
    private TextView txt_name, txt_time, answer_desp, txt_dept, txt_position, txt_integral;
    private CircleImageView iv_avater;
    private ImageView icon_manage;
    private TextView content_txt;
    private NoScrollerGridView noscrollgridview, gridView;
    /**
     * Static, so its value is shared by every instance. onCreate resets it to zero, each recorded
     * clip adds one, and updateSiri takes one away but never below zero.
     */
    public static int mVoiceCount = 0;//只记录当前留言中语音条数

    private GridImgAdapter mAdapter;
    /**
     * The question being answered, read from the "info" extra. It may be null, which initData
     * guards against, but onSuccess reads its price without a check.
     */
    private QuestionData mBean;
    private CreaterModel mCreator;
    /**
     * Topic id copied from mBean in initData and sent with replyTopic; it stays null when no
     * question was passed.
     */
    private String mTopicId;
    private ImageView btn_face, btn_video, btn_img;
    /**
     * Path of the compressed copy made for the most recent image upload.
     */
    private String mFilePath;
    private LinearLayout edit_lay;
    private NoScrollerListView siri_list;
    private SiriAdapter mSiriAdapter;
    private RecordButton record_btn;
    private RelativeLayout siri_ray;
    private TextView voice_desp;
    private PlayVoiceView playVoiceView;

    MedicalFaqMediaView video_play;
    /**
     * Set when the user taps a clip. While it is true, each TYPE_PLAY_VOICE event starts the next
     * clip, and it is cleared once the last clip is reached.
     */
    boolean autoClick;

    /**
     * Player shared with playVoiceView. It is stopped when recording starts and in onStop, and
     * released in onDestroy.
     */
    private VoicePlayImpl voicePlayImpl;
    private LinearLayout mLayoutOperation;
    private TextView mVoiceChange;
    private RelativeLayout mVoiceLayout;

    private ScrollView scroll_view;
    private boolean showflag;//标示软键盘是否显示
    private SelectDialog dialog;
    VoicePlayImpl mVoicePlayImpl;
    /**
     * Clips in recording order. The voice upload chain reads the next clip from this list by the
     * index voiceCount.
     */
    private List<MediaModel> mVoiceList;
    /**
     * Snapshot of the clip list taken when publishing. Uploaded URLs replace local paths here, and
     * doInBackground serializes it to JSON as the medias field.
     */
    private List<MediaModel> mUpLoadVoiceList;
    private EditText edit_content;

    /**
     * initView must run before initClick and hideKeyBoard, because both use views that initView
     * binds. mVoiceCount is reset here because a static value survives from an earlier screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_article);
        setTheme(R.style.ActionSheetStyleiOS7);
        initView();
        initClick();
        hideKeyBoard();
        voicePlayImpl = new VoicePlayImpl(this, true);
        playVoiceView = new PlayVoiceView(this, voicePlayImpl);
        mVoiceCount = 0;
    }

    /**
     * Request code passed to request() and matched in doInBackground, onSuccess and onFailure.
     */
    private final int ANSWER_ARTICLE = 2001;
    /**
     * Tags a FileUpListener so its success handler takes the picture branch.
     */
    public final int UPLOAD_PIC_TXT = 1;
    /**
     * Tags a FileUpListener so its success handler takes the voice branch.
     */
    public final int UPLOAD_AUDIO = 2;
    /**
     * Upper bound on the size of selectedPicture, counting the placeholder cell when it is
     * present, so the grid never has more than three cells.
     */
    public final int MAX_COUNT = 3;
    public ChatFaceView mChatFaceView;
    /**
     * Marker stored as the local path of the placeholder cell. Every check compares against it
     * with equals.
     */
    private String ADDPIC = "add";


    /**
     * Real pictures come first, followed by at most one placeholder at the end. The image upload
     * chain depends on this order when it indexes by count.
     */
    private ArrayList<PictureModel> selectedPicture = new ArrayList<PictureModel>();
    /**
     * Comma-joined uploaded picture URLs. It is reset to empty at the start of each publish and
     * its trailing comma is stripped before the request.
     */
    private String imgUrls = "";
    /**
     * Number of pictures uploaded so far in the current chain, which is also the index of the next
     * picture to upload. It is reset to zero on completion or failure.
     */
    private int count;
    /**
     * Number of clips uploaded so far in the current chain and the index of the next clip. It is
     * reset on completion or failure.
     */
    private int voiceCount;

    /**
     * Wires the record button, which reports finished clips and lets this screen veto a recording
     * or react to press and release.
     */
    private void initClick() {
        record_btn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath, int time) {
                // A clip reported with zero or negative length is ignored, so it never reaches the
                // list or the counter.
                if (time > 0) {
                    MediaModel bean = new MediaModel();
                    bean.setUrl(audioPath);
                    bean.setLongTime(time);
                    mVoiceList.add(bean);
                    // The adapter's data set is rebuilt from mVoiceList, so the list on screen
                    // always mirrors the recorded clips in order.
                    mSiriAdapter.getDataSet().clear();
                    mSiriAdapter.getDataSet().addAll(mVoiceList);
                    mSiriAdapter.notifyDataSetChanged();

                    // Once a clip exists, the text box and picture grid are hidden, which keeps
                    // the answer in voice mode.
                    edit_lay.setVisibility(View.GONE);
                    noscrollgridview.setVisibility(View.GONE);

                    mVoiceCount++;
                    answer_desp.setText("删除全部语音后可选用图文输入");

                }

            }

            @Override
            public void readCancel() {

            }

            @Override
            public void noCancel() {

            }

            // Returning false refuses to start a recording. That happens when
            // QAHomeActivity.callBackInterface reports isOpen(); otherwise the pressed icon is
            // shown and recording may proceed.
            @Override
            public boolean onActionDown() {

                // 处理其他需要录音的地方占用了麦克风
                boolean flag = true;
                if (QAHomeActivity.callBackInterface != null && QAHomeActivity.callBackInterface.isOpen()) {

                    ToastUtil.showToast(AnswerActivity.this, "麦克风已被占用");
                    flag = false;
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.voice_press_icon);
                    setSiriDrawable(drawable);
                }

                return flag;
            }

            // Restores the normal microphone icon when the press ends.
            @Override
            public void onActionUp() {
                Drawable drawable = getResources().getDrawable(R.drawable.voice_normal_icon);
                setSiriDrawable(drawable);

            }

            @Override
            public void onActionMove() {

            }

            @Override
            public void stopPlayVoice() {
                // 开始录音时关闭播放的语音
                if (voicePlayImpl != null) {
                    voicePlayImpl.stopPlay();
                }


            }
        });
    }

    /**
     * setCompoundDrawables draws a drawable only within bounds already set on it, so the bounds
     * are first set to the drawable's minimum size.
     */
    private void setSiriDrawable(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        record_btn.setCompoundDrawables(null, drawable, null, null);
    }


    /**
     * EventBus delivers each QaEvent to this method on the main thread; registration happens in
     * initView. TYPE_FINISH closes the screen, and TYPE_PLAY_VOICE drives auto-play of the next
     * clip.
     */
    public void onEventMainThread(QaEvent event) {
        if (event.getWhat() == QaEvent.TYPE_FINISH) {
            finish();
        } else if (event.getWhat() == QaEvent.TYPE_REFRESH_ASK_ARTICLE) {
        } else if (event.getWhat() == QaEvent.TYPE_PLAY_VOICE) {
            if (autoClick) {
                // With three clips and mPosition 0, item 1 is clicked next. At mPosition 2, 2 is
                // not less than 3 - 1, so autoClick turns off and playback stops after the last
                // clip.
                if (mPosition != -1 && mPosition < mSiriAdapter.getDataSet().size() - 1) {
                    // performItemClick runs the list's item listener, which moves mPosition to the
                    // new row and keeps autoClick set, so the chain continues with each later
                    // event.
                    siri_list.performItemClick(siri_list.getChildAt(mPosition + 1), mPosition + 1, siri_list.getItemIdAtPosition(mPosition + 1));
                } else {
                    autoClick = false;
                }
            }
        }

    }

    /**
     * Registers for EventBus, which onDestroy undoes, binds all views, turns the right title
     * button into the publish button, and reads the question from the intent.
     */
    private void initView() {
        EventBus.getDefault().register(this);
        mVoicePlayImpl = new VoicePlayImpl(this, false);
        mVoiceList = new ArrayList<MediaModel>();
        mUpLoadVoiceList = new ArrayList<MediaModel>();
        setTitle("回答");

        video_play = (MedicalFaqMediaView) getViewById(R.id.video_play);
        scroll_view = (ScrollView) getViewById(R.id.scroll_view);

        btn_right.setText("发布");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        img_right.setVisibility(View.INVISIBLE);
        mBean = (QuestionData) getIntent().getSerializableExtra("info");
        txt_name = (TextView) getViewById(R.id.txt_name);
        icon_manage = (ImageView) getViewById(R.id.icon_manage);
        iv_avater = (CircleImageView) getViewById(R.id.iv_avater);
        iv_avater.setOnClickListener(this);
        txt_name.setOnClickListener(this);
        content_txt = (TextView) getViewById(R.id.content_txt);
        gridView = (NoScrollerGridView) getViewById(R.id.gridView);
        txt_time = (TextView) getViewById(R.id.txt_time);
        txt_dept = (TextView) getViewById(R.id.txt_dept);
        txt_position = (TextView) getViewById(R.id.txt_position);
        txt_integral = (TextView) getViewById(R.id.txt_integral);
        edit_content = (EditText) getViewById(R.id.edit_content);
        edit_content.addTextChangedListener(new EditChangedListener(edit_content));
        edit_content.setOnClickListener(this);
        noscrollgridview = (NoScrollerGridView) getViewById(R.id.img_grid_view);
        noscrollgridview.setOnItemClickListener(this);

        siri_ray = (RelativeLayout) getViewById(R.id.siri_ray);
        siri_ray.setOnClickListener(this);
        mAdapter = new GridImgAdapter(this, this);
        noscrollgridview.setAdapter(mAdapter);

        answer_desp = (TextView) getViewById(R.id.answer_desp);
        // The placeholder cell is seeded only after mAdapter is attached to the grid.
        initGridView();

        record_btn = (RecordButton) getViewById(R.id.record_btn);
        voice_desp = (TextView) getViewById(R.id.voice_desp);
        edit_lay = (LinearLayout) getViewById(R.id.edit_lay);
        siri_list = (NoScrollerListView) getViewById(R.id.siri_list);
        // Tapping a clip plays it through playVoiceView and arms auto-play from that row onward.
        siri_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                autoClick = true;
                mPosition = position;
                MediaModel data = mSiriAdapter.getDataSet().get(position);
                RelativeLayout voice_layout = (RelativeLayout) view.findViewById(R.id.voice_layout);
                ImageView voice_img = (ImageView) view.findViewById(R.id.voice_img);
                TextView voice_time = (TextView) view.findViewById(R.id.voice_time);

                playVoiceView.setVoice(voice_layout, voice_img, voice_time, data.getUrl(), data.getLongTime(), data.getUrl());

            }
        });
        mSiriAdapter = new SiriAdapter(this, this);
        siri_list.setAdapter(mSiriAdapter);
        btn_face = (ImageView) getViewById(R.id.btn_face);
        btn_face.setOnClickListener(this);

        btn_video = (ImageView) getViewById(R.id.btn_video);
        btn_video.setOnClickListener(this);

        btn_img = (ImageView) getViewById(R.id.btn_img);
        btn_img.setOnClickListener(this);

        // 语音回答
        mVoiceChange = (TextView) getViewById(R.id.voice_Change);
        mVoiceChange.setOnClickListener(this);
        mLayoutOperation = (LinearLayout) getViewById(R.id.layout_operation);

        mChatFaceView = (ChatFaceView) getViewById(R.id.chat_face_view);
        // An emoji is inserted at the cursor, and only while the text box has focus; GIF faces are
        // ignored.
        mChatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {
            @Override
            public void onNormalFaceClick(SpannableString spannableString) {
                if (edit_content.hasFocus()) {
                    edit_content.getText().insert(edit_content.getSelectionStart(), spannableString);
                }
            }

            @Override
            public void onGifFaceClick(String s) {

            }
        });
        mVoiceLayout = (RelativeLayout) getViewById(R.id.voice_layout);
        // Runs after mBean is read, so the topic id and creator come from the intent's question.
        initData();

        // 延迟弹出软键盘
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!mHidKey) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edit_content, InputMethodManager.SHOW_FORCED);
                    showflag = true;
                }
            }
        }, 1000);

    }

    /**
     * Appends one placeholder and does not clear the list first, so callers that want a fresh grid
     * clear selectedPicture before calling it, as changeTxt does.
     */
    private void initGridView() {
        PictureModel model = new PictureModel();
        model.setLocalImg(ADDPIC);
        model.setNetImg("");
        model.setShowDel(false);
        selectedPicture.add(model);
        mAdapter.resetData(selectedPicture);
        mAdapter.notifyDataSetChanged();
    }


    private void initData() {
        final int defaultImg = R.drawable.icon_default_head;
        if (mBean != null) {
            mTopicId = mBean.getId();
            mCreator = mBean.getCreator();
        }
    }

    /**
     * Dispatches by view id after letting the base class handle the click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.btn_right) // 回答
        {
            // Publishing is refused only when the text is empty and there are no clips. Either a
            // clip or some text is enough to go on.
            if (TextUtils.isEmpty(edit_content.getText().toString()) && mSiriAdapter.getDataSet().size() == 0) // 判断内容是否为空
            {
                ToastUtil.showToast(AnswerActivity.this, getString(R.string.please_input_content));
            } else {
                CommonUtils.hideKeyboard(this);
                mDialog.show();

                // Voice takes priority: when clips exist they are uploaded and no pictures are
                // sent, though the current text still goes out with the request.
                if (mSiriAdapter != null && mSiriAdapter.getDataSet() != null && mSiriAdapter.getDataSet().size() > 0) {
                    voiceCount = 0;
                    mUpLoadVoiceList.clear();
                    mUpLoadVoiceList.addAll(mSiriAdapter.getDataSet());

                    imgUrls = "";
                    // Only the first clip is started here; each FileUpListener success uploads the
                    // next clip, and the last one sends the request.
                    uploadVoice(mSiriAdapter.getDataSet().get(0).getUrl());

                } else {
                    // Pictures are uploaded only when there is text. A size above one means the
                    // grid holds at least one real picture besides the placeholder, and with no
                    // pictures the reply is sent at once.
                    if (!TextUtils.isEmpty(edit_content.getText().toString())) {
                        mUpLoadVoiceList.clear();
                        if (selectedPicture.size() > 1) {
                            imgUrls = "";
                            uploadImage(selectedPicture.get(0).getLocalImg());
                        } else {
                            request(ANSWER_ARTICLE);
                        }
                    }
                }

            }

        } else if (v.getId() == R.id.iv_avater || v.getId() == R.id.txt_name) {
            // Tapping the avatar or name hands the creator's user id and head picture to
            // QAHomeActivity.callBackInterface, if one is set.
            if (mBean != null && mBean.getCreator() != null) {
                if (QAHomeActivity.callBackInterface != null) {
                    QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getCreator().getUserId(), mBean.getCreator().getHeadPic());
                }

            }

        } else if (v.getId() == R.id.btn_img) {
            // Any exception from hiding the keyboard is swallowed, so the add menu still opens.
            try {
                CommonUtils.hideKeyboard(this);
            } catch (Exception e) {

            }
            showAddMenu();


        } else if (v.getId() == R.id.btn_face) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // showflag picks the direction: if the keyboard is marked as shown, it is hidden and
            // the face panel opened; otherwise the panel closes and the keyboard is toggled back
            // on.
            if (showflag) {
                // 隐藏键盘
                imm.hideSoftInputFromWindow(edit_content.getApplicationWindowToken(), 0);
                changeChatFaceView(true);
                showflag = false;
            } else {
                mChatFaceView.setVisibility(View.GONE);
                btn_face.setBackgroundResource(R.drawable.qa_emjoy_icon);
                // 显示键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                showflag = true;
            }
        } else if (v.getId() == R.id.btn_video) { // 改成语音回答
            // Switching to voice asks for confirmation only when there is non-blank text or the
            // adapter holds more than the placeholder cell, since those would be discarded.
            int length = edit_content.getText().toString().trim().length();
            List<PictureModel> lists = mAdapter.getDataSet();
            if (length > 0 || lists.size() > 1) {//当前编辑框中有字符或图片
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示:").setMessage("切换至语音回答后当前编辑的图文回答将会被删除，是否继续切换至语音回答").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        changeVoice();
                    }
                }).create().show();
            } else {
                changeVoice();
            }

        } else if (v.getId() == R.id.voice_Change) {
            // Switching back to text asks for confirmation only when clips exist, since changeTxt
            // discards them.
            List<MediaModel> lists = mSiriAdapter.getDataSet();
            if (lists.size() > 0) {//当前编辑框中有语音
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示:").setMessage("切换至图文回答后当前编辑的语音回答将会被删除，是否继续切换至图文回答").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        changeTxt();
                    }
                }).create().show();
            } else {
                changeTxt();
            }

        } else if (v.getId() == R.id.edit_content) {
            // Tapping the text box closes the face panel, restores the face icon and forces the
            // keyboard up.
            mChatFaceView.setVisibility(View.GONE);
            btn_face.setBackgroundResource(R.drawable.qa_emjoy_icon);
            InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edit_content, InputMethodManager.SHOW_FORCED);
            showflag = true;
        }
    }

    /**
     * Sets mHidKey so the delayed keyboard in initView stays hidden, then shows the voice panel,
     * greys the editor background, hides the operation bar and clears the text and picture
     * adapter.
     */
    private void changeVoice() {
        mHidKey = true;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_content.getApplicationWindowToken(), 0);

        changeVoiceView(true);
        scroll_view.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));//编辑框背景色
        showflag = false;

        mLayoutOperation.setVisibility(View.GONE);
        edit_content.setText("");

        mAdapter.removeAll();
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Clears mHidKey, shows the text editor and operation bar, toggles the keyboard, and empties
     * the clip adapter and mVoiceList. selectedPicture is rebuilt to hold only the placeholder.
     */
    private void changeTxt() {
        mHidKey = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mVoiceLayout.setVisibility(View.GONE);
        scroll_view.setBackgroundColor(getResources().getColor(R.color.white));
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        showflag = true;

        mLayoutOperation.setVisibility(View.VISIBLE);
        edit_lay.setVisibility(View.VISIBLE);

        mSiriAdapter.clear();
        mVoiceList.clear();
        selectedPicture.clear();
        initGridView();

    }

    /**
     * True while voice mode is active. It suppresses the delayed keyboard popup.
     */
    private boolean mHidKey = false;

    /**
     * Offers camera or album. The camera starts CameraActivity with request 12346, and the album
     * starts ImageGridActivity with request 32000, limited to the slots left out of three.
     */
    public void showAddMenu() {
        final String[] titles = {"拍照", "从相册选择"};

        dialog = new SelectDialog(AnswerActivity.this, com.cjt2325.cameralibrary.R.style.transparentFrameWindowStyle, new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AnswerActivity.this, CameraActivity.class);
                switch (titles[position]) {
                    case "拍照":
                        intent.putExtra("etra_state", 257);
                        intent.setClass(AnswerActivity.this, CameraActivity.class);
                        startActivityForResult(intent, 12346);
                        break;

                    case "从相册选择":

                        int size = getPicNum();
                        // The limit is three minus the real pictures already chosen. For example,
                        // [p1, p2, add] gives getPicNum 2, so only one more picture may be picked.
                        ImagePicker.getInstance().setSelectLimit(3 - size);
                        Intent intent1 = new Intent(AnswerActivity.this, ImageGridActivity.class);
                        intent1.putExtra("extras_mode", 2);
                        startActivityForResult(intent1, 32000);
                        break;
                }

                if (!isFinishing())
                    dialog.show();
            }
        }, Arrays.asList(titles));

        if (!isFinishing())
            dialog.show();
    }

    /**
     * 切换语音回答与普通回答
     *
     * @param show
     */
    private void changeVoiceView(boolean show) {
        boolean isShow = false;
        if (mVoiceLayout.getVisibility() != View.GONE) {
            isShow = true;
        }
        if (isShow != show) {
            if (show) {
                mVoiceLayout.setVisibility(View.VISIBLE);
                edit_lay.setVisibility(View.GONE);
            } else {
                mVoiceLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 改变表情组件的显示与隐藏
     *
     * @param show
     */
    private void changeChatFaceView(boolean show) {
        boolean isShow = false;
        if (mChatFaceView.getVisibility() != View.GONE) {
            isShow = true;
        }
        if (isShow != show) {
            if (show) {
                btn_face.setBackgroundResource(R.drawable.qa_keyboard_pressed_secret);
                mChatFaceView.setVisibility(View.VISIBLE);
            } else {
                mChatFaceView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Camera and album results come back under three result codes: RESULT_OK for REQUEST_PICK or
     * 12346, ImagePicker.RESULT_CODE_ITEMS for 32000, and 101 for 12346. Every branch passes local
     * paths to uploadImages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String[] all_path = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK:
                    all_path = data.getStringArrayExtra("allPath");
                    if (all_path != null) {
                        if (all_path.length != 0) {
                            noscrollgridview.setVisibility(View.VISIBLE);
                            uploadImages(all_path);
                        }
                    }
                    break;
                case 12346: {
                    String url = data.getStringExtra("path");
                    all_path = new String[]{url};
                    uploadImages(all_path);
                    break;
                }
                default:
                    break;
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) // 多选返回
        {
            if (requestCode == 32000) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // Each picked ImageItem gives its file path, in the order the picker returned
                // them.
                all_path = new String[images.size()];
                for (int i = 0; i < images.size(); i++) {
                    all_path[i] = images.get(i).path;
                }
                if (all_path != null) {
                    if (all_path.length != 0) {
                        noscrollgridview.setVisibility(View.VISIBLE);
                        uploadImages(all_path);
                    }
                }
            }
        } else if (resultCode == 101) {
            if (requestCode == 12346) // 拍照
            {
                String url = data.getStringExtra("path");
                all_path = new String[]{url};
                if (all_path != null) {
                    if (all_path.length != 0) {
                        noscrollgridview.setVisibility(View.VISIBLE);
                        uploadImages(all_path);
                    }
                }
            }

        }

    }

    /**
     * Only adds local paths to the grid; no network upload happens until publish. The trailing
     * placeholder is removed first so that new pictures go before a single fresh placeholder.
     */
    private void uploadImages(String[] all_path) {
        if (all_path != null && all_path.length != 0) {
            // The placeholder is looked for only when the list holds one to MAX_COUNT entries.
            if (selectedPicture.size() > 0 && selectedPicture.size() <= MAX_COUNT) {
                if (selectedPicture.get(selectedPicture.size() - 1).getLocalImg().equals(ADDPIC)) {
                    //FIXME 多选模式下最后一个图片可能是选中了的图片
                    selectedPicture.remove(selectedPicture.size() - 1);
                }
            }

            for (int i = 0; i < all_path.length; i++) {
                PictureModel model = new PictureModel();
                model.setLocalImg(all_path[i]);
                model.setNetImg("");
                model.setShowDel(true);
                selectedPicture.add(model);
            }
            PictureModel model = new PictureModel();
            model.setLocalImg(ADDPIC);
            model.setNetImg("");
            model.setShowDel(false);
            selectedPicture.add(model);


            // Dropping the last entries keeps the list at MAX_COUNT. For example, [p1, add] plus 2
            // new paths gives [p1, p2, p3, add], which trims to [p1, p2, p3], so no add cell is
            // shown once full.
            while (selectedPicture.size() > MAX_COUNT) {
                selectedPicture.remove(selectedPicture.size() - 1);
            }

            mAdapter.resetData(selectedPicture);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A picture's network URL is preferred over its local path. The placeholder opens the add
     * menu, and any other cell opens PhotoViewerActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        String imageUrl;
        String netUrl = selectedPicture.get(position).getNetImg();
        String localUrl = selectedPicture.get(position).getLocalImg();
        if (TextUtils.isEmpty(netUrl)) {
            imageUrl = localUrl;
        } else {
            imageUrl = netUrl;
        }
        if (imageUrl.equals(ADDPIC)) {
            showAddMenu();
        } else {

            Intent intent = new Intent(this, PhotoViewerActivity.class);
            if (imageUrl.startsWith("http")) {
                intent.putExtra("intent_extra_image_url", StringUtils.thumbnailUrl2originalUrl(imageUrl));
            } else {
                intent.putExtra("intent_extra_image_url", "file://" + imageUrl);
            }
            startActivity(intent);
        }

    }

    /**
     * Removes the picture at pos, then restores a trailing placeholder if none is left, trimming
     * to MAX_COUNT. For example, [p1, p2, p3] minus p2 becomes [p1, p3, add].
     */
    public void delPic(int pos) {
        selectedPicture.remove(pos);
        if (!selectedPicture.get(selectedPicture.size() - 1).getLocalImg().equals(ADDPIC)) {
            PictureModel model = new PictureModel();
            model.setLocalImg(ADDPIC);
            model.setNetImg("");
            model.setShowDel(false);
            selectedPicture.add(model);
            if (selectedPicture.size() > MAX_COUNT) {
                selectedPicture.remove(selectedPicture.size() - 1);
            }
        }

        mAdapter.resetData(selectedPicture);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * The placeholder is never uploaded. Any other path is compressed with quality 80 into a new
     * file, whose path is kept in mFilePath, and that file is uploaded to "groupavatar".
     */
    private void uploadImage(String path) {
        try {
            if (!path.equals(ADDPIC)) {
                mFilePath = FileUtil.compressImage(path, 80);
                UploadEngine7Niu.uploadFileCommon(mFilePath, new FileUpListener(path, UPLOAD_PIC_TXT), "groupavatar");
            }
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            // A missing file aborts the whole chain: the counter resets, the progress dialog
            // closes and an error toast is shown.
            count = 0;
            dismissDialog();
            ToastUtil.showToast(AnswerActivity.this, "图片上传失败,请重试");
        }
    }

    /**
     * Uploads one clip to "community" with a listener tagged UPLOAD_AUDIO. Any exception resets
     * voiceCount, closes the progress dialog and stops the chain.
     */
    private void uploadVoice(String path) {
        try {
            // A clip whose URL is already remote is not uploaded again, and the chain moves
            // on to the next clip.
            if (!TextUtils.isEmpty(path)&&(path.startsWith("http://")||path.startsWith("https://"))) {
                new FileUpListener(path, UPLOAD_AUDIO).onUploadSuccess(path);
            } else {
                UploadEngine7Niu.uploadFileCommon(path, new FileUpListener(path, UPLOAD_AUDIO), "community");

            }
        } catch (Exception e) {
            e.printStackTrace();
            voiceCount = 0;
            dismissDialog();
            ToastUtil.showToast(AnswerActivity.this, "音频上传失败,请重试");
        }
    }

    /**
     * Row of the clip last tapped, or -1 before any tap; auto-play advances from it.
     */
    int mPosition = -1;

    /**
     * Keeps the path it was created for and its type, so the success handler can tell which clip
     * to update and which chain to continue.
     */
    private class FileUpListener implements UploadEngine7Niu.UploadObserver7Niu {

        String path;

        int mType = 0;

        public FileUpListener(String path, int type) {
            this.path = path;
            mType = type;
        }

        @Override
        public void onUploadSuccess(String content) {

            // The picture branch counts successes and appends each URL with a trailing comma, in
            // upload order.
            if (mType == UPLOAD_PIC_TXT) {
                count++;

                imgUrls += content + ",";

                // countMax is the number of real pictures: size minus one when the list ends with
                // the placeholder, and the full size when three pictures fill the list. For
                // example, [p1, p2, add] gives 2, and [p1, p2, p3] gives 3.
                int countMax = selectedPicture.size() - 1;

                if (selectedPicture.size() == MAX_COUNT) {
                    if (selectedPicture.get(selectedPicture.size() - 1).getLocalImg().equals(ADDPIC)) {
                        countMax = selectedPicture.size() - 1;
                    } else {
                        countMax = selectedPicture.size();
                    }
                }

                // While pictures remain, the one at index count is uploaded next, which relies on
                // real pictures sitting before the placeholder.
                if (count < countMax) {
                    if (count < selectedPicture.size()) {
                        uploadImage(selectedPicture.get(count).getLocalImg());
                    }
                    return;
                } else if (count == countMax) {
                    count = 0;
                    if (imgUrls.contains(",")) {
                        imgUrls = imgUrls.substring(0, imgUrls.lastIndexOf(","));
                        if (imgUrls.equals(",")) {
                            imgUrls = "";
                        }
                    } else {
                        imgUrls = "";
                    }
                    request(ANSWER_ARTICLE);
                }

            } else if (mType == UPLOAD_AUDIO) {
                // Each entry in the snapshot whose URL equals this listener's original path gets
                // the uploaded URL, so the JSON sent later carries remote addresses.
                voiceCount++;
                for (int i = 0; i < mVoiceList.size(); i++) {

                    if (path.equals(mUpLoadVoiceList.get(i).getUrl())) {
                        mUpLoadVoiceList.get(i).setUrl(content);
                    }
                }

                // With two clips, the first success makes voiceCount 1 and uploads the second; the
                // second success reaches 2, resets the counter and sends the reply.
                if (voiceCount < mVoiceList.size()) {
                    uploadVoice(mVoiceList.get(voiceCount).getUrl());
                    return;
                } else if (voiceCount == mVoiceList.size()) {
                    voiceCount = 0;
                    request(ANSWER_ARTICLE);
                }
            }
        }

        @Override
        public void onUploadFailure(String error) {
            if (mType == UPLOAD_PIC_TXT) {
                count = 0;
                dismissDialog();
                ToastUtil.showToast(AnswerActivity.this, "图片上传失败,请重试");
            } else if (mType == UPLOAD_AUDIO) {
                voiceCount = 0;
                dismissDialog();
                ToastUtil.showToast(AnswerActivity.this, "音频上传失败,请重试");
            }
        }
    }

    /**
     * Counts real pictures by dropping a trailing placeholder. For example, [p1, add] gives 1, and
     * a bare [add] gives 0.
     */
    private int getPicNum() {
        int picNum = selectedPicture.size();
        if (picNum > 0 && selectedPicture.get(picNum - 1).getLocalImg().equals(ADDPIC)) {
            picNum--;
        }
        return picNum;

    }

    /**
     * For ANSWER_ARTICLE it sends the topic id, the raw text, imgUrls and the clip JSON, or an
     * empty string when there are no clips. Other codes go to the base class.
     */
    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case ANSWER_ARTICLE:
                String medias = "";
                if (mUpLoadVoiceList.size() > 0) {
                    medias = JsonMananger.beanToJson(mUpLoadVoiceList);
                }
                return mAction.replyTopic(mTopicId, edit_content.getText().toString(), imgUrls, medias);
            default:
                break;
        }

        return super.doInBackground(requsetCode);
    }

    /**
     * The progress dialog closes in every case. On a successful response it shows a toast,
     * broadcasts TYPE_REFRESH_ALL, sets RESULT_OK and opens the points dialog; otherwise the
     * server's message is shown.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case ANSWER_ARTICLE:

                dismissDialog();
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        Toast.makeText(this, "回答成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ALL));

                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);

                        // Both cancelling and confirming the points dialog close it and finish the
                        // screen, so the result set above reaches the caller.
                        final CustomGetPointDialog dialog = new CustomGetPointDialog(AnswerActivity.this, mBean.getPrice());
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialog.dismiss();
                                finish();
                            }
                        });

                        dialog.setOnDialogClickListener(new CustomGetPointDialog.OnDialogClickListener() {
                            @Override
                            public void onDialogResult() {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();

                    } else {
                        Toast.makeText(this, res.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Lets the base class handle the failure first, then closes the progress dialog for the reply
     * request.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case ANSWER_ARTICLE:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Handles deletion of one clip: stops its playback if playing, takes one off the counter
     * without going below zero, drops it from mVoiceList and shows the given list.
     */
    public void updateSiri(List<MediaModel> datas, MediaModel mediaModel) {

        if (playVoiceView != null) {
            playVoiceView.stopCurrentVoice(mediaModel.getUrl());
        }
        if (mVoiceCount != 0) {
            mVoiceCount--;
        }
        if (mVoiceList != null && mVoiceList.contains(mediaModel)) {
            mVoiceList.remove(mediaModel);
        }

        mSiriAdapter.resetData(datas);
        mSiriAdapter.notifyDataSetChanged();
        if (datas.size() == 0) {
        }
    }

    /**
     * Stops any clip playback when the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (voicePlayImpl != null) {
            voicePlayImpl.stopPlay();
        }

    }

    /**
     * Unregisters from EventBus, which balances the registration in initView, and releases the
     * player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }

    }

    /**
     * Text watcher attached to edit_content in initView; only afterTextChanged does anything.
     */
    class EditChangedListener implements TextWatcher {
        private EditText editId = null;

        public EditChangedListener(EditText id) {
            editId = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editId == edit_content) {
                edit_content.getText().toString().trim();
            }
        }
    }

    private void hideVoice(int gone) {
        siri_ray.setVisibility(gone);
    }

    /**
     * Needs edit_content's window token, so it runs only after initView has bound the view.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
    }

    ;

    /**
     * Sets RecordButton.isFirstCheck to true again each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RecordButton.isFirstCheck = true;
    }

}
