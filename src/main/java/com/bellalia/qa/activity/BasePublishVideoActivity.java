/*
 * Provides the compose screen for a Q&A post made of text with emoji and #topic# tags, a chosen
 * column, and either up to nine images or one video. Pressing send checks the text and column,
 * then hands the attached media to the picker view's upload; the per-item callbacks onNext and
 * uploadCache upload each file, and onComplete passes the uploaded items to sendArticle, which
 * posts everything as one JSON body. When the picker view starts no upload, onClick calls
 * sendArticle directly. The intent's "type" extra selects a plain post, a directed paid question
 * (2) or a reward question (3), which decides the title, price, send label and what happens after
 * success. The draft text is written back on every pause until a send succeeds and clears the
 * `save` flag.
 */
package com.bellalia.qa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ChatFaceView;
import com.bellalia.gallery.CustomGalleryActivity;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.imsdk.utils.FileUtil;
import com.bellalia.qa.R;
import com.bellalia.qa.http.action.QAAction;
import com.bellalia.qa.model.ColumnModel;
import com.bellalia.qa.model.PictureModel;
import com.bellalia.qa.model.PublishSendResponse;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.model.SendModel;
import com.bellalia.qa.utils.DruftUtil;
import com.bellalia.qa.utils.TextChangeWatcher;
import com.bellalia.qa.views.SangPointDialog;
import com.bellalia.qa.views.WeiBoContentTextUtil;
import com.bellalia.wechatpicker.listeners.PhotoUploadInterface;
import com.bellalia.wechatpicker.model.VideoInfoModel;
import com.bellalia.wechatpicker.model.WechatPickerModel;
import com.bellalia.wechatpicker.ui.CameraActivity;
import com.bellalia.wechatpicker.widet.SelectDialog;
import com.bellalia.wechatpicker.widet.WechatPickerAdapter;
import com.bellalia.wechatpicker.widet.WechatPickerView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 发布内容
 */
public class BasePublishVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PhotoUploadInterface, HttpManager.OnHttpListener {

    private ImageView btn_img;

    /**
     * Older picture list that always ends with the "add" placeholder entry created in initView;
     * only onItemClick and getPicNum read it, while the attachments actually sent come from
     * wechatPickerView.
     */
    private ArrayList<PictureModel> selectedPicture;

    /**
     * Request code routed through doInBackground, onSuccess(int, Object) and onFailure(int, int,
     * Object); the send button itself goes through sendArticle instead.
     */
    private final int SEND_ARTICLE = 6001;
    private static final int ADD_PHOTO_OR_VIDEO = 10000;
    public EditText edit_content;

    /***
     * 从相册选择图片的requestCode
     **/
    private static final int REQUEST_PICK = 1101;

    private static final int REQUEST_JUMP_LOGIN = 8801;

    private Context mContext;
    private ImageView btn_face;
    /**
     * Marker stored as the local path of the placeholder entry so it can be told apart from real
     * pictures.
     */
    private String ADDPIC = "add";

    /**
     * Question type sent to the server: "1" plain post, "2" directed question, "3" reward
     * question, chosen from mType in initView.
     */
    private String type = "1";
    private String toUserId = "";
    private String price = "";
    private int mType;
    /**
     * Defaults to 2 and is replaced by the intent's "secret" extra; it is sent as a string.
     */
    private int secret = 2;
    private List<String> mTagList;
    private LinearLayout layout_operation;
    private String text;
    ImageView btn_video;

    String id;
    public ChatFaceView mChatFaceView;

    /**
     * Reset to empty before each send and passed as a string to the background submit path.
     */
    private String imgUrls = "";
    private String videoUrl;

    private int count = 0;
    TextView tv_choicecolumn;//专栏
    RelativeLayout rl_choicecolumn;//专栏
    private WechatPickerView wechatPickerView;

    private SendModel mSendModel;
    private boolean mFromSearchTag;

    ImageView btn_selecttab;//标签

    /**
     * True while the soft keyboard is the input mode, false while the emoji panel replaces it; the
     * face button and the column-result handler both read it.
     */
    boolean showflag;
    private InputMethodManager mInputManager;
    private String userId;
    private String userType;

    /**
     * 专栏管理Activity的Request
     */
    public static final int COLUMN_MANAGE_REQUEST = 1;
    /**
     * 专栏管理Activity的Result
     */
    public static final int COLUMN_MANAGE_RESULT = 2;

    public static final int LAB_MANAGE_REQUEST = 3;

    public static final int REQUEST_TOPIC_SEARCH = 1011;
    public static final String TOPIC_TAG = "topic_tag";

    String selectText = "";
    private boolean isUpdataText = true;
    /**
     * Column id that the post goes to, seeded from the home page and replaced by the column
     * picker; sending is refused while it is empty or one of the ALL, REWARD or MATERIAL ids.
     */
    String comeFromId = "";

    String comeFromName = "";

    /**
     * Cleared once a send succeeds so that onPause does not write the just-deleted draft back.
     */
    boolean save = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_layout);
        // Created before initView because initView appends the placeholder entry to it.
        selectedPicture = new ArrayList<PictureModel>();
        mContext = this;
        initView();
    }

    private void initView() {
        showflag = true;
        save = true;
        layout_head.setBackgroundColor(getResources().getColor(R.color.white));
        setTitleColors(getResources().getColor(R.color.black));
        mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        edit_content = (EditText) getViewById(R.id.edit_content);
        edit_content.setOnClickListener(this);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        // Restores any saved draft of the send type into the editor before other views are set up.
        DruftUtil.setDraftText(this, edit_content, DruftUtil.TYPE_SEND);
        DruftUtil.saveDruft(this, edit_content, DruftUtil.TYPE_SEND);
        btn_face = (ImageView) getViewById(R.id.btn_face);
        btn_face.setOnClickListener(this);
        btn_video = (ImageView) getViewById(R.id.btn_video);
        btn_video.setOnClickListener(this);
        btn_img = (ImageView) getViewById(R.id.btn_img);
        btn_selecttab = (ImageView) getViewById(R.id.btn_selecttab);
        btn_selecttab.setOnClickListener(this);
        btn_img.setOnClickListener(this);
        tv_choicecolumn = (TextView) findViewById(R.id.tv_choicecolumn);
        rl_choicecolumn = (RelativeLayout) findViewById(R.id.rl_choicecolumn);
        rl_choicecolumn.setOnClickListener(this);
        wechatPickerView = (WechatPickerView) findViewById(R.id.photo_add_view);
        wechatPickerView.setUiAndListener(this, this);
        wechatPickerView.setRemoveListener(new WechatPickerAdapter.RemoveItem() {
            @Override
            public void remove() {
                refreshWechat();
            }
        });
        // Placeholder entry for the "add picture" cell; it has no network URL and no delete
        // button.
        PictureModel model = new PictureModel();
        model.setLocalImg(ADDPIC);
        model.setNetImg("");
        model.setShowDel(false);
        selectedPicture.add(model);

        // The column label is only prefilled when the home page shows a concrete column, meaning
        // its id is set, is not ALL, REWARD or MATERIAL, and its position is not 3; comeFromId is
        // still copied below in every case, so the send check decides later.
        if (!TextUtils.isEmpty(QAHomeActivity.id) && !QAHomeActivity.id.equals(QAAction.ALL) && !QAHomeActivity.id.equals(QAAction.REWARD) && QAHomeActivity.position != 3 && !QAHomeActivity.id.equals(QAAction.MATERIAL)) {
            tv_choicecolumn.setText(QAHomeActivity.column);
            tv_choicecolumn.setTextColor(getResources().getColor(R.color.blue_3cbaff));
        }
        comeFromId = QAHomeActivity.id;
        comeFromName = QAHomeActivity.column;
        layout_operation = (LinearLayout) getViewById(R.id.layout_operation);
        secret = getIntent().getIntExtra("secret", 2);
        mChatFaceView = (ChatFaceView) getViewById(R.id.chat_face_view);
        setBtnRightColor(R.color.blue_3cbaff);
        // Inserts a normal emoji at the cursor only while the editor has focus; GIF faces are
        // ignored here.
        mChatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {
            @Override
            public void onGifFaceClick(String imgName) {

            }

            @Override
            public void onNormalFaceClick(SpannableString sp) {
                if (edit_content.hasFocus()) {
                    edit_content.getText().insert(edit_content.getSelectionStart(), sp);
                }
            }
        });

        // mType 3 makes a reward question with a price from the intent; mType 2 adds a target user
        // and an intent title; any other value, including the default 0, is a plain post.
        mType = getIntent().getIntExtra("type", 0);
        btn_right.setTextColor(getResources().getColor(R.color.color_0b92ff));
        if (mType == 3) {
            tv_title.setText("编辑悬赏提问");
            btn_right.setText("支付并发送");
            type = "3";
            price = getIntent().getStringExtra("price");
        } else if (mType == 2) {
            tv_title.setText(getIntent().getStringExtra("title"));
            price = getIntent().getStringExtra("price");
            toUserId = getIntent().getStringExtra("userId");
            btn_right.setText("支付并发送");
            type = "2";
        } else {
            tv_title.setText("发帖");
            btn_right.setText(getString(R.string.send));
            type = "1";
        }
        edit_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch itself, so cursor
                // placement and the click listener keep working after focus is requested.
                edit_content.requestFocus();
                return false;
            }
        });
        loadLastPageImg();

        // Shows the keyboard one second after creation; the flag value 2 matches
        // InputMethodManager.SHOW_FORCED.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//键盘输入框
                inputManager.showSoftInput(edit_content, 2);
            }
        }, 1000);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Ties the editor's focusability to window focus, so it can only take focus while this
        // window is in front.
        edit_content.setFocusable(hasFocus);
        edit_content.setFocusableInTouchMode(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Clears the collected tags, then replaces the whole editor text with the version built by
     * WeiBoContentTextUtil from sourceStr; a position of zero or less leaves the cursor where
     * setText puts it, and the topic-search result passes -1 and moves the cursor to the end
     * itself.
     */
    public void updataTopic(String sourceStr, int position) {
        if (mTagList == null) {
            mTagList = new ArrayList<String>();
        } else {
            mTagList.clear();
        }
        edit_content.setText(WeiBoContentTextUtil.getEditContent(sourceStr, mContext));
        if (position > 0) {
            edit_content.setSelection(position);
        }
    }

    /**
     * Acts only when the requested state differs from the panel's current visibility; hiding
     * leaves the face button icon unchanged, so callers reset it.
     */
    private void changeChatFaceView(boolean isShow) {
        boolean curShow = mChatFaceView.getVisibility() != View.GONE;
        if (curShow != isShow) {
            if (isShow == true) {
                btn_face.setBackgroundResource(R.drawable.qa_keyboard_pressed_secret);
                mChatFaceView.setVisibility(View.VISIBLE);
            } else {
                mChatFaceView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_face) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//键盘输入框
            // Toggles between modes: the first press hides the keyboard and shows the emoji panel,
            // the next press hides the panel, restores the emoji icon and toggles the keyboard
            // back.
            if (showflag) {
                mInputManager.hideSoftInputFromWindow(edit_content.getApplicationWindowToken(), 0);
                changeChatFaceView(true);
                showflag = false;
            } else {
                mChatFaceView.setVisibility(View.GONE);
                btn_face.setBackgroundResource(R.drawable.qa_emjoy_icon);
                mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                showflag = true;
            }
        } else if (v.getId() == R.id.btn_left) {
            CommonUtils.hideKeyboard(this);
            finish();
        } else if (v.getId() == R.id.btn_right) {
            CommonUtils.hideKeyboard(this);
            // Send path: empty text and a missing or aggregate column are rejected with a toast
            // before any upload or network work starts.
            text = edit_content.getText().toString();
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showToast(this, R.string.please_input_article_content);
                return;
            }
            if (TextUtils.isEmpty(comeFromId) || comeFromId.equals(QAAction.ALL) || comeFromId.equals(QAAction.REWARD) || comeFromId.equals(QAAction.MATERIAL)) {
                ToastUtil.showToast(this, R.string.please_input_column);
                return;
            }
            // Clears the per-send state so a retry after a failure starts from empty.
            imgUrls = "";
            count = 0;
            mDialog.show();
            // When startUpload returns true the method stops here and the send continues from the
            // upload callbacks below.
            if (wechatPickerView.startUpload()) {
                return;
            }
            List<WechatPickerModel> list = wechatPickerView.getDatas();
            // With no upload started, the first item's video info, or null when the list is empty,
            // and the upload ids of all items go straight to sendArticle.
            sendArticle(list.isEmpty() ? null : list.get(0).getVideoInfo(), getImgUrlss(list));
        } else if (v.getId() == R.id.rl_choicecolumn) {
            CommonUtils.hideKeyboard(this);
            Intent inttColumn = new Intent(this, SelectColumnActivity.class);
            inttColumn.putExtra("columnId", "" + comeFromId);
            startActivityForResult(inttColumn, COLUMN_MANAGE_REQUEST);
        } else if (v.getId() == R.id.btn_selecttab) {
            CommonUtils.hideKeyboard(this);
            Intent toTagList = new Intent(this, TopicTagSearchActivity.class);
            this.startActivityForResult(toTagList, REQUEST_TOPIC_SEARCH);
        } else if (v.getId() == R.id.btn_video) {
            try {
                CommonUtils.hideKeyboard(this);
            } catch (Exception e) {
            }
            showAddMenu(false);
        } else if (v.getId() == R.id.btn_img) {
            try {
                CommonUtils.hideKeyboard(this);
            } catch (Exception e) {
            }
            showAddMenu(true);
        } else if (v.getId() == R.id.edit_content) {
            mChatFaceView.setVisibility(View.GONE);
            btn_face.setBackgroundResource(R.drawable.qa_emjoy_icon);
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//键盘输入框
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(edit_content, 2);
            showflag = true;
        }
    }

    /**
     * The parameter shadows the field of the same name: true builds the photo menu, whose first
     * entry is "拍照", and false the video menu, whose first entry is "拍摄".
     */
    public void showAddMenu(final boolean showflag) {
        final String[] pictureItems = new String[]{showflag ? "拍照" : "拍摄", "从相册选择"};
        dialog = new SelectDialog(this, com.cjt2325.cameralibrary.R.style.transparentFrameWindowStyle, new SelectDialog.SelectDialogListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent;
                // Both camera entries open CameraActivity with request 12346 and differ only in
                // the state extra, 257 for photo and 258 for video.
                switch (pictureItems[position]) {
                    case "拍照":
                        intent = new Intent(BasePublishVideoActivity.this, CameraActivity.class);
                        intent.putExtra("etra_state", 257);
                        intent.setClass(BasePublishVideoActivity.this, CameraActivity.class);
                        startActivityForResult(intent, 12346);
                        break;
                    case "拍摄":
                        intent = new Intent(BasePublishVideoActivity.this, CameraActivity.class);
                        intent.putExtra("etra_state", 258);
                        intent.setClass(BasePublishVideoActivity.this, CameraActivity.class);
                        startActivityForResult(intent, 12346);
                        break;
                    case "从相册选择":
                        intent = null;
                        int selectCount =
                                wechatPickerView.getAddAdapter().getDataLists().size();

                        // Caps the album pick so that picked plus existing items stay at nine;
                        // with three items attached the limit becomes 6.
                        ImagePicker.getInstance().setSelectLimit(9 - selectCount);
                        // Photo mode asks for mode 2 under request 32000; video mode turns off
                        // image selection and asks for mode 1 under request 31000, and
                        // onActivityResult matches these codes.
                        if (showflag) {
                            intent = new Intent(BasePublishVideoActivity.this, ImageGridActivity.class);
                            intent.putExtra("extras_mode", 2);
                            startActivityForResult(intent, 32000);
                        } else {
                            intent = new Intent(BasePublishVideoActivity.this, ImageGridActivity.class);
                            ImagePicker.getInstance().setImageSelect(false);
                            intent.putExtra("extras_mode", 1);
                            startActivityForResult(intent, 31000);
                        }
                        break;
                }
                // Dismisses only while the activity is alive, so a finishing activity does not
                // touch a dialog whose window is going away.
                if (!BasePublishVideoActivity.this.isFinishing()) {
                    dialog.dismiss();
                }
            }
        }, Arrays.asList(pictureItems));
        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 全局变量
     */
    SelectDialog dialog;

    /**
     * Counts real pictures by dropping the trailing "add" placeholder; with three pictures plus
     * the placeholder the list size is 4 and the result is 3.
     */
    private int getPicNum() {
        int num = selectedPicture.size();
        if (num > 0 && selectedPicture.get(num - 1).getLocalImg().equals(ADDPIC)) {
            num--;
        }
        return num;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker view gets the first chance at every result; if it consumes the result, this
        // method returns without calling refreshWechat.
        if (wechatPickerView.onActivityResult_2(requestCode, resultCode, data)) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case COLUMN_MANAGE_REQUEST:
                    // Column picker result: id is also what the background submit path sends, and
                    // an aggregate column only greys the label while keeping the old text.
                    ColumnModel item = (ColumnModel) data.getSerializableExtra("item");
                    id = item.getId();
                    comeFromId = id;
                    if (comeFromId.equals(QAAction.ALL) || comeFromId.equals(QAAction.REWARD) || comeFromId.equals(QAAction.MATERIAL)) {
                        tv_choicecolumn.setTextColor(getResources().getColor(R.color.grey_text_color));
                    } else {
                        tv_choicecolumn.setText(item.getName());
                        tv_choicecolumn.setTextColor(getResources().getColor(R.color.color_3cbaff));
                    }
                    // Message 10 restores focus, the cursor at the end and the current keyboard or
                    // emoji mode after the picker screen closes.
                    handler.sendEmptyMessageDelayed(10, 200);
                    break;
                case REQUEST_TOPIC_SEARCH:
                    mFromSearchTag = true;
                    String html = edit_content.getText().toString().trim();
                    int start = edit_content.getSelectionStart();
                    Editable et = edit_content.getText();
                    if (data != null) {
                        String topic = data.getStringExtra(TOPIC_TAG);
                        // When mInPut is set, a "#" is already in the text, so only "topic#" is
                        // added; otherwise the full "#topic#" is inserted, e.g. topic "abc" adds
                        // "#abc#" at the cursor.
                        if (TextChangeWatcher.mInPut) {
                            et.insert(start, topic + "#");
                            TextChangeWatcher.mInPut = false;
                        } else {
                            et.insert(start, "#" + topic + "#");
                        }
                    }
                    // Re-renders the whole text with -1 so the cursor is not set there, then puts
                    // it at the end.
                    updataTopic(et.toString(), -1);
                    edit_content.setSelection(edit_content.length());
                    break;
                case REQUEST_PICK:
                    String[] all_path = data.getStringArrayExtra("allPath");
                    // An empty gallery pick re-enables the send button that onItemClick disabled
                    // and returns before refreshWechat.
                    if (null == all_path || all_path.length == 0) {
                        btn_right.setEnabled(true);
                        return;
                    }
                    break;
                case ADD_PHOTO_OR_VIDEO:
                    String path = data.getStringExtra("path");
                    switch (resultCode) {
                        case 101:
                            wechatPickerView.getAddAdapter().addImageDatas(Arrays.asList(new String[]{path}));
                            break;
                        case 102:
                            wechatPickerView.getAddAdapter().setVideoData(path);
                            break;
                    }
                    break;
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == 32000) {
            //添加图片返回
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null) {
                wechatPickerView.getAddAdapter().addData(getImagePaths(images));
            }
        } else if (resultCode == 1006 && requestCode == 31000) {
            wechatPickerView.getAddAdapter().setVideoData(data.getStringExtra("extra_result_video"));
        }

        refreshWechat();
    }

    /**
     * Syncs the toolbar with the attachments: several items show only the image button, a single
     * item shows the button for its own file type, and no items show both buttons and hide the
     * picker view.
     */
    public void refreshWechat() {
        if (wechatPickerView.getDatas().size() > 0) {
            if (wechatPickerView.getDatas().size() > 1) {
                findViewById(R.id.btn_video).setVisibility(View.GONE);
                findViewById(R.id.btn_img).setVisibility(View.VISIBLE);
            } else {
                if (wechatPickerView.getDatas().get(0).fileType == "file_type_video") {
                    findViewById(R.id.btn_video).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_img).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btn_video).setVisibility(View.GONE);
                    findViewById(R.id.btn_img).setVisibility(View.VISIBLE);
                }
            }
            wechatPickerView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_video).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_img).setVisibility(View.VISIBLE);
            wechatPickerView.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps each picked ImageItem in a WechatPickerModel built from its path, keeping the item as
     * image info; null or empty input gives an empty list.
     */
    private ArrayList<WechatPickerModel> getImagePaths(ArrayList<ImageItem> images) {
        ArrayList<WechatPickerModel> imgs = new ArrayList<>();
        if (images != null && !images.isEmpty()) {
            for (ImageItem s : images) {
                WechatPickerModel wpm = new WechatPickerModel(s.path);
                wpm.setImageInfo(s);
                imgs.add(wpm);
            }
        }
        return imgs;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Checks whether the touch's screen coordinates lie inside the emoji panel, edges included;
     * with the panel at (0, 1000) and 1080 by 600 in size, a touch at y 1600 counts as inside and
     * one at y 1601 does not.
     */
    public boolean inRangeOfView(MotionEvent mEvent) {
        int[] location = new int[2];
        mChatFaceView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (mEvent.getRawX() < x || mEvent.getRawX() > (x + mChatFaceView.getWidth()) || mEvent.getRawY() < y
                || mEvent.getRawY() > (y + mChatFaceView.getHeight())) {
            return false;
        }
        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The network URL wins over the local path when it is set.
        String strNetUrl = selectedPicture.get(position).getNetImg();
        String strLocalImg = selectedPicture.get(position).getLocalImg();
        String iconURL;
        if (TextUtils.isEmpty(strNetUrl)) {
            // 本地图片
            iconURL = strLocalImg;
        } else {
            iconURL = strNetUrl;
        }

        if (iconURL.equals(ADDPIC)) {// 如果是添加专用按钮
            // Send is disabled while the gallery is open; onActivityResult re-enables it for an
            // empty pick and onResume re-enables it one second after returning.
            btn_right.setEnabled(false);
            CustomGalleryActivity.openUi(BasePublishVideoActivity.this, true, REQUEST_PICK, 9 - getPicNum());
        } else {
            Intent it = new Intent(BasePublishVideoActivity.this, PhotoViewerActivity.class);
            if (iconURL.startsWith("http")) {
                String originalUrl = StringUtils.thumbnailUrl2originalUrl(iconURL);
                it.putExtra("intent_extra_image_url", originalUrl);
            } else {
                it.putExtra("intent_extra_image_url", "file://" + iconURL);
            }
            startActivity(it);
        }
    }

    @Override
    public void onStart(int allCount) {
        ProgressDialogUtil.show(mDialog);
    }

    /**
     * Uploads one attachment and reports the result to updateInterface with the same position and
     * model.
     */
    @Override
    public void onNext(final int pos, final WechatPickerModel model, final PhotoStateInterface updateInterface) {
        if (model == null) {
            updateInterface.onComplete(pos, false, null, model);
            return;
        }
        String path = model.localPath;
        // A video whose first frame has no remote URL yet goes to uploadCache first, which
        // re-enters this method after the frame upload so the video file itself is uploaded next.
        if (model.isVideo()) {
            if (TextUtils.isEmpty(model.getVideoInfo().firstFrame)) {
                uploadCache(pos, model, updateInterface);
                return;
            }
        } else {
            try {
                // Images are compressed at quality 80 before upload; if the file is not found the
                // path keeps the original value and that path is uploaded.
                path = FileUtil.compressImage(path, 80);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        UploadEngine7Niu.uploadFileCommon(path, new UploadEngine7Niu.UploadObserver7Niu() {

            @Override
            public void onUploadSuccess(String url) {
                updateInterface.onComplete(pos, true, url, model);
            }

            @Override
            public void onUploadFailure(String err) {
                updateInterface.onComplete(pos, false, null, model);
            }
        }, "community", new UploadEngine7Niu.UploadProgress7Niu() {

            @Override
            public void onProgress(double percent) {
                // Converts a fraction to a whole percent, e.g. 0.456 gives 45, since the cast
                // drops the fraction.
                updateInterface.onProgress((int) (percent * 100), model);
            }
        });
    }

    @Override
    public void onComplete(int successCount, List<WechatPickerModel> uplaodList) {
        // Any failed item stops the send with a toast naming images or video; only a fully
        // successful batch reaches sendArticle.
        if (successCount < uplaodList.size()) {
            ToastUtil.showToast(mContext, wechatPickerView.getAddAdapter().isVideo() ? "视频上传失败,请重试" : "图片上传失败,请重试");
            ProgressDialogUtil.dismiss(mDialog);
        } else {
            // The first item's video info picks the video branch of sendArticle; null there sends
            // the upload ids as pictures.
            sendArticle(uplaodList.get(0).getVideoInfo(), getImgUrlss(uplaodList));
        }
    }

    /**
     * Collects the upload id of every item that has one, skipping null models and empty ids; the
     * result is never null and is empty for empty input.
     */
    private ArrayList<String> getImgUrlss(List<WechatPickerModel> list) {
        ArrayList<String> imgUrls;
        if (list != null && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            imgUrls = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                WechatPickerModel model = list.get(i);
                if (model != null && !TextUtils.isEmpty(model.uploadId)) {
                    imgUrls.add(model.uploadId);
                }
            }
        } else {
            imgUrls = new ArrayList<>();
        }
        return imgUrls;
    }


    /**
     * 加载上一页面带过来的图，没有则不加载
     */
    private void loadLastPageImg() {
        // A "picList" extra preloads attachments; with the "video" flag only its first path is
        // used as the video.
        Intent it = getIntent();
        if (it.getStringArrayListExtra("picList") != null) {
            ArrayList<String> mList = getIntent().getStringArrayListExtra("picList");
            if (it.getBooleanExtra("video", false)) {
                wechatPickerView.getAddAdapter().setVideoData(mList.get(0));
            } else {
                wechatPickerView.getAddAdapter().addImageDatas(mList);
            }
        }
    }

    /**
     * Builds the request body as a PublishSendResponse serialised to JSON, with the session token
     * in the form parameters.
     */
    private void sendArticle(VideoInfoModel videoInfoModel, ArrayList<String> imgUrls) {
        ArrayList<String> pics1 = new ArrayList<>();

        final PublishSendResponse response = new PublishSendResponse();
        final ArrayList<PublishSendResponse.Videos> videoses = new ArrayList<>();
        final PublishSendResponse.Videos videos = new PublishSendResponse.Videos();
        // A post holds either pictures or one video: with video info the pics list stays empty and
        // one supplement of type "2" carries the video URL and suffix.
        if (videoInfoModel == null) {
            pics1 = imgUrls;
        } else {
            videoUrl = videoInfoModel.url;
            videos.suffix = videoInfoModel.suffix;
            videos.url = videoInfoModel.url;
            videos.type = "2";
            videoses.add(videos);
        }
        HashMap<String, String> paramas = new HashMap<String, String>();
        paramas.put("access_token", UserInfo.getInstance(this).getSesstion());
        // Aggregate ALL and REWARD ids leave columnId unset; onClick has already refused those
        // ids, so this is a second guard.
        if (!comeFromId.equals(QAAction.ALL) && !comeFromId.equals(QAAction.REWARD)) {
            response.columnId = comeFromId;
        }
        response.price = price;
        response.secret = secret + "";
        response.pics = pics1;
        response.supplements = videoses;
        response.toUserId = toUserId;
        response.terminal = "0";
        response.text = text;
        response.type = type;
        final String json = GsonUtil.getGson().toJson(response);

        new HttpManager<>().post(this, "qora/question/newsubmit", Result.class, paramas, new HttpManager.OnHttpListener<Result>() {

            @Override
            public void onSuccess(Result res) {
                // Cleared first so that the pause caused by finishing does not save the draft that
                // is deleted below.
                save = false;
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                btn_right.setEnabled(true);
                if (res != null) {
                    // resultCode 1 means success: the draft is dropped and paid question types
                    // show the point dialog, while plain posts refresh and finish at once; any
                    // other code shows the server message and keeps the screen open for a retry.
                    if (res.resultCode == 1) {
                        CommonUtils.hideKeyboard(BasePublishVideoActivity.this);
                        DruftUtil.deleteDraft(BasePublishVideoActivity.this, DruftUtil.TYPE_SEND);
                        Toast.makeText(BasePublishVideoActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        if (mType == 2 || mType == 3) {
                            sangPoint(mType);
                        } else {
                            refreshAll();
                        }
                    } else {
                        count = 0;
                        ToastUtils.showToast(BasePublishVideoActivity.this, res.getResultMsg());
                    }
                }
            }

            @Override
            public void onSuccess(ArrayList<Result> response) {

            }

            @Override
            public void onFailure(Exception e, String msg, int errorCode) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                btn_right.setEnabled(true);
                ToastUtil.showToast(mContext, "发送失败,请重试");
            }
        }, true, 1, json);
    }

    /**
     * Uploads the video's local first frame and stores its URL on the model before continuing in
     * onNext; if the URL is already set it goes to onNext directly, and a failed frame upload
     * reports the whole item as failed.
     */
    private void uploadCache(final int pos, final WechatPickerModel model, final PhotoStateInterface updateInterface) {
        if (!TextUtils.isEmpty(model.getVideoInfo().firstFrame)) {
            onNext(pos, model, updateInterface);
        } else {
            UploadEngine7Niu.uploadFileCommon(model.getVideoInfo().localFirstFrame, new UploadEngine7Niu.UploadObserver7Niu() {

                @Override
                public void onUploadSuccess(String url) {
                    model.getVideoInfo().firstFrame = url;
                    onNext(pos, model, updateInterface);
                }

                @Override
                public void onUploadFailure(String err) {
                    updateInterface.onComplete(pos, false, null, model);
                }
            }, "community");
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {

        Object result = null;
        switch (requestCode) {
            case SEND_ARTICLE:
                result = mAction.submitQuestion(id, type, text, imgUrls, toUserId, price, secret + "");
                break;
            default:
                result = super.doInBackground(requestCode);
        }
        return result;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 10, sent 200 ms after a column pick, puts focus and the cursor back at the
            // end and re-applies the input mode that showflag records.
            if (msg.what == 10) {
                edit_content.requestFocus();
                edit_content.setSelection(edit_content.length());
                if (!showflag) {
                    mInputManager.hideSoftInputFromWindow(edit_content.getApplicationWindowToken(), 0);
                    changeChatFaceView(true);
                } else {
                    mChatFaceView.setVisibility(View.GONE);
                    btn_face.setBackgroundResource(R.drawable.qa_emjoy_icon);
                    mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

        }

    };

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Saves the current text as the send draft on every pause until a successful send
            // clears `save`; failures in saving or hiding the keyboard are ignored.
            if (save) {
                DruftUtil.saveDruft2(this, edit_content, DruftUtil.TYPE_SEND);
            }
            CommonUtils.hideKeyboard(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case SEND_ARTICLE:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                btn_right.setEnabled(true);
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {

                        DruftUtil.deleteDraft(BasePublishVideoActivity.this, DruftUtil.TYPE_SEND);

                        Toast.makeText(BasePublishVideoActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        if (mType == 2 || mType == 3) {
                            sangPoint(mType);
                        } else {
                            refreshAll();
                        }
                        CommonUtils.hideKeyboard(this);
                    } else {
                        count = 0;
                        imgUrls = "";
                        ToastUtils.showToast(BasePublishVideoActivity.this, res.getResultMsg());
                    }
                }
                break;
        }
    }

    /**
     * Posts both refresh events so other screens reload, then returns RESULT_OK to the caller and
     * closes this screen.
     */
    private void refreshAll() {
        // 发送成功更新内容
        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ALL));
        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_SUBMIT));
        Intent back = new Intent();
        setResult(RESULT_OK, back);
        finish();
    }

    /**
     * Shows the point dialog for two seconds; a directed question (2) then posts the finish event
     * and opens MyPublicActivity, while a reward question goes through refreshAll.
     */
    private void sangPoint(final int type) {
        final SangPointDialog dialog = new SangPointDialog(this);
        dialog.show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dialog.dismiss();
                if (type == 2) {
                    EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_FINISH));
                    Intent intent = new Intent(BasePublishVideoActivity.this, MyPublicActivity.class);
                    startActivity(intent);
                } else {
                    refreshAll();
                }
                finish();
            }
        }, 2000);
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // Lets the base class handle the failure first, then re-enables send and clears the
        // per-send state for SEND_ARTICLE.
        super.onFailure(requestCode, errorCode, result);
        switch (requestCode) {
            case SEND_ARTICLE:
                btn_right.setEnabled(true);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                count = 0;
                imgUrls = "";
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables send one second after returning to the screen, undoing the disable done
        // before opening the gallery.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                btn_right.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public void onSuccess(Result response) {

    }

    @Override
    public void onSuccess(ArrayList response) {

    }

    @Override
    public void onFailure(Exception e, String msg, int errorCode) {

    }
}
