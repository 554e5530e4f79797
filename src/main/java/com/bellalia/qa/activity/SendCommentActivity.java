/*
 * Screen for writing a comment on a topic, or a reply to a user when the "from" extra is "Reply",
 * with optional images or one video attached through the picker view. Sending first checks the
 * text is non-empty, then asks the picker view to upload its items; the PhotoUploadInterface
 * callbacks compress and upload each item, and onComplete either retries the remaining uploads or
 * gathers the upload ids into imgUrls and fires the server request. A second, list-based image
 * path (selectedPicture, GridImgAdapter, FileUpListener) keeps a trailing "add" placeholder and
 * chains uploads one at a time through the shared count field. Comment text is kept as a draft
 * across pauses until a send succeeds.
 */
package com.bellalia.qa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ChatFaceView;
import com.bellalia.gallery.CustomGalleryActivity;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.imsdk.utils.FileUtil;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.GridImgAdapter;
import com.bellalia.qa.model.PictureModel;
import com.bellalia.qa.utils.DruftUtil;
import com.bellalia.wechatpicker.listeners.PhotoUploadInterface;
import com.bellalia.wechatpicker.model.WechatPickerModel;
import com.bellalia.wechatpicker.widet.SelectDialog;
import com.bellalia.wechatpicker.widet.WechatPickerAdapter;
import com.bellalia.wechatpicker.widet.WechatPickerView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the picker's upload callbacks, click handling for the toolbar buttons, and item
 * clicks on the image grid.
 */
public class SendCommentActivity extends BaseActivity implements PhotoUploadInterface,View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText edit_content;
    private ImageView btn_face;
    private ImageView btn_img;
    private GridImgAdapter mAdapter;
    private ChatFaceView mChatFaceView;
    /**
     * Request codes for the two server calls; sendComment picks one by mode, and doInBackground,
     * onSuccess and onFailure switch on the same values.
     */
    private final int COMMENT_ARTICLE = 6002;
    private final int REPLY_ARTICLE = 6003;
    private static final int REQUEST_PICK = 1001;
    private static final int REQUEST_JUMP_LOGIN = 8801;
    private static final int QUESTION_Comment_Item = 19011;
    private View split_view;
    /**
     * Image list for the grid adapter. When it has room for more, its last entry is a placeholder
     * whose local image equals ADDPIC; the list is capped at three entries, placeholder included.
     */
    private ArrayList<PictureModel> selectedPicture = new ArrayList<>();
    private String ADDPIC = "add";
    private String mFilePath;
    private Context mContext;
    private String content;
    /**
     * Upload ids or URLs joined with commas; built with a trailing comma and trimmed by
     * sendComment just before the request.
     */
    private String imgUrls = "";
    private String replyId = "";
    private String replyUserName;
    private String topicId = "";
    private String mFrom = "";
    private String helpId = "";
    private WechatPickerView wechatPickerView;
    /**
     * True while the keyboard is the active input, false while the emoji panel is open; the face
     * button flips it.
     */
    boolean showflag;
    /**
     * Cleared after a successful send so onPause does not write the sent text back as a draft.
     */
    boolean save = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_layout);
        mContext = this;
        // Reset on every create, so a recreated screen saves drafts again.
        save = true;
        initView();
        showflag = true;
        // Without the extra, mFrom stays "", which selects comment mode below.
        if(getIntent().getStringExtra("from")!=null){
            mFrom = getIntent().getStringExtra("from");
        }
        findViewById(R.id.btn_left).setOnClickListener(this);

        wechatPickerView = (WechatPickerView) findViewById(R.id.photo_add_view);
        // The picker view reports its upload progress back to this activity through the
        // PhotoUploadInterface methods.
        wechatPickerView.setUiAndListener(this,this);


        wechatPickerView.setRemoveListener(new WechatPickerAdapter.RemoveItem() {
            @Override
            public void remove() {
                // After an item is removed, the attach button and the picker's visibility must be
                // recomputed.
                refreshWechat();
            }
        });

    // Reply mode hides image attaching, uses the reply id for both the request and helpId, and
    // never loads or saves a draft.
    if(("Reply").equals(mFrom)){
        replyId = getIntent().getStringExtra("replyId");
        replyUserName = getIntent().getStringExtra("userName");
        btn_img.setVisibility(View.GONE);
        tv_title.setText("回复"+replyUserName);
        helpId = replyId;
        edit_content.setHint("请输入回复...");
    }else{
        // Restores any saved comment draft into the field before wiring draft saving on it.
        DruftUtil.setDraftText2(this, edit_content,DruftUtil.TYPE_COMMENT);//草稿
        DruftUtil.saveDruft(this, edit_content,DruftUtil.TYPE_COMMENT);//草稿
        tv_title.setText("写评论");
        topicId = getIntent().getStringExtra("topicId");
        edit_content.setHint("请输入评论...");
        btn_img.setVisibility(View.VISIBLE);
        // Seeds the grid with only the "add" placeholder so the first tap opens the gallery.
        PictureModel model = new PictureModel();
        model.setLocalImg(ADDPIC);
        model.setNetImg("");
        model.setShowDel(false);
        selectedPicture.add(model);
        mAdapter.resetData(selectedPicture);
        mAdapter.notifyDataSetChanged();
    }
    }

    /**
     * Keeps the attach button and picker in step with the picker's items. With no items the picker
     * is hidden and the button shown; with two or more the button stays visible; with exactly one,
     * the button's visibility depends on that item's file type.
     */
    public void refreshWechat(){
            if(wechatPickerView.getDatas().size()>0){
                if(wechatPickerView.getDatas().size()>1){
                    findViewById(R.id.btn_img).setVisibility(View.VISIBLE);
                }else{
                    if(wechatPickerView.getDatas().get(0).fileType == "file_type_video"){
                        findViewById(R.id.btn_img).setVisibility(View.GONE);
                    }else {
                        findViewById(R.id.btn_img).setVisibility(View.VISIBLE);
                    }
                }
                wechatPickerView.setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.btn_img).setVisibility(View.VISIBLE);
                wechatPickerView.setVisibility(View.GONE);
            }
    }

    private void initView() {
        // btn_right and tv_title come from the base activity; here the right button becomes the
        // send button.
        btn_right.setText(getString(R.string.send));
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);

        edit_content = getViewById(R.id.edit_content);
        edit_content.setOnClickListener(this);
        btn_face = getViewById(R.id.btn_face);
        btn_face.setOnClickListener(this);
        btn_img = getViewById(R.id.btn_img);
        btn_img.setOnClickListener(this);
        mAdapter = new GridImgAdapter(this, this);
        mChatFaceView = getViewById(R.id.chat_face_view);
        mChatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {
            @Override
            public void onNormalFaceClick(SpannableString ss) {
                if (edit_content.hasFocus()) {
                    edit_content.getText().insert(edit_content.getSelectionStart(), ss);
                }
            }

            @Override
            public void onGifFaceClick(String resName) {
            }

        });
        // Raises the keyboard one second after setup, giving the layout time to attach before the
        // request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edit_content, InputMethodManager.SHOW_FORCED);
            }
        }, 1000);
    }

    /**
     * Only touches visibility when the requested state differs from the current one; any state
     * other than GONE counts as showing.
     */
    private void changeChatFaceView(boolean show) {
        boolean isShowing = mChatFaceView.getVisibility() != View.GONE;
        if (isShowing != show) {
            if (show) {
                mChatFaceView.setVisibility(View.VISIBLE);
            } else {
                mChatFaceView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_face) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // First tap hides the keyboard and opens the emoji panel; the next tap closes the
            // panel and brings the keyboard back.
            if(showflag) {
                imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
                changeChatFaceView(true);
                showflag = false;
            } else {
                mChatFaceView.setVisibility(View.GONE);
                btn_face.setBackgroundResource(R.drawable.qa_emjoy_icon);
                //弹出键盘
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit_content, InputMethodManager.SHOW_FORCED);
                showflag = true;
            }
        } else if (view.getId() == R.id.btn_left) {
            CommonUtils.hideKeyboard(SendCommentActivity.this);
            finish();
        } else if (view.getId() == R.id.btn_img) {
            // Hiding the keyboard here is guarded so that a failure cannot stop the attach menu
            // from opening.
            try {
                CommonUtils.hideKeyboard(SendCommentActivity.this);
            }catch (Exception e){

            }
            // Passes true, so the menu offers photo capture and opens the gallery in image mode.
            showAddMenu(true);
        } else if (view.getId() == R.id.btn_right) {
            CommonUtils.hideKeyboard(SendCommentActivity.this);
            content = edit_content.getText().toString();
            // Empty text re-enables send and shows a mode-specific toast, with no request.
            if (TextUtils.isEmpty(content)) {
                btn_right.setEnabled(true);
                if(("Reply").equals(mFrom)){
                    ToastUtil.showToast(this,"回复内容不能为空");
                }else{
                    ToastUtil.showToast(this,"评论内容不能为空");
                }
            } else {
                // Send is disabled and imgUrls cleared so a second tap cannot start another
                // request while this one runs.
                btn_right.setEnabled(false);
                imgUrls = "";
                mDialog.show();//等待对话框
                //开始上传
                if(wechatPickerView.startUpload()){
                }else{
                    List<WechatPickerModel>  list =  wechatPickerView.getDatas();
                    getImgUrlss(list);
                    sendComment();
                }
            }
        } else if (view.getId() == R.id.edit_content) {
            // Tapping the field always switches back to the keyboard and resets showflag, so the
            // next face tap opens the panel again.
            mChatFaceView.setVisibility(View.GONE);
            btn_face.setBackgroundResource(R.drawable.qa_emjoy_icon);
            //弹出键盘
            InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(edit_content, InputMethodManager.SHOW_FORCED);
            showflag = true;
        }
    }

    @Override
    public void leftBack(){
        CommonUtils.hideKeyboard(SendCommentActivity.this);
        finish();
    }

    SelectDialog dialog;

    /**
     * The parameter hides the field of the same name. True offers photo capture and image picking
     * (request 32000); false offers video shooting and video picking (request 31000).
     */
    public void showAddMenu(boolean showflag) {
        String[] titles = new String[]{showflag ? "拍照" : "拍摄", "从相册选择"};
        dialog = new SelectDialog(this, com.cjt2325.cameralibrary.R.style.transparentFrameWindowStyle,
                new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(SendCommentActivity.this, com.bellalia.wechatpicker.ui.CameraActivity.class);
                        switch (titles[position]) {
                            // The photo option adds the 257 state extra and then falls through to
                            // the shared branch that starts the camera with request 12346.
                            case "拍照":
                                            intent.putExtra("etra_state", 257);
                            case "拍摄":
                                            intent.setClass(SendCommentActivity.this, com.bellalia.wechatpicker.ui.CameraActivity.class);
                                            startActivityForResult(intent, 12346);
                                break;
                            case "从相册选择":

                                        // Remaining slots out of three; with one item already
                                        // added, leftNum is 2, and both the picker library and the
                                        // adapter are limited to it.
                                        int leftNum = 3 - wechatPickerView.getAddAdapter().getDataLists().size();
                                        ImagePicker.getInstance().setSelectLimit(leftNum);
                                        wechatPickerView.getAddAdapter().setMaxItem(leftNum);
                                        if(showflag){
                                            Intent intent1 = new Intent(SendCommentActivity.this, ImageGridActivity.class);
                                            intent1.putExtra("extras_mode", 2);
                                            startActivityForResult(intent1, 32000);
                                        }else{
                                            Intent intent1 = new Intent(SendCommentActivity.this, ImageGridActivity.class);
                                            intent1.putExtra("extras_mode", 1);
                                            startActivityForResult(intent1, 31000);
                                        }

                                break;
                            default:
                                break;
                        }
                        if (!isFinishing()) {
                            SendCommentActivity.this.dialog.show();
                        }
                    }
                }, Arrays.asList(titles));
        if (!isFinishing()) {
            dialog.show();
        }

    }

    // 获取已经添加的图片的数量
    private int getPicNum() {
        int num = selectedPicture.size();
        if (num > 0) {
            if (selectedPicture.get(num - 1).getLocalImg().equals(ADDPIC)) {
                num -= 1;
            }
        }
        return num;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restores the three-item cap that showAddMenu may have lowered to the slots left.
        wechatPickerView.getAddAdapter().setMaxItem(3);
        // The picker view gets the result first; the checks below run only when it does not handle
        // it.
        if(wechatPickerView.onActivityResult_2(requestCode,resultCode,data)){

        }else {
            wechatPickerView.getAddAdapter().setMaxItem(3);
            String[] allPath;
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // Gallery result from the placeholder tap in onItemClick; an empty selection
                    // re-enables send and returns without refreshing the picker.
                    case REQUEST_PICK:
                        allPath = data.getStringArrayExtra("allPath");
                        if (allPath == null || allPath.length == 0) {
                            btn_right.setEnabled(true);
                            return;
                        }
                        uploadImages(allPath);
                        break;

                }
            } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == 32000){
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if(images!=null) {
                    wechatPickerView.getAddAdapter().addData(getImagePaths(images));
                }
            } else if(resultCode == 1006 && requestCode == 31000){
                String videoPath = data.getStringExtra("extra_result_video");
                wechatPickerView.getAddAdapter().setVideoData(videoPath);
            }

            refreshWechat();
        }
    }
    /**
     * Wraps each picked item in a picker model that keeps its path and image info; null or empty
     * input gives an empty list.
     */
    private  ArrayList<WechatPickerModel> getImagePaths(ArrayList<ImageItem> items) {
        ArrayList<WechatPickerModel> images = new ArrayList<>();
        if (items == null || items.isEmpty()) {
        } else {
            WechatPickerModel wpm;
            for (ImageItem s : items) {
                wpm = new WechatPickerModel(s.path);
                wpm.setImageInfo(s);
                images.add(wpm);
            }
        }
        return images;
    }
    /**
     * Adds gallery paths to the grid list while keeping the placeholder last. Example: [add] plus
     * two paths gives [p1, p2, add]; [p1, add] plus two gives four entries, so the trailing
     * placeholder is dropped, leaving [p1, p2, p3].
     */
    private void uploadImages(String[] paths) {
        if (paths == null || paths.length == 0) {
            return;
        }
        int length = paths.length;
        // 先删除列表中的添加图片标示，加完之后再添加
        if (selectedPicture.size() > 0 && selectedPicture.size() <= 3){
            PictureModel temp = selectedPicture.get(selectedPicture.size() - 1);
            if (temp.getLocalImg().equals(ADDPIC)) selectedPicture.remove(selectedPicture.size() - 1);
        }
        for (int i = 0; i < length; i++) {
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
        // 数据处理, 如果超过三个删除最后一个
        if (selectedPicture.size() > 3) {
            selectedPicture.remove(selectedPicture.size() - 1);
        }

        mAdapter.resetData(selectedPicture);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A non-empty network URL wins over the local path for display.
        String netUrl = selectedPicture.get(position).getNetImg();
        String localUrl = selectedPicture.get(position).getLocalImg();
        String imageUrl;
        if (TextUtils.isEmpty(netUrl)) {
            imageUrl = localUrl;
        } else {
            imageUrl = netUrl;
        }
        if (imageUrl.equals(ADDPIC)) {
            // The placeholder opens the gallery, limited to the slots left out of three.
            CustomGalleryActivity.openUi(SendCommentActivity.this, true, REQUEST_PICK, 3 - getPicNum());
            return;
        }
        Intent intent = new Intent(this, PhotoViewerActivity.class);
        if (imageUrl.startsWith("http")) {
            intent.putExtra("intent_extra_image_url", StringUtils.thumbnailUrl2originalUrl(imageUrl));
        } else {
            intent.putExtra("intent_extra_image_url", "file://" + imageUrl);
        }
        startActivity(intent);
    }

    /**
     * Removes one grid entry and puts the placeholder back at the end if it is missing. Example:
     * [p1, p2, p3] minus p1 gives [p2, p3, add]. It reads the last entry, so at least one entry
     * must remain after the removal.
     */
    public void delPic(int position) {
        selectedPicture.remove(position);
        // 列表图片数据处理,末尾添加没有删除标志的图片
        int size = selectedPicture.size();
        PictureModel last = selectedPicture.get(size - 1);
        if (!last.getLocalImg().equals(ADDPIC)){
            PictureModel model = new PictureModel();
            model.setLocalImg(ADDPIC);
            model.setNetImg("");
            model.setShowDel(false);
            selectedPicture.add(model);
            // Keeps the three-entry cap after the placeholder is re-added.
            if (selectedPicture.size() > 3) {
                selectedPicture.remove(selectedPicture.size() - 1);
            }
        }

        mAdapter.resetData(selectedPicture);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Upload callback for the grid path. Each success moves the shared count forward and starts
     * the next upload, so images go up one at a time.
     */
    private class FileUpListener implements UploadEngine7Niu.UploadObserver7Niu {
        String path;

        public FileUpListener(String path) {
            this.path = path;
        }

        @Override
        public void onUploadSuccess(String net) {
            // count now points at the next entry to upload; the URL is stored with a trailing
            // comma for sendComment to trim.
            count++;
            imgUrls += net + ",";
            btn_right.setEnabled(true);


            // The chain ends when it reaches the placeholder or runs past the last real image. For
            // example, [p1, p2, add] sends after the second success, when count is 2.
            if (count < selectedPicture.size()) {
                if (selectedPicture.get(count).getLocalImg().equals(ADDPIC)) {
                    sendComment();
                } else {
                    uploadImage(selectedPicture.get(count).getLocalImg());
                }
            } else if(count == selectedPicture.size()){
                sendComment();
            }
        }

        @Override
        public void onUploadFailure(String msg) {
            // Resetting count and imgUrls lets the next tap on send start again from the first
            // image.
            count = 0;
            imgUrls = "";
            mDialog.dismiss();
            ToastUtil.showToast(mContext, "图片上传失败,请重试");
            btn_right.setEnabled(true);
        }
    }

    /**
     * Compresses at quality 80 and uploads the copy. If the file is missing, the error is only
     * printed and no callback fires.
     */
    private void uploadImage(String path) {
        try {
            mFilePath = FileUtil.compressImage(path, 80);
            //上传
            UploadEngine7Niu.uploadFileCommon(mFilePath, new FileUpListener(path), "groupavatar");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(int allCount) {
        ProgressDialogUtil.show(mDialog);
    }

    @Override
    public void onNext(final int pos, final WechatPickerModel model,final PhotoStateInterface updateInterface) {
        if(model == null){
            updateInterface.onComplete(pos,false,null,model);
            return;
        }
        String tempPath = model.localPath;
        if(model.isVideo()){
            if(TextUtils.isEmpty(model.getVideoInfo().firstFrame)){
                uploadCache(pos,model,updateInterface);//先传视频封面
                return;
            }
        }else{
            // Images are compressed at quality 80; if compression throws, tempPath keeps the
            // original path and that file is uploaded.
            try {
                tempPath = FileUtil.compressImage(tempPath, 80);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        UploadEngine7Niu.uploadFileCommon(tempPath, new UploadEngine7Niu.UploadObserver7Niu() {
            @Override
            public void onUploadSuccess(String url) {
                updateInterface.onComplete(pos,true,url,model);
            }

            @Override
            public void onUploadFailure(String msg) {
                updateInterface.onComplete(pos,false,null,model);
            }
        }, "community", new UploadEngine7Niu.UploadProgress7Niu() {
            @Override
            public void onProgress(double progress) {
                // Converts the 0..1 fraction to a whole percentage; for example 0.425 becomes 42.
                updateInterface.onProgress((int) (100f*progress),model);
            }
        });
    }

    /**
     * Uploads the video's local first frame and stores its URL, then re-enters onNext, which now
     * skips the cover step and uploads the video itself. A cover failure reports the whole item as
     * failed.
     */
    private void uploadCache(final int pos, final WechatPickerModel model, final PhotoStateInterface updateInterface) {
        // If the cover was uploaded in the meantime, goes straight to the video upload.
        if(!TextUtils.isEmpty(model.getVideoInfo().firstFrame)){
            onNext(pos,model,updateInterface);
            return;
        }
        UploadEngine7Niu.uploadFileCommon(model.getVideoInfo().localFirstFrame, new UploadEngine7Niu.UploadObserver7Niu() {
            @Override
            public void onUploadSuccess(String url) {
                    model.getVideoInfo().firstFrame = url;
                    onNext(pos, model, updateInterface);
                }

                @Override
                public void onUploadFailure(String msg) {
                    updateInterface.onComplete(pos, false, null, model);
                }
        }, "community");
    }

    @Override
    public void onComplete(final int successCount,final List<WechatPickerModel> uplaodList) {
        if(successCount<uplaodList.size()){
            ToastUtil.showToast(mContext,wechatPickerView.getAddAdapter().isVideo()?"视频上传失败,请重试":"图片上传失败,请重试");
            ProgressDialogUtil.dismiss(mDialog);
        }else{
            if(wechatPickerView.startUpload()){
            }else{
                List<WechatPickerModel>  list =  wechatPickerView.getDatas();
                getImgUrlss(list);
                sendComment();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drafts are saved on every pause in comment mode until a send succeeds.
        if(save && !("Reply").equals(mFrom)) {
            DruftUtil.saveDruft2(this, edit_content,DruftUtil.TYPE_COMMENT);//草稿
        }
    }

    /**
     * Rebuilds imgUrls from the upload ids of the picker items, skipping null items and items
     * without an id; ids "x" and "y" give "x,y,". A null or empty list leaves imgUrls as it was
     * and returns an empty list.
     */
    private ArrayList<String> getImgUrlss(List<WechatPickerModel> list) {
        //获取list的所有uuids集合
        ArrayList<String> all = null;
        if(list!=null && !list.isEmpty()){
            StringBuilder builder = new StringBuilder();
            all = new ArrayList<>();
            imgUrls= "";
            for (int i = 0; i < list.size(); i++) {
                WechatPickerModel temp = list.get(i);
                if(temp!=null && !TextUtils.isEmpty(temp.uploadId)){
                    all.add(temp.uploadId);
                    imgUrls += temp.uploadId + ",";
                }
            }
        }else{
            all = new ArrayList<>();
        }
        return all;
    }

    /**
     * Trims the trailing comma, so "x,y," becomes "x,y"; text without any comma becomes empty.
     * Also resets the grid upload count before the request matching the mode.
     */
    private void sendComment() {
        if (imgUrls.contains(",")){
            imgUrls = imgUrls.substring(0, imgUrls.lastIndexOf(","));
            if (imgUrls.equals(",")){
                imgUrls ="";
            }
        } else{
            imgUrls = "";
        }
        count = 0;
        if(("Reply").equals(mFrom)){
            request(REPLY_ARTICLE);
        }else{
            request(COMMENT_ARTICLE);
        }
    }

    /**
     * Maps each request code to its server call; the reply sends only text, while the comment also
     * carries the joined image ids. Unlisted codes go to the base class.
     */
    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case QUESTION_Comment_Item:
                return mAction.getCommentDetail(helpId);
            case REPLY_ARTICLE:
                return mAction.replyUser(replyId,content);
            case COMMENT_ARTICLE:
                return mAction.replyTopic(topicId, content, imgUrls, "");
            default:
                break;
        }
        return super.doInBackground(requsetCode);
    }

    /**
     * Shared by FileUpListener and sendComment; the index of the next grid entry to upload.
     */
    int count = 0;

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case QUESTION_Comment_Item:
                break;
            case REPLY_ARTICLE:
                btn_right.setEnabled(true);
                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    if(response.isSuccess()){
                        save = false;
                        CommonUtils.hideKeyboard(SendCommentActivity.this);
                        Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("comment", "commentback");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showToast(this, response.getResultMsg());
                    }
                }
                break;
            case COMMENT_ARTICLE:
                btn_right.setEnabled(true);
                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    if(response.isSuccess()){
                        save = false;
                        CommonUtils.hideKeyboard(SendCommentActivity.this);
                        // Only comments have a draft, so only this branch deletes it.
                        DruftUtil.deleteDraft(SendCommentActivity.this,DruftUtil.TYPE_COMMENT);
                        Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("comment", "comment");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showToast(this, response.getResultMsg());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorNo, Object result) {
        // After the base class handles the failure, both send requests re-enable the send button
        // and close the waiting dialog.
        super.onFailure(requestCode, errorNo, result);
        switch (requestCode) {
            case COMMENT_ARTICLE:
                btn_right.setEnabled(true);
                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
                break;
            case REPLY_ARTICLE:
                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
                btn_right.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables send one second after every resume, for example after returning from the
        // camera or the gallery.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_right.setEnabled(true);
            }
        },1000);
    }
}
