/*
 * Lets the user write a comment, a reply to a user, or an answer, depending on the "from" intent
 * extra; comment and answer modes can also attach up to three pictures. On send, any pictures are
 * uploaded one at a time through a chain of upload callbacks that collects their URLs into
 * imgUrlList, and then the text is posted. The post goes out either as JSON built by prepareParam
 * through QuiclyHttpUtils, or through the inherited request/doInBackground/onSuccess path when the
 * "url" extra contains a specific path. selectedPicture is the shared state behind the picture
 * grid. An emoji panel opens on demand and closes on touches outside it, when the keyboard is
 * hidden, or on back.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.ChatFaceView;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.gallery.CustomGalleryActivity;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.imsdk.utils.FileUtil;
import com.bellalia.mutuallibrary.R;
import com.bellalia.qa.activity.PhotoViewerActivity;
import com.bellalia.mutuallibrary.adapter.GridImgAdapter;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.AnswerRequestModel;
import com.bellalia.mutuallibrary.model.PictureModel;
import com.bellalia.mutuallibrary.model.QaEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.MimetypesFileTypeMap;

public class SendCommentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ChatFaceView mChatFaceView;
    private NoScrollerGridView noscrollgridview;
    private GridImgAdapter mAdapter;
    private ImageView btn_face;
    private ImageView btn_img;
    private EditText edit_content;
    private View split_view;
    /**
     * Activity request codes for the login screen and the picture gallery; only REQUEST_PICK is
     * handled in onActivityResult.
     */
    private static final int REQUEST_JUMP_LOGIN = 8801;
    private static final int REQUEST_PICK = 1001;
    /**
     * Request codes for the inherited request() path, dispatched in doInBackground, onSuccess and
     * onFailure; they are separate from the activity request codes above.
     */
    private final int COMMENT_ARTICLE = 6002;
    private final int REPLY_ARTICLE = 6003;
    private String content;
    /**
     * Local path value that marks the "add picture" tile at the end of selectedPicture, so it is
     * told apart from real picture paths.
     */
    private String ADDPIC = "add";
    /**
     * Grid contents: picked pictures in order, followed by the ADDPIC tile while fewer than three
     * pictures are picked. The list never holds more than three entries, e.g. [p1, p2, add] or
     * [p1, p2, p3]. It stays empty in reply mode.
     */
    private ArrayList<PictureModel> selectedPicture = new ArrayList<>();
    private String replyUserName;
    /**
     * URLs returned by the upload service, in the same order as the pictures in selectedPicture;
     * cleared before each send and after a failed upload.
     */
    private List<String> imgUrlList;
    /**
     * One request model reused for every send; prepareParam overwrites its fields each time.
     */
    private AnswerRequestModel answerRequestModel;
    private String replyId = "";
    private String topicId = "";
    private Context mContext;
    /**
     * imgUrlList joined into one string by listToString, only for the COMMENT_ARTICLE request.
     */
    String imgUrls;
    private String mFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the permission check fails, the screen closes before any layout is set, so none of
        // the view fields are ever initialised.
        if (!UIHelper.checkMoreAuth(true, this)) {
            finish();
            return;
        }
        setContentView(R.layout.mutual_activity_send_layout);
        mContext = this;
        imgUrlList = new ArrayList<>();
        answerRequestModel = new AnswerRequestModel();
        initView();
        if (getIntent().getStringExtra("from") != null) {
            mFrom = getIntent().getStringExtra("from");
        }
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        // "Reply" hides every picture control, "reward" changes only the wording, and any other
        // value, including a missing extra, gives the plain comment screen.
        if ("Reply".equals(mFrom)) {
            replyId = getIntent().getStringExtra("replyId");
            replyUserName = getIntent().getStringExtra("userName");
            btn_img.setVisibility(View.GONE);
            noscrollgridview.setVisibility(View.GONE);
            tv_title.setText("回复" + replyUserName);
            edit_content.setHint("请输入回复...");
        } else {
            if ("reward".equals(mFrom)) {
                tv_title.setText("回答");
                edit_content.setHint("请回答...");
            } else {
                tv_title.setText("写评论");
                edit_content.setHint("请输入评论...");
            }
            topicId = getIntent().getStringExtra("topicId");
            btn_img.setVisibility(View.GONE);
            // Seeds the grid with a single ADDPIC tile so the user can open the gallery from it;
            // btn_img is hidden in both modes, so this tile is the only way to add pictures.
            PictureModel model = new PictureModel();
            model.setLocalImg(ADDPIC);
            model.setNetImg("");
            model.setShowDel(false);
            selectedPicture.add(model);
            mAdapter.resetData(selectedPicture);
            mAdapter.notifyDataSetChanged();
        }

    }

    private void initView() {
        btn_right.setText(getString(R.string.send));
        btn_right.setVisibility(View.VISIBLE);
        edit_content = (EditText) getViewById(R.id.edit_content);
        edit_content.addTextChangedListener(new EditChangedListener(edit_content));//添加监听
        btn_face = (ImageView) getViewById(R.id.btn_face);
        btn_face.setOnClickListener(this);
        btn_img = (ImageView) getViewById(R.id.btn_img);
        btn_img.setOnClickListener(this);
        noscrollgridview = (NoScrollerGridView) getViewById(R.id.gridView);
        noscrollgridview.setOnItemClickListener(this);
        mAdapter = new GridImgAdapter(this, this);
        noscrollgridview.setAdapter(mAdapter);
        mChatFaceView = (ChatFaceView) getViewById(R.id.chat_face_view);
        // Normal emoji are inserted at the cursor only while the text field has focus, so a tap
        // without focus inserts nothing. GIF emoji are ignored.
        mChatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {
            @Override
            public void onNormalFaceClick(SpannableString spannableString) {
                if (edit_content.hasFocus()) {
                    edit_content.getText().insert(edit_content.getSelectionStart(), spannableString);
                }
            }

            @Override
            public void onGifFaceClick(String key) {

            }
        });
    }

    //显示或隐藏ChatFaceView
    private void changeChatFaceView(boolean isShowChatFaceView) {
        // Any state other than GONE, including INVISIBLE, counts as visible. setVisibility is only
        // called when the state has to change.
        boolean isVisible = false;
        if (mChatFaceView.getVisibility() != View.GONE)
            isVisible = true;
        if (isVisible != isShowChatFaceView) {
            if (isShowChatFaceView) {
                mChatFaceView.setVisibility(View.VISIBLE);
            } else {
                mChatFaceView.setVisibility(View.GONE);
            }
        }
    }

    public void hideChatFaceView() {
        changeChatFaceView(false);
    }

    @Override
    @RequiresApi(api = 3)
    public void onClick(View v) {
        if (v.getId() == R.id.btn_face) {
            hideKeyBoard();
            changeChatFaceView(true);
        } else if (v.getId() == R.id.btn_left) {
            // The first back tap only closes the soft keyboard if it is showing; a second tap
            // closes the screen.
            if (CommonUtils.isSHowKeyboard(this, edit_content)) {
                hideKeyBoard();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.btn_img) {
            hideKeyBoard();
            // Asks the gallery for at most the remaining free slots, e.g. 3 - 1 = 2 when one
            // picture is already picked.
            CustomGalleryActivity.openUi(this, true, REQUEST_PICK, 3 - getPicNum());
        }
    }

    @Override
    public void rightClick(View view) {
        hideKeyBoard();
        // The text is trimmed only for the empty check and the inherited request path;
        // prepareParam sends the untrimmed field text.
        content = edit_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            if ("Reply".equals(mFrom)) {
                ToastUtil.showToast(this, "回复内容不能为空");
            } else {
                ToastUtil.showToast(this, "评论内容不能为空");
            }
        } else {
            if ("Reply".equals(mFrom)) {
            }
            if (JumpHelper.method.isLogin()) {
                mDialog.show();
                // A size above 1 means at least one real picture, because the list holds only the
                // ADDPIC tile ([add]) or nothing in reply mode. Uploading starts with the first
                // picture, and FileUpListener chains the rest before sending.
                if (selectedPicture.size() > 1) {
                    imgUrlList.clear();
                    uploadImage(selectedPicture.get(0).getLocalImg());
                } else {
                    if ("Reply".equals(mFrom)) {
                        doReplyComment();
                    } else {
                        doCommentArticle();
                    }
                }
            } else {
                // Opens the login screen instead of sending; the text stays in the field, so the
                // user must press send again afterwards.
                Intent intent = new Intent();
                intent.putExtra("from", "CommunityLib");
                JumpHelper.jump(SendCommentActivity.this, intent, "LoginActivity", REQUEST_JUMP_LOGIN);
            }
        }
    }

    /* 获取选中图片的数量 */
    private int getPicNum() {
        // Counts the entries minus a trailing ADDPIC tile, e.g. [p1, p2, add] gives 2 and [p1, p2,
        // p3] gives 3.
        int num = selectedPicture.size();
        if (num > 0 && selectedPicture.get(num - 1).getLocalImg().equals(ADDPIC)) {
            num--;
        }
        return num;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK:
                    // The gallery returns the picked file paths under "allPath"; an empty or
                    // missing result leaves the grid unchanged.
                    String[] all_path = data.getStringArrayExtra("allPath");
                    if (all_path == null || all_path.length == 0) {
                        return;
                    }
                    uploadImages(all_path);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds the picked paths to the grid only; no network call happens here. The ADDPIC tile is
     * removed, the new pictures are appended, and a new tile is added and then dropped if it would
     * be a fourth entry. Example: [p1, add] plus two picks becomes [p1, p2, p3, add], and then
     * [p1, p2, p3].
     */
    private void uploadImages(String[] paths) {
        if (paths == null || paths.length == 0)
            return;
        if (selectedPicture.size() > 0 && selectedPicture.size() <= 3 && selectedPicture.get(selectedPicture.size() - 1).getLocalImg().equals(ADDPIC)) {
            selectedPicture.remove(selectedPicture.size() - 1);
        }
        for (int i = 0; i < paths.length; i++) {
            PictureModel model = new PictureModel();
            model.setLocalImg(paths[i]);
            model.setNetImg("");
            model.setShowDel(true);
            selectedPicture.add(model);
        }
        PictureModel model = new PictureModel();
        model.setLocalImg(ADDPIC);
        model.setNetImg("");
        model.setShowDel(false);
        selectedPicture.add(model);
        if (selectedPicture.size() > 3) {
            selectedPicture.remove(selectedPicture.size() - 1);
        }

        mAdapter.resetData(selectedPicture);
        mAdapter.notifyDataSetChanged();


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch-down outside the emoji panel the panel is hidden. The event is still
        // passed to super, so the touched view receives it; a tap on btn_face hides the panel here
        // and then shows it again in onClick.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:// 点击ChatFaceView以外的区域时隐藏面板
                if (!inRangeOfView(ev)) {
                    mChatFaceView.setVisibility(View.GONE);
                }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point in raw screen coordinates with the panel's on-screen rectangle,
     * edges included. Example: a panel at (0, 1500) that is 1080 by 600 contains raw y values 1500
     * to 2100.
     */
    public boolean inRangeOfView(MotionEvent ev) {
        int[] location = new int[2];
        mChatFaceView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() < x || ev.getRawX() > (x + mChatFaceView.getWidth()) || ev.getRawY() < y
                || ev.getRawY() > (y + mChatFaceView.getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * 点击图片：添加图片或查看大图
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The uploaded URL is preferred over the local path when one is set; this file always sets
        // it to "", so the local path is used.
        String netUrl = selectedPicture.get(position).getNetImg();
        String localUrl = selectedPicture.get(position).getLocalImg();
        String imageUrl;
        if (TextUtils.isEmpty(netUrl)) {
            imageUrl = localUrl;
        } else {
            imageUrl = netUrl;
        }
        if (imageUrl.equals(ADDPIC)) {
            CustomGalleryActivity.openUi(this, true,
                    REQUEST_PICK, 3 - getPicNum());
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
     * Removes the entry at position and then restores the trailing ADDPIC tile if it is missing.
     * Example: [p1, p2, p3] minus p2 becomes [p1, p3, add]. The list must not be empty after the
     * removal, because the last entry is read straight away.
     */
    public void delPic(int position) {
        selectedPicture.remove(position);
        if (!selectedPicture.get(selectedPicture.size() - 1).getLocalImg().equals(ADDPIC)) {

            PictureModel model = new PictureModel();
            model.setLocalImg(ADDPIC);
            model.setNetImg("");
            model.setShowDel(false);
            selectedPicture.add(model);
            if (selectedPicture.size() > 3) {
                selectedPicture.remove(selectedPicture.size() - 1);
            }
        }
        mAdapter.resetData(selectedPicture);
        mAdapter.notifyDataSetChanged();
    }

    private void uploadImage(final String filePath) {
        try {
            File f = new File(filePath);
            // The MIME type comes from the file name's extension. GIFs are uploaded as they are so
            // they keep their animation, and all other images go through FileUtil.compressImage
            // with 80 first.
            MimetypesFileTypeMap mimetypesFileTypeMap = new MimetypesFileTypeMap();
            String mimeType = mimetypesFileTypeMap.getContentType(f);
            String finalFilePath = filePath;
            if (!"image/gif".equals(mimeType)) {
                finalFilePath = FileUtil.compressImage(filePath, 80);
            }
            UploadEngine7Niu.uploadFileCommon(finalFilePath, new FileUpListener(finalFilePath), "community");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            count = 0;
            imgUrlList.clear();
            mDialog.dismiss();
            ToastUtil.showToast(mContext, "图片上传失败,请重试");
        }
    }

    /**
     * Number of pictures uploaded so far in the current send; it is also the index in
     * selectedPicture of the next entry to handle.
     */
    int count = 0;

    /**
     * Resets the upload counter before posting so that a later send starts from the first picture
     * again.
     */
    private void sendComment() {
        count = 0;
        if ("Reply".equals(mFrom)) {
            doReplyComment();
        } else {
            doCommentArticle();
        }
    }

    private AnswerRequestModel prepareParam() {
        // In reply mode only replyId and the text are set. In comment mode the question id and the
        // uploaded picture URLs are attached as well.
        AnswerRequestModel.Content content = answerRequestModel.new Content();
        content.setMainBody(edit_content.getText().toString());
        if ("Reply".equals(mFrom)) {
            answerRequestModel.setReplyId(replyId);
        } else {
            answerRequestModel.setQuestionId(topicId);
            content.setPics(imgUrlList);
        }
        answerRequestModel.setContent(content);

        return answerRequestModel;
    }

    /**
     * Drives the sequential upload. Each success records the URL and either uploads the next
     * picture or sends the comment.
     */
    private class FileUpListener implements UploadEngine7Niu.UploadObserver7Niu {

        String path;

        public FileUpListener(String path) {
            this.path = path;
        }

        @Override
        public void onUploadSuccess(String fileUrls) {
            // Example with [p1, p2, add]: p1 succeeds (count 1, entry 1 is p2, so p2 is uploaded),
            // then p2 succeeds (count 2, entry 2 is ADDPIC, so the comment is sent with two URLs).
            // With [p1, p2, p3] the third success makes count equal to the size and sends.
            count++;
            imgUrlList.add(fileUrls);
            if (count < selectedPicture.size()) {
                if (selectedPicture.get(count).getLocalImg().equals(ADDPIC)) {
                    sendComment();
                } else {
                    uploadImage(selectedPicture.get(count).getLocalImg());
                }

            } else if (count == selectedPicture.size()) {
                sendComment();
            }
        }


        @Override
        public void onUploadFailure(String result) {
            // Any failure abandons the whole send: the progress and the URLs are cleared and the
            // dialog is closed, so a retry uploads every picture again.
            count = 0;
            if (imgUrlList != null)
                imgUrlList.clear();
            mDialog.dismiss();
            ToastUtil.showToast(mContext, "图片上传失败,请重试");
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object result = null;
        switch (requsetCode) {
            case COMMENT_ARTICLE:
                // Sends the trimmed text and the joined picture URLs, and forwards the "url" extra
                // to replyTopic. Other codes fall through to the base class.
                imgUrls = com.bellalia.qa.utils.CommonUtils.listToString(imgUrlList);
                result = mAction.replyTopic(topicId, content, imgUrls, null, getIntent().getStringExtra("url"));
                break;
            case REPLY_ARTICLE:
                result = mAction.replyUser(replyId, content, getIntent().getStringExtra("url"));
                break;
            default:
                result = super.doInBackground(requsetCode);
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            // On success the screen returns RESULT_OK and closes. On a server error it shows the
            // server's message and stays open. A null result only closes the dialog.
            case COMMENT_ARTICLE:
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        Toast.makeText(SendCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(SendCommentActivity.this, res.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REPLY_ARTICLE:
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        Toast.makeText(SendCommentActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(SendCommentActivity.this, res.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The base class handles the failure first; these cases only close the progress dialog, so
        // the user can press send again.
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case COMMENT_ARTICLE:
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
            case REPLY_ARTICLE:
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 评论
     */
    public void doCommentArticle() {
        String url = getIntent().getStringExtra("url");
        String requestUrl;
        // A missing or empty "url" extra falls back to the default reply-question endpoint. A URL
        // containing the ad-material path goes through request(COMMENT_ARTICLE) and
        // doInBackground, and does not post JSON.
        if (TextUtils.isEmpty(url)) {
            requestUrl = MutualAction.getCommonURL("faq/reply/replyQuestion");
        } else {
            requestUrl = url;
        }
        if (url != null && url.contains("faq/ad/replyAdMaterial")) {
            request(COMMENT_ARTICLE);
        } else {
            QuiclyHttpUtils.createMap()
                    .setRequestJson(prepareParam())
                    .request(requestUrl, BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
                        @Override
                        public void call(boolean success, BaseResponse result, String statusMessage) {
                            if (result != null) {
                                BaseResponse res = result;
                                if (res.isSuccess()) {
                                    Toast.makeText(SendCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                                    // Alongside the general refresh event, the "all" and "reward"
                                    // sources each get their own refresh event. mFrom defaults to
                                    // "", so equals is never called on null.
                                    if (mFrom.equals("all")) {
                                        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ALL_COMMENT));
                                    } else if (mFrom.equals("reward")) {
                                        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_REWARD_COMMENT));
                                    }
                                    EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ALL));
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    Toast.makeText(SendCommentActivity.this, res.getResultMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The dialog is closed after every callback, whether the post
                            // succeeded, failed, or returned null.
                            dismissDialog();
                        }
                    });
        }
    }

    /**
     * 回复评论
     */
    public void doReplyComment() {
        String url = getIntent().getStringExtra("url");
        String requestUrl;
        // Same routing as doCommentArticle but with the commentary endpoints. On success this path
        // posts no refresh events.
        if (TextUtils.isEmpty(url)) {
            requestUrl = MutualAction.getCommonURL("faq/reply/replyCommentary");
        } else {
            requestUrl = url;
        }
        if (url != null && url.contains("faq/ad/replyCommentary")) {
            request(REPLY_ARTICLE);
        } else {
            QuiclyHttpUtils.createMap()
                    .setRequestJson(prepareParam())
                    .request(requestUrl, BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
                        @Override
                        public void call(boolean success, BaseResponse result, String statusMessage) {
                            if (null != mDialog && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            if (result != null) {
                                BaseResponse res = result;
                                if (res.isSuccess()) {
                                    Toast.makeText(SendCommentActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    Toast.makeText(SendCommentActivity.this, res.getResultMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Also hides the emoji panel, so every action that closes the keyboard closes the panel as
     * well.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
        mChatFaceView.setVisibility(View.GONE);
    }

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
            // Only warns the user and never truncates the text, so every edit at 10000 or more
            // characters shows the toast again.
            if (s.length() >= 10000) {
                ToastUtil.showToast(SendCommentActivity.this, "已经超过10000字数限制");
            }
        }


    }

}
