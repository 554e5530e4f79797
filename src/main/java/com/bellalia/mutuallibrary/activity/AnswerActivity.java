/*
 * Shows a question and lets the user compose and publish an answer to it. The answer is either
 * text with up to MAX_COUNT pictures or a set of recorded voice clips, and the UI keeps the two
 * modes apart. The question comes from the "info" extra, or is fetched by the "topicId" extra
 * through the base class's doInBackground/onSuccess cycle before initData fills the header,
 * summary, pictures, media, attachments, web page and cover. On publish, local pictures or clips
 * are uploaded one at a time, and each success callback starts the next upload. After the last
 * upload, doAnswer posts the text and the collected remote URLs as JSON. A successful answer posts
 * a refresh event, sets RESULT_OK and shows a points dialog whose dismissal finishes the activity.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.entity.Doctor;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.gallery.CustomGalleryActivity;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.imsdk.utils.FileUtil;
import com.bellalia.mutuallibrary.R;
import com.bellalia.qa.WebActivity;
import com.bellalia.qa.activity.PhotoViewerActivity;
import com.bellalia.mutuallibrary.adapter.GridImgAdapter;
import com.bellalia.mutuallibrary.adapter.GridPictureAdapter;
import com.bellalia.mutuallibrary.adapter.MaterialFileListAdapter;
import com.bellalia.mutuallibrary.adapter.SiriAdapter;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.AnswerRequestModel;
import com.bellalia.mutuallibrary.model.AnswerResponse;
import com.bellalia.mutuallibrary.model.AttachmentModel;
import com.bellalia.mutuallibrary.model.ContentModel;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.DeptVo;
import com.bellalia.mutuallibrary.model.FileModel;
import com.bellalia.mutuallibrary.model.PictureModel;
import com.bellalia.mutuallibrary.model.QaEvent;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.model.QuestionDetailResponse;
import com.bellalia.mutuallibrary.model.Supplement;
import com.bellalia.mutuallibrary.utils.AttachUtils;
import com.bellalia.mutuallibrary.utils.PlayVoiceView;
import com.bellalia.mutuallibrary.utils.VoicePlayImpl;
import com.bellalia.mutuallibrary.utils.WeiBoContentTextUtil;
import com.bellalia.mutuallibrary.views.CircleImageView;
import com.bellalia.mutuallibrary.views.CustomGetPointDialog;
import com.bellalia.mutuallibrary.views.MutualView;
import com.bellalia.mutuallibrary.views.RecordButton;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.MimetypesFileTypeMap;

/**
 * 回答问题
 */ 
public class AnswerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code for the gallery pick; onActivityResult reads its "allPath" result.
     */
    private static final int REQUEST_PICK = 1101;
    /**
     * Request code that onSuccess treats as an answer response.
     */
    private final int ANSWER_ARTICLE = 2001;
    /**
     * Request code for loading the question detail by mTopicId; doInBackground and onSuccess both
     * switch on it.
     */
    private final int GET_ARTICLE_DETAIL = 7002;

    /**
     * Question being answered. It is null until the fetch completes when "topicId" is given. It
     * also supplies the points amount for the dialog and the supplement that voice_layout plays.
     */
    private QuestionData mBean;
    private TextView txt_integral, txt_name, txt_position, txt_dept, hospital_txt, txt_time, content_txt, answer_desp;
    private CircleImageView iv_avater;
    private NoScrollerGridView gridView, noscrollgridview;
    private NoScrollerListView file_list, siri_list;
    private RelativeLayout siri_ray;
    private EditText edit_content;
    /**
     * Question id sent as questionId. It comes from the "topicId" extra, and initData overwrites
     * it with mBean.getId().
     */
    private String mTopicId;
    private GridImgAdapter mAdapter;
    /**
     * Remote picture URLs in upload order. Each publish run clears it before uploading, and it
     * becomes the pics of the request.
     */
    private List<String> imgUrlList;
    /**
     * A single instance reused for every publish attempt; prepareParam overwrites its question id
     * and content each time.
     */
    private AnswerRequestModel answerRequestModel;
    private MaterialFileListAdapter mFileAdapter;
    private SiriAdapter mSiriAdapter;
    private CreaterModel mCreator;
    private LinearLayout edit_lay;
    private MutualView cover_img;
    private MutualView video_play;
    private WebView webview;
    private RecordButton record_btn;
    private TextView voice_desp;
    private VoicePlayImpl voicePlayImpl;
    private PlayVoiceView playVoiceView;
    private RelativeLayout voice_layout;
    private ImageView voice_img;
    private TextView voice_time;

    /**
     * Tags a FileUpListener so its callbacks know which counter and which chain to advance.
     */
    public final int UPLOAD_PIC_TXT = 1;
    public final int UPLOAD_AUDIO = 2;
    /**
     * Upper bound on grid entries: pictures plus the trailing placeholder never exceed three after
     * an add.
     */
    public final int MAX_COUNT = 3;
    /**
     * Marker stored as the localImg of the placeholder cell; the code finds that cell by comparing
     * against this value with equals.
     */
    private String ADDPIC = "add";

    /**
     * Grid model. Real pictures come first, and the ADDPIC placeholder is last while fewer than
     * MAX_COUNT pictures are chosen, so a size of 1 means no pictures.
     */
    private ArrayList<PictureModel> selectedPicture = new ArrayList<PictureModel>();

    /**
     * Watches the answer text and shows or hides the voice recording entry, so that text and voice
     * cannot both be used.
     */
    class EditChangedListener implements TextWatcher {
        private EditText editId = null;

        public EditChangedListener(EditText id) {
            this.editId = id;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reacts only when bound to edit_content.
            if (editId == edit_content) {
                String str = edit_content.getText().toString().trim();
                // Blank or whitespace-only text counts as empty here because of the trim.
                if (TextUtils.isEmpty(str)) {
                    // The voice entry is offered again only when there is no text and only the
                    // placeholder is left in the grid.
                    if (selectedPicture.size() == 1) {
                        hideVoice(View.VISIBLE);
                        answer_desp.setText("图文和语音只能选用一种");
                        answer_desp.setVisibility(View.VISIBLE);
                    } else {
                        hideVoice(View.GONE);
                        answer_desp.setText("删除文字和图片后可选用语音输入");
                        answer_desp.setVisibility(View.VISIBLE);
                    }
                } else {
                    hideVoice(View.GONE);
                    answer_desp.setText("删除文字和图片后可选用语音输入");
                    answer_desp.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initClick, because initClick dereferences record_btn, which
        // initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_activity_answer_article);
        setTheme(R.style.ActionSheetStyleiOS7);
        imgUrlList = new ArrayList<String>();
        answerRequestModel = new AnswerRequestModel();
        initView();
        initClick();
        hideKeyBoard();
        // playVoiceView is built after initView. The siri_list row listener only reads it at click
        // time, so this order works.
        voicePlayImpl = new VoicePlayImpl(this, true);
        playVoiceView = new PlayVoiceView(this, voicePlayImpl);
        // mVoiceCount is static and shared by all instances, so it is reset here to start each
        // screen with no recorded clips counted.
        mVoiceCount =0;
    }

    private void initClick() {
        // Registers the recorder callbacks: adding clips, the pressed and released button styles,
        // and stopping playback.
        record_btn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath, int time) {
                // A recording of zero length is dropped.
                if (time > 0) {
                    Supplement bean = new Supplement();
                    bean.setUrl(audioPath);
                    bean.setLongTime(time);
                    bean.setType(2);
                    mVoiceList.add(bean);
                    // A new clip invalidates any earlier upload, so the next publish uploads every
                    // clip again.
                    isUploadSuccess = false;
                    mSiriAdapter.resetData(mVoiceList);
                    mSiriAdapter.notifyDataSetChanged();
                    // Recording a clip hides both the text editor and the picture grid, which
                    // switches the answer to voice mode.
                    edit_lay.setVisibility(View.GONE);
                    noscrollgridview.setVisibility(View.GONE);
                    mVoiceCount++;
                    answer_desp.setText("删除全部语音后可选用图文输入");
                    answer_desp.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void readCancel() {
            }

            @Override
            public void noCancel() {
            }

            @Override
            public void onActionDown() {
                // Pressed style: filled background, white text and the white-on-blue icon.
                record_btn.setBackgroundResource(R.drawable.corner_blue_bg_fourty);
                record_btn.setTextColor(getResources().getColor(R.color.white));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_siri);
                setSiriDrawable(drawable);
            }

            @Override
            public void onActionMove() {

            }

            @Override
            public void onActionUp() {
                // Restores the idle style. The hint is hidden only when no clip has been kept, so
                // a zero-length recording leaves no stale hint.
                record_btn.setBackgroundResource(R.drawable.circle_blue_line);
                record_btn.setTextColor(getResources().getColor(R.color.theme_color));
                Drawable drawable = getResources().getDrawable(R.drawable.siri_blue);
                setSiriDrawable(drawable);
                if(mVoiceCount ==0){
                    answer_desp.setVisibility(View.GONE);
                }

            }

            @Override
            public void stopPlayVoice() {
                // Called by the button to halt any clip that is currently playing.
                if (voicePlayImpl != null) {
                    voicePlayImpl.stopPlay();
                }

            }
        });
    }

    private void setSiriDrawable(Drawable drawable) {
    	// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
    	// its minimum size first.
    	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        record_btn.setCompoundDrawables(drawable, null, null, null);
    }

    private void initView() {
        // Both voice lists are created before any listener can reach them through onClick or the
        // recorder callback.
        mVoiceList = new ArrayList<Supplement>();
        mUpLoadVoiceList = new ArrayList<Supplement>();
        setTitle("添加回答");
        btn_right.setText("发布");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        // This may be null when the activity is opened with "topicId"; initData then waits for the
        // fetched detail.
        mBean = (QuestionData) getIntent().getSerializableExtra("info");
        iv_avater = getViewById(R.id.iv_avater);
        txt_name = getViewById(R.id.txt_name);
        txt_dept = getViewById(R.id.txt_dept);
        hospital_txt = getViewById(R.id.hospital_txt);
        txt_position = getViewById(R.id.txt_position);
        txt_integral = getViewById(R.id.txt_integral);
        content_txt = getViewById(R.id.content_txt);
        gridView = getViewById(R.id.gridView);
        txt_time = getViewById(R.id.txt_time);
        edit_content = getViewById(R.id.edit_content);
        edit_content.addTextChangedListener(new EditChangedListener(edit_content));

        noscrollgridview = getViewById(R.id.img_grid_view);
        noscrollgridview.setOnItemClickListener(this);
        siri_ray = getViewById(R.id.siri_ray);
        siri_ray.setOnClickListener(this);

        // The adapter must exist before initGridView, which pushes the placeholder into it.
        mAdapter = new GridImgAdapter(this, this);
        noscrollgridview.setAdapter(mAdapter);

        answer_desp = getViewById(R.id.answer_desp);
        initGridView();
        record_btn = getViewById(R.id.record_btn);

        voice_desp = getViewById(R.id.voice_desp);
        edit_lay = getViewById(R.id.edit_lay);

        cover_img = getViewById(R.id.cover_img);
        voice_layout = getViewById(R.id.voice_layout);
        voice_layout.setOnClickListener(this);
        voice_img = getViewById(R.id.voice_img);
        voice_time = getViewById(R.id.voice_time);

        video_play = getViewById(R.id.video_play);
        webview = getViewById(R.id.webview);
        file_list = getViewById(R.id.file_list);
        mFileAdapter = new MaterialFileListAdapter(this);
        file_list.setAdapter(mFileAdapter);
        file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttachmentModel model = mFileAdapter.getDataSet().get(position);
                // Attachments of type 1 open their file URL in a web page. Every other type goes
                // to the archive detail screen with request code 1100.
                if (model.getType() == 1) {
                    Intent intent = new Intent(AnswerActivity.this, WebActivity.class);
                    intent.putExtra("URL", model.getFile().getFile_url());
                    startActivity(intent);
                } else {
                    FileModel fileModel = model.getFile();
                    ArchiveItem item = new ArchiveItem(fileModel.getFile_id(), fileModel.getFile_url(), fileModel.getFile_name(),
                            fileModel.getSuffix(), fileModel.getSize());
                    AttachUtils.goArchiveDetailActivity(AnswerActivity.this, 1100, item, "doctorCircle");
                }
            }
        });

        siri_list = (NoScrollerListView) getViewById(R.id.siri_list);
        siri_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each row plays its own clip, so the row's own layout, icon and time views are
                // handed to playVoiceView rather than the header's.
                Supplement data = mSiriAdapter.getDataSet().get(i);
                RelativeLayout voice_layout = (RelativeLayout) view.findViewById(R.id.voice_layout);
                ImageView voice_img = (ImageView) view.findViewById(R.id.voice_img);
                TextView voice_time = (TextView) view.findViewById(R.id.voice_time);
                // The clip URL is passed twice, once as the source and once as the last argument.
                playVoiceView.setVoice(voice_layout, voice_img, voice_time, data.getUrl(), data.getLongTime(), data.getUrl());
            }
        });

        mSiriAdapter = new SiriAdapter(this, this);
        siri_list.setAdapter(mSiriAdapter);

        // With a topic id, the question is fetched asynchronously and initData runs from
        // onSuccess; otherwise the "info" extra is shown at once.
        if (getIntent().hasExtra("topicId")) {
            mTopicId = getIntent().getStringExtra("topicId");
            request(GET_ARTICLE_DETAIL);
        } else {
            initData();
        }

    }

    /**
     * Appends one placeholder cell. Callers must start from an empty selectedPicture, as
     * updateSiri does by clearing it first, or a second placeholder would be added.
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

    /**
     * Requires mBean to be non-null. The header prefers the department over the user, and falls
     * back to the user's doctor profile for title, department and hospital.
     */
    private void initData() {
        mTopicId = mBean.getId();
        if (mBean.getDeptVO() != null) {
            DeptVo dept = mBean.getDeptVO();
            gildeLoadPic(dept.getLogoUrl());
            // Joins department and child name with no separator, using empty text for a blank
            // part. For example, "Cardiology" and "Ward 2" give "CardiologyWard 2".
            txt_name.setText((TextUtils.isEmpty(dept.getDeptName()) ? "" : dept.getDeptName())
                    + (TextUtils.isEmpty(dept.getChildName()) ? "" : dept.getChildName()));
            txt_position.setText("");
            txt_dept.setText("");
            hospital_txt.setText(dept.getHospitalName());
        } else if(mBean.getUser() != null) {
            mCreator = mBean.getUser();
            gildeLoadPic(mCreator.getHeadPicFileName());
            txt_name.setText(mCreator.getName());
            if(mCreator.getDoctor() != null) {
                Doctor doctor = mCreator.getDoctor();
                // A non-empty title is shown after a dash, for example "—Chief".
                txt_position.setText(TextUtils.isEmpty(doctor.getTitle()) ? "" : "—" + doctor.getTitle());
                txt_dept.setText(TextUtils.isEmpty(doctor.getDepartments()) ? "" : doctor.getDepartments());
                hospital_txt.setText(TextUtils.isEmpty(doctor.getHospital()) ? "" : doctor.getHospital());
            }
        }
        if (mBean.getContent() != null) {
            ContentModel contentModel = mBean.getContent();
            if (contentModel.getSummary() != null) {
                content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(contentModel.getSummary(), this, content_txt));
            }

            if (contentModel.getPics() != null) {
                List<String> pics = contentModel.getPics();
                GridPictureAdapter gridImgAdapter = new GridPictureAdapter(this);
                gridView.setAdapter(gridImgAdapter);
                gridImgAdapter.setDataSet(pics);
                gridImgAdapter.notifyDataSetChanged();
                // The grid is shown only when the question has at least one picture.
                if(pics.size() > 0){
                	gridView.setVisibility(View.VISIBLE);
                } else {
                	gridView.setVisibility(View.GONE);
                }
            } else {
            	gridView.setVisibility(View.GONE);
            }

            if (contentModel.getSupplements() != null && !contentModel.getSupplements().isEmpty()) {
                // Only the first supplement is displayed. Type 1 is a video with a first-frame
                // image, and type 2 is a voice clip with its formatted length.
                Supplement mediaModel = contentModel.getSupplements().get(0);

                if (mediaModel.getType() == 1) {
                    video_play.setVisibility(View.VISIBLE);
                    voice_layout.setVisibility(View.GONE);
                    String mVideoUrl = mediaModel.getUrl();
                    String play_first = mediaModel.getFirstFrame();
                    // The supplement's hash code, as a string, is the third argument to addVideo.
                    video_play.addVideo(mVideoUrl, play_first,mediaModel.hashCode()+"");
                } else if (mediaModel.getType() == 2) {
                    video_play.setVisibility(View.GONE);
                    voice_layout.setVisibility(View.VISIBLE);
                    voice_time.setText(TimeUtils.formatTime(mediaModel.getLongTime()));
                }
            } else {
                voice_layout.setVisibility(View.GONE);
                video_play.setVisibility(View.GONE);
            }

            if (contentModel.getAttachments() != null) {
                mFileAdapter.resetData(contentModel.getAttachments());
                mFileAdapter.notifyDataSetChanged();
                file_list.setVisibility(View.VISIBLE);
            } else {
                file_list.setVisibility(View.GONE);
            }

            if (contentModel.getH5Url() != null) {
                webview.loadUrl(contentModel.getH5Url().startsWith("http://") || contentModel.getH5Url().startsWith("https://")
                        ? contentModel.getH5Url() : "http://"
                        + contentModel.getH5Url());
                webview.setVisibility(View.VISIBLE);
            } else {
                webview.setVisibility(View.GONE);
            }
            // The cover is shown only when show is the exact string "true" and a cover URL is
            // present; any earlier cover views are removed first.
            if ("true".equals(contentModel.getShow())) {
                if (TextUtils.isEmpty(contentModel.getCoverUrl())) {
                    cover_img.setVisibility(View.GONE);
                } else {
                    cover_img.removeAllViews();
                    cover_img.addImage(contentModel.getCoverUrl());
                    cover_img.setVisibility(View.VISIBLE);
                }
            } else {
                cover_img.setVisibility(View.GONE);
            }

        }

        // The reward amount is shown followed by its unit text.
        txt_integral.setText(mBean.getAmount() + "学币");
        txt_integral.setVisibility(View.VISIBLE);
        txt_time.setText(TimeUtils.mutual_wechat_comment_str(mBean.getCreateTime()));
    }

    private void gildeLoadPic(String imgUrl) {
        // Loads the avatar from the URL with "-small1" appended, at the source size, caching the
        // source on disk and falling back to the default head image on error.
        Glide.with(this).load(imgUrl + "-small1").diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.ic_default_head)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(iv_avater);
    }

    /**
     * Clips recorded in this screen, holding local file paths.
     */
    private List<Supplement> mVoiceList;
    /**
     * Copy of mVoiceList whose entries are replaced by uploaded remote URLs; it is sent as the
     * answer's supplements.
     */
    private List<Supplement> mUpLoadVoiceList;
    /**
     * Clip counter kept by the recorder callback and updateSiri. It is static, so every instance
     * shares it.
     */
    public static int mVoiceCount = 0;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        // Publish needs text or at least one clip. The progress dialog is shown before any upload,
        // and every success or failure path later dismisses it.
        if (viewId == R.id.btn_right) {
            if (TextUtils.isEmpty(edit_content.getText().toString()) && mVoiceList.size() == 0) {
                ToastUtil.showToast(this, getString(R.string.please_input_content));
                return;
            } else {
            	mDialog.show();
            }
            // Clips already uploaded for the current list (isUploadSuccess) are posted without
            // uploading again.
            if (mVoiceList.size() > 0 && isUploadSuccess) {
                doAnswer();
            } else if (mVoiceList.size() > 0) {
                // Starts a fresh voice chain at index 0 with a new snapshot of the clips. Picture
                // URLs are cleared so a voice answer carries none.
                voiceCount = 0;
                mUpLoadVoiceList.clear();
                mUpLoadVoiceList.addAll(mVoiceList);
                if (imgUrlList != null) {
                    imgUrlList.clear();
                }
                uploadVoice(mVoiceList.get(0).getUrl());
            } else if (!TextUtils.isEmpty(edit_content.getText().toString())) {
                // A text answer sends no voice supplements.
                mUpLoadVoiceList.clear();
                // A size above 1 means at least one real picture. The chain starts at index 0 and
                // relies on count having been reset by the previous run's end or failure.
                if (selectedPicture.size() > 1) {
                    if (imgUrlList != null) {
                        imgUrlList.clear();
                    }
                    uploadImage(selectedPicture.get(0).getLocalImg());
                } else {
                    doAnswer();
                }
            }
        } else if (viewId == R.id.voice_layout) {
            // Plays the question's own first supplement; voice_layout is visible only when that
            // supplement is a voice clip.
            List<Supplement> supplements = mBean.getContent().getSupplements();
            playVoiceView.setVoice(voice_layout, voice_img, voice_time, supplements.get(0).getUrl(), supplements.get(0).getLongTime(),
                    supplements.get(0).getUrl());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_PICK:
                String[] allPath = intent.getStringArrayExtra("allPath");
                if ((null != allPath) && (0 != allPath.length)) {
                    uploadImages(allPath);
                }
                break;
              default:
                  break;
        }
    }

    /**
     * Merges newly picked paths into the grid. The placeholder is removed, the new pictures are
     * appended, and the placeholder is re-added only while there is room. For example, [p1, add]
     * plus two picks gives [p1] → [p1, p2, p3] → [p1, p2, p3, add], which is over MAX_COUNT, so
     * the result is [p1, p2, p3].
     */
    private void uploadImages(String[] arrPath) {
        if ((null != arrPath) && (0 != arrPath.length)) {
            if ((selectedPicture.size() > 0) && (selectedPicture.size() <= MAX_COUNT)) {
                if (selectedPicture.get((selectedPicture.size() - 1)).getLocalImg().equals(ADDPIC)) {
                    selectedPicture.remove(selectedPicture.size() - 1);
                }
            }

            for (int i = 0; i < arrPath.length; i++) {
                PictureModel model = new PictureModel();
                model.setLocalImg(arrPath[i]);
                model.setNetImg("");
                model.setShowDel(true);
                selectedPicture.add(model);
            }
            PictureModel model = new PictureModel();
            model.setLocalImg(ADDPIC);
            model.setNetImg("");
            model.setShowDel(false);
            selectedPicture.add(model);
            if ((selectedPicture.size() > MAX_COUNT)) {
                selectedPicture.remove(selectedPicture.size() - 1);
            }
            mAdapter.resetData(selectedPicture);
            mAdapter.notifyDataSetChanged();
            // The voice entry stays available only while the grid holds nothing but the
            // placeholder.
            if (selectedPicture.size() == 1) {
                hideVoice(View.VISIBLE);
            } else {
                hideVoice(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        String imageUrl;
        // A network URL takes precedence over the local path when the cell has one.
        String netUrl = selectedPicture.get(position).getNetImg();
        String localUrl = selectedPicture.get(position).getLocalImg();
        if (TextUtils.isEmpty(netUrl)) {
            imageUrl = localUrl;
        } else {
            imageUrl = netUrl;
        }
        if (imageUrl.equals(ADDPIC)) {
            // The gallery is limited to the remaining slots. For example, with one picture chosen,
            // 3 − 1 = 2.
            CustomGalleryActivity.openUi(this, true, REQUEST_PICK, MAX_COUNT - getPicNum());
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
     * Removes the picture at position, which should be a real picture (the placeholder is created
     * with showDel false). A placeholder is restored if the grid was full: [p1, p2, p3] minus p2
     * gives [p1, p3, add].
     */
    public void delPic(int position) {
        selectedPicture.remove(position);
        if (!selectedPicture.get((selectedPicture.size() - 1)).getLocalImg().equals(ADDPIC)) {
            PictureModel model = new PictureModel();
            model.setLocalImg(ADDPIC);
            model.setNetImg("");
            model.setShowDel(false);
            selectedPicture.add(model);
            if ((selectedPicture.size() > MAX_COUNT)) {
                selectedPicture.remove(selectedPicture.size() - 1);
            }
        }
        mAdapter.resetData(selectedPicture);
        mAdapter.notifyDataSetChanged();
        // Voice input is offered again only when no pictures remain and the text is empty.
        if (selectedPicture.size() == 1 && TextUtils.isEmpty(edit_content.getText())) {
            hideVoice(View.VISIBLE);
        } else {
            hideVoice(View.GONE);
        }
    }

    /**
     * count is the index of the next picture to upload and voiceCount is the index of the next
     * clip. Both go back to 0 when a chain ends or fails.
     */
    private int count = 0, voiceCount = 0;
    /**
     * True only after every clip in the current list has been uploaded. Recording, deleting or any
     * failure clears it.
     */
    public boolean isUploadSuccess = false;

    private void uploadImage(String path) {
        try {
            File f = new File(path);
            // GIF files are uploaded unchanged. Any other image is compressed at quality 80 first,
            // and the upload then uses the compressed file's path.
            String fileType = new MimetypesFileTypeMap().getContentType(f);
            if (!("image/gif".equals(fileType))) {
                path = FileUtil.compressImage(path, 80);
            }
            UploadEngine7Niu.uploadFileCommon(path, new FileUpListener(path, UPLOAD_PIC_TXT), "community");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            count = 0;
            dismissDialog();
            ToastUtil.showToast(AnswerActivity.this, "图片上传失败,请重试");
        }

    }

    private void uploadVoice(String path) {
        try {
            UploadEngine7Niu.uploadFileCommon(path, new FileUpListener(path, UPLOAD_AUDIO), "community");
        } catch (Exception e) {
            e.printStackTrace();
            voiceCount = 0;
            isUploadSuccess = false;
            dismissDialog();
            ToastUtil.showToast(AnswerActivity.this, "音频上传失败，请重试");
        }
    }

    /**
     * One listener per upload. It keeps the path it was started with so the voice branch can find
     * which clip finished.
     */
    private class FileUpListener implements UploadEngine7Niu.UploadObserver7Niu {
        int mType = 0;
        String path;

        public FileUpListener(String path, int type) {
            this.path = path;
            this.mType = type;
        }

        @Override
        public void onUploadSuccess(String uri) {
            // Picture uploads run in grid order, so imgUrlList keeps that order. With two
            // pictures: count 1 < 2 uploads index 1, then count 2 == 2 resets count and posts the
            // answer.
            if (mType == UPLOAD_PIC_TXT) {
                count++;
                imgUrlList.add(uri);
                // compare against the real picture count, the "add" placeholder is absent when the grid is full
                if (count < getPicNum()) {
                    isUploadSuccess = false;
                    uploadImage(selectedPicture.get(count).getLocalImg());
                } else if (count == getPicNum()) {
                    count = 0;
                    isUploadSuccess = true;
                    doAnswer();
                } else {
                    isUploadSuccess = false;
                }
            } else if (mType == UPLOAD_AUDIO) {
                // mUpLoadVoiceList was filled with addAll from mVoiceList, so both lists must have
                // the same length here. The matched entry is replaced in mUpLoadVoiceList by a new
                // Supplement carrying the returned uri, so the entry in mVoiceList keeps its local
                // path. The next upload reads index voiceCount, which still holds a local path.
                voiceCount++;
                for (int i = 0; i < mVoiceList.size(); i++) {
                    Supplement local = mUpLoadVoiceList.get(i);
                    if (path.equals(local.getUrl())) {
                        Supplement uploaded = new Supplement();
                        uploaded.setUrl(uri);
                        uploaded.setLongTime(local.getLongTime());
                        uploaded.setType(local.getType());
                        mUpLoadVoiceList.set(i, uploaded);
                    }
                }

                // With two clips: voiceCount 1 < 2 uploads mVoiceList index 1, then voiceCount 2
                // == 2 resets the counter and posts the answer.
                if (voiceCount < mVoiceList.size()) {
                    isUploadSuccess = false;
                    uploadVoice(mVoiceList.get(voiceCount).getUrl());
                } else if (voiceCount == mVoiceList.size()) {
                    voiceCount = 0;
                    isUploadSuccess = true;
                    doAnswer();
                } else {
                    isUploadSuccess = false;
                }
            }

        }

        @Override
        public void onUploadFailure(String msg) {
            isUploadSuccess = false;
            if (mType == UPLOAD_PIC_TXT) {
                count = 0;
                dismissDialog();
                ToastUtil.showToast(AnswerActivity.this, "图片上传失败,请重试");
            } else if (mType == UPLOAD_AUDIO) {
                voiceCount = 0;
                dismissDialog();
                ToastUtil.showToast(AnswerActivity.this, "音频上传失败，请重试");
            }
        }

    }

    /**
     * Counts real pictures by ignoring a trailing placeholder. [p1, p2, add] gives 2, and a full
     * grid [p1, p2, p3] gives 3.
     */
    private int getPicNum() {
        int actualSize = selectedPicture.size();
        if ((actualSize > 0) && selectedPicture.get((actualSize - 1)).getLocalImg().equals(ADDPIC)) {
            actualSize--;
        }
        return actualSize;
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case GET_ARTICLE_DETAIL:
                return mAction.getQuestionDetail(mTopicId);
        }
        return super.doInBackground(requsetCode);
    }

    /**
     * Fills the reused model with the question id, the raw (untrimmed) text, the collected picture
     * URLs and the uploaded clip list.
     */
    private AnswerRequestModel prepareParam() {
        answerRequestModel.setQuestionId(mTopicId);

        AnswerRequestModel.Content content = answerRequestModel.new Content();

        content.setMainBody(edit_content.getText().toString());
        content.setPics(imgUrlList);
        content.setSupplements(mUpLoadVoiceList);

        answerRequestModel.setContent(content);

        return answerRequestModel;
    }

    /**
     * The "url" extra, when non-empty, overrides the default answer endpoint.
     */
    private void doAnswer() {
        String url = getIntent().getStringExtra("url");

        if (TextUtils.isEmpty(url)) {
            url = MutualAction.getCommonURL("faq/reply/answer");
        }

        QuiclyHttpUtils.createMap().setRequestJson(prepareParam()).request(url, AnswerResponse.class, new QuiclyHttpUtils.Callback<AnswerResponse>() {

            @Override
            public void call(boolean success, AnswerResponse result, String jsonStr) {
                // A null result shows nothing and only closes the progress dialog.
                if (null != result) {
                    if (result.isSuccess()) {
                        Toast.makeText(AnswerActivity.this, "回答成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ALL));
                        Intent intent = new Intent();
                        // RESULT_OK is set before the dialog, whose dismissal finishes the
                        // activity with that result.
                        setResult(RESULT_OK, intent);
                        // The dialog text depends on whether askUser is the exact string "true".
                        if ((null != result.getData()) && ("true".equals(result.getData().getAskUser()))) {
                            pointDialog("学币明细请点开 我>我的学币 查看");
                        } else {
                            pointDialog("圈子学币明细请管理员至圈子学币查看");
                        }
                    } else {
                        Toast.makeText(AnswerActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                dismissDialog();
            }
        });
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            // Handles an answer response the same way as the doAnswer callback.
            case ANSWER_ARTICLE:
                dismissDialog();
                if (result != null) {
                    AnswerResponse res = (AnswerResponse) result;
                    if (res.isSuccess()) {
                        Toast.makeText(this, "回答成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ALL));
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        if ((null != res.getData()) && ("true".equals(res.getData().getAskUser()))) {
                            pointDialog("学币明细请点开 我>我的学币 查看");
                        } else {
                            pointDialog("圈子学币明细请管理员至圈子学币查看");
                        }
                    } else {
                        Toast.makeText(this, res.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case GET_ARTICLE_DETAIL:
                // The dialog is checked before dismissing because the detail fetch may run without
                // it showing.
                if ((null != mDialog) && (mDialog.isShowing())) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    QuestionDetailResponse res = (QuestionDetailResponse) result;
                    if (res.isSuccess()) {
                        // The fetched question replaces mBean and fills the views; on failure only
                        // a toast appears and the question views stay unfilled.
                        mBean = res.getData();
                        initData();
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
     * Shows the earned amount from mBean. Both cancelling and confirming close the dialog and
     * finish the activity.
     */
    private void pointDialog(String desp) {
        final CustomGetPointDialog pointDialog = new CustomGetPointDialog(this, mBean.getAmount(), desp);
        pointDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                pointDialog.dismiss();
                finish();
            }
        });
        pointDialog.setOnDialogClickListener(new CustomGetPointDialog.OnDialogClickListener() {

            @Override
            public void onDialogResult() {
            	pointDialog.dismiss();
                finish();
            }
        });
        pointDialog.show();
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Lets the base class handle the failure, then closes the progress dialog.
        super.onFailure(requestCode, state, result);
        dismissDialog();
    }


    @Override
    protected void onStop() {
        // Leaving the screen stops voice playback and releases the video player; onPause only
        // suspends it.
        super.onStop();
        if (voicePlayImpl != null) {
            voicePlayImpl.stopPlay();
        }
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        // Frees the voice player and every video player when the activity is destroyed.
        super.onDestroy();
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Shows or hides the voice description and the recording entry together; status is a View
     * visibility constant.
     */
    private void hideVoice(int status) {
        voice_desp.setVisibility(status);
        siri_ray.setVisibility(status);
    }

    /**
     * Refreshes the clip list after a change, stopping playback of the given URL. Any earlier
     * upload is invalidated, and when no clip is left, text and picture input are restored with a
     * grid holding only the placeholder.
     */
    public void updateSiri(List<Supplement> datas,String url) {
        if(playVoiceView != null){
            playVoiceView.stopCurrentVoice(url);
        }
        // The counter is not decremented below zero.
        if(mVoiceCount !=0){
            mVoiceCount--;
        }
        isUploadSuccess = false;
        mSiriAdapter.resetData(datas);
        mSiriAdapter.notifyDataSetChanged();
        if (datas.size() == 0) {
            answer_desp.setText("图文和语音只能选用一种");
            answer_desp.setVisibility(View.VISIBLE);
            edit_lay.setVisibility(View.VISIBLE);
            noscrollgridview.setVisibility(View.VISIBLE);
            selectedPicture.clear();
            initGridView();
        }

    }
    
    /**
     * Hides the soft keyboard for the answer editor's window.
     */
    private void hideKeyBoard(){
    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sets the static RecordButton.isFirstCheck flag to true each time the activity returns to
        // the foreground.
        RecordButton.isFirstCheck = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing releases all players of the older video library and suspends the other one.
        JCVideoPlayer.releaseAllVideos();
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
    }
}
