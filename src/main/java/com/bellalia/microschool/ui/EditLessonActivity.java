/*
 * Loads an existing course's detail using the classId and courseId intent extras, shows it in
 * editable fields, and lets the user change the theme, cover image, introduction, labels and
 * publish range before submitting the whole form back. Each editable field other than the
 * introduction opens another screen with startActivityForResult, and onActivityResult writes the
 * returned value into mLabels, mCourseRangeList, publishType or the theme text. A picked cover
 * image is compressed and uploaded first, and only the returned URL is kept in groupIconPath for
 * the submit. A successful submit finishes the activity with RESULT_OK.
 */
package com.bellalia.microschool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.gallery.CustomGalleryActivity;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.imsdk.utils.FileUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.StringResponse;
import com.bellalia.microschool.data.WxtCourseDetailResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCourseRangeModel;
import com.bellalia.microschool.utils.WXTConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditLessonActivity extends BaseActivity implements View.OnClickListener,ActionSheet.ActionSheetListener {

    private static final String TAG = EditLessonActivity.class.getSimpleName();

    /**
     * Request codes are consecutive, so tags, circles, crop, pick-and-crop and name are 995
     * through 999; onActivityResult tells the returning screens apart by these values.
     */
    private static final int REQUEST_CODE_TAGS = 995;
    private static final int REQUEST_CODE_CIRCLES = REQUEST_CODE_TAGS+1;
    private static final int REQUEST_CODE_CROP_PHOTO = REQUEST_CODE_CIRCLES+1;
    private static final int REQUEST_CODE_PICK_CROP_PHOTO  = REQUEST_CODE_CROP_PHOTO +1;
    private static final int REQUEST_CODE_NAME  = REQUEST_CODE_PICK_CROP_PHOTO +1;


    protected TextView themeTitle;
    protected TextView mWxtPicText;
    protected TextView labelText;
    protected TextView mPublishText;
    protected EditText introEdit;
    protected TextView mCounterText;
    protected Button mCompleteBtn;


    /**
     * Remote URL returned by a cover upload in this screen, not a local path; it stays null until
     * an upload succeeds and is the only field saved across instance-state recreation.
     */
    private String groupIconPath;
    private File mCurrentFile;

    /**
     * Publish mode from the server or from the range screen; "2" means open to everyone, in which
     * case no circle ids are sent, while the range screen's result sets "1" for a non-empty
     * selection.
     */
    private String publishType;
    private String teacherId;
    private ArrayList<WxtCourseRangeModel> mCourseRangeList;

    /**
     * Starts empty, gets the server's labels appended by updateUIData, then is replaced as a whole
     * by the tags screen's result.
     */
    private ArrayList<String> mLabels = new ArrayList<>();
    private String classId;
    private String courseId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_lesson);

        initView();
        initData();
        setListener();
    }

    private void initView() {
        themeTitle = (TextView) findViewById(R.id.themeTitle);
        mWxtPicText = (TextView) findViewById(R.id.wxtPicText);
        labelText = (TextView) findViewById(R.id.labelText);
        mPublishText = (TextView) findViewById(R.id.publishText);
        introEdit = (EditText) findViewById(R.id.introEdit);
        mCounterText = (TextView) findViewById(R.id.counterText);
        mCompleteBtn = (Button) findViewById(R.id.completeBtn);

        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the full length on every edit, including the setText done by
                // updateUIData; for example 120 characters display 380.
                int counter = 500 - s.length();
                mCounterText.setText(counter + "");
            }
        });

    }

    private void initData() {
        Intent it = getIntent();
        classId = it.getStringExtra("classId");
        courseId = it.getStringExtra("courseId");

        // Starts loading the course; the views are filled later, when the request callback runs.
        requestDetail();
    }

    private void setListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        themeTitle.setOnClickListener(this);
        mWxtPicText.setOnClickListener(this);
        labelText.setOnClickListener(this);
        mPublishText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One Intent is built per click, but only the labels and publish-range branches use it;
        // the other branches go through helpers or make a request.
        Intent intent = new Intent();
        if(id == R.id.back_btn) {
            onBackPressed();
        }
        else if(id == R.id.wxtPicText) {
            CustomGalleryActivity.openUi(this, false, REQUEST_CODE_PICK_CROP_PHOTO);
        }

        else if(id == R.id.labelText) {
            intent.setClassName(this, StartupBridge.getInstance().getWXTEntry().getJumpWXTTagsActivity());
            // The current labels are sent so the tags screen can start from them; the chosen list
            // comes back under "wxtSelect".
            intent.putExtra("labels", mLabels);
            startActivityForResult(intent, REQUEST_CODE_TAGS);
        }
        else if(id == R.id.publishText) {
            intent.setClassName(this, StartupBridge.getInstance().getWXTEntry().getJumpWXTEditPublishRangeActivity());
            intent.putExtra("teacherId", teacherId);
            // teacherId and the range list come from updateUIData; the edited range comes back
            // under "data_courseRange".
            intent.putExtra("courseRange", mCourseRangeList);
            intent.putExtra("publishType", publishType);
            startActivityForResult(intent, REQUEST_CODE_CIRCLES);
        }

        else if(id == R.id.completeBtn) {
            requestEditCourse();
        }
        else if(id == R.id.themeTitle) {
            // Opens the rename screen with a title, a hint, the current theme and the number 20;
            // the new text returns under "content" with REQUEST_CODE_NAME.
            MicroModifyNameActivity.jump(this,"主题名称","请输入课程的主题名称",themeTitle.getText().toString(),20,REQUEST_CODE_NAME);
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // No action sheet index has an action here.
        switch (index) {
            default:
                break;
        }
    }

    private void requestDetail() {
        ProgressDialogUtil.show(mDialog);
        String url = WXTConstants.getUrlWxtCourseDetail(classId, courseId);
        QuiclyHttpUtils.createMap().post().toRequestJson()
                .request(url, WxtCourseDetailResponse.class, new QuiclyHttpUtils.Callback<WxtCourseDetailResponse>() {
                    @Override
                    public void call(boolean success, WxtCourseDetailResponse result, String jsonStr) {
                        // The dialog is dismissed first, whatever the outcome.
                        ProgressDialogUtil.dismiss(mDialog);
                        // A null result gets a generic failure toast, a result without data shows
                        // the server's message, and only a result with data fills the views.
                        if (result == null) {
                            ToastUtil.showToast(getApplication(), "请求失败!");
                        }
                        else {
                            if(result.data == null) {
                                ToastUtil.showToast(getApplication(), result.getResultMsg());
                            }
                            else {
                                updateUIData(result.data);
                            }
                        }
                    }
                });
    }

    /**
     * Copies one course into the views and into the state that requestEditCourse later sends;
     * labels are appended to mLabels rather than replacing it.
     */
    private void updateUIData(WxtCourseItemModel model) {
        themeTitle.setText(model.theme);
        // Only reports whether a cover exists; the server's coverImgUrl is not copied into
        // groupIconPath.
        if(TextUtils.isEmpty(model.coverImgUrl))
            mWxtPicText.setText("未设置");
        else
            mWxtPicText.setText("已设置");
        introEdit.setText(model.introduce);
        if(model.lables != null) {
            mLabels.addAll(model.lables);
            // Joins labels with a comma and space and nothing after the last, so ["math", "art"]
            // becomes "math, art".
            StringBuilder sb = new StringBuilder();
            int size = mLabels.size();
            for(int i=0; i<size; ++i) {
                sb.append(mLabels.get(i));
                if(i < size-1)
                    sb.append(", ");
            }
            labelText.setText(sb.toString());
        } else {
            labelText.setText("");
        }

        publishType = model.publishType;
        mCourseRangeList = model.courseRange;
        // owner is dereferenced here; its userId is what the publish-range screen receives.
        teacherId = model.owner.userId;
        setPublishText();
    }

    /**
     * Open-to-all text when publishType is "2"; otherwise the first circle's name alone for one
     * circle, or that name plus a count and the business type for several, for example three
     * circles starting with "Grade 1" give "Grade 1等3个" followed by the business type; with no
     * circles the text is empty.
     */
    private void setPublishText() {
        if("2".equals(publishType)) {
            mPublishText.setText("面向全员开放");
        } else if(mCourseRangeList != null && mCourseRangeList.size() > 0) {
            int size = mCourseRangeList.size();
            String circleName = mCourseRangeList.get(0).circleName;
            // A missing first name becomes empty, so several unnamed circles still show the count
            // part.
            if(TextUtils.isEmpty(circleName))
                circleName = "";
            if(size == 1) {
                mPublishText.setText(circleName);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(circleName);
                if(size > 0)
                    sb.append("等").append(size).append("个").append(StartupBridge.getInstance().getWXTEntry().getBusinessType());
                mPublishText.setText(sb.toString());
            }
        } else {
            mPublishText.setText("");
        }
    }


    /**
     * Submits the edited course: classId, courseId, coverImgUrl, introduce, theme,
     * circleIds (unless open to everyone) and lables.
     */
    private void requestEditCourse() {
        try {

            // The button stays disabled until the request callback or the catch block re-enables
            // it, which blocks repeated submits while a request is pending.
            mCompleteBtn.setEnabled(false);
            ProgressDialogUtil.show(mDialog);
            JSONObject formObj = new JSONObject();

            // classId and courseId are read again from the launching intent, the same source
            // initData used.
            Intent it = getIntent();
            formObj.put("classId", it.getStringExtra("classId"));
            formObj.put("courseId", it.getStringExtra("courseId"));
            // org.json drops a key whose value is null, so coverImgUrl is only sent once an upload
            // in this screen, or restored state, has set it.
            formObj.put("coverImgUrl", groupIconPath);
            formObj.put("introduce", introEdit.getText().toString());
            formObj.put("theme", themeTitle.getText().toString());

            // Circle ids go out only for a limited range; any exception thrown while building the
            // form skips the request and lands in the catch block.
            if(!"2".equals(publishType)) {
                JSONArray circleArray = new JSONArray();
                int size = mCourseRangeList.size();
                for(int i=0; i<size; ++i) {
                    circleArray.put(mCourseRangeList.get(i).circleId);
                }
                formObj.put("circleIds", circleArray);
            }

            // mLabels is null when the tags screen returned no list, and then no label key is
            // sent.
            if(mLabels != null) {
                JSONArray labelsArray = new JSONArray();
                int size = mLabels.size();
                for(int i=0; i<size; ++i) {
                    labelsArray.put(mLabels.get(i));
                }
                formObj.put("lables", labelsArray);
            }


            QuiclyHttpUtils.requestJson(WXTConstants.getUrlWxtCourseEditCreate(), formObj.toString(), StringResponse.class, new QuiclyHttpUtils.Callback<StringResponse>() {
                @Override
                public void call(boolean success, StringResponse result, String jsonStr) {
                    mCompleteBtn.setEnabled(true);
                    ProgressDialogUtil.dismiss(mDialog);
                    if(result == null) {
                        ToastUtil.showToast(getApplicationContext(), "请求失败");
                    }
                    else {
                        // The server message is shown either way; only a success result reports
                        // RESULT_OK to the caller and closes the screen.
                        ToastUtil.showToast(getApplicationContext(), result.getResultMsg());
                        if(result.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            });


        } catch(Exception e) {
            // Undoes the disabled button and the open dialog set at the top, since no callback
            // will run for a request that was never sent.
            e.printStackTrace();
            mCompleteBtn.setEnabled(true);
            ProgressDialogUtil.dismiss(mDialog);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled sub-screen, leaves every field unchanged.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAGS:
                    if(data != null) {
                        // The returned list replaces mLabels and is what the next tags screen and
                        // submit receive; a missing extra makes mLabels null while the label text
                        // keeps its old value.
                        mLabels = data.getStringArrayListExtra("wxtSelect");
                        if(mLabels != null) {
                            int size = mLabels.size();
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < size; ++i) {
                                sb.append(mLabels.get(i));
                                if(i < size-1)
                                    sb.append(", ");
                            }
                            labelText.setText(sb.toString());
                        }
                    }
                    break;
                case REQUEST_CODE_CIRCLES:
                    if(data != null) {
                        ArrayList<WxtCourseRangeModel> courseRange = data.getParcelableArrayListExtra("data_courseRange");
                        if(courseRange != null) {

                            // Refilled in place rather than reassigned. The list is created here
                            // if the detail request did not supply one.
                            if(mCourseRangeList == null)
                                mCourseRangeList = new ArrayList<>();
                            mCourseRangeList.clear();
                            mCourseRangeList.addAll(courseRange);
                            // An empty selection switches to open-to-all ("2") and any selection
                            // to "1", so submit then sends these circle ids.
                            publishType = courseRange.isEmpty() ? "2" : "1";
                            setPublishText();
                        }
                    }
                    break;
                case REQUEST_CODE_PICK_CROP_PHOTO:
                    String[] all_path = data.getStringArrayExtra("allPath");
                    if (all_path != null && all_path.length != 0) {
                        // Only the first picked path is used; the file is uploaded right away.
                        String path = all_path[0];
                        mCurrentFile = new File(path);
                        executeUploadAvatarTask(mCurrentFile);
                    }
                    break;

                case REQUEST_CODE_NAME:
                    if(data != null) {
                        String name = data.getStringExtra("content");
                        themeTitle.setText(name);
                    }

                    break;
            }
        }

    }


    private void executeUploadAvatarTask(File file) {

        // A path that no longer exists is ignored before the dialog is shown.
        if (!file.exists())
            return;
        int size = 50;
        mDialog.show();
        File fileCompress;
        try {
            // Uploads a compressed copy built from the original path with 50 as the size argument;
            // a FileNotFoundException shows the upload-failed toast and stops.
            fileCompress = FileUtil.compressImageToFile(file.getPath(), size);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(getApplicationContext(), R.string.upload_avatar_failed);
            return;
        }
        UploadEngine7Niu.UploadObserver7Niu listener = new UploadEngine7Niu.UploadObserver7Niu() {

            @Override
            public void onUploadSuccess(String url) {
                // The URL is only stored here; the course on the server changes when the complete
                // button submits it.
                onUploadComplete(url);
                setHeadPicToServer(url);
                mDialog.dismiss();

            }

            @Override
            public void onUploadFailure(String error) {
                mDialog.dismiss();
                ToastUtil.showToast(getApplicationContext(), R.string.upload_avatar_failed);
            }
        };
        UploadEngine7Niu.UploadProgress7Niu uploadProgressListener = new UploadEngine7Niu.UploadProgress7Niu() {

            @Override
            public void onProgress(double progress) {
            }
        };
        onUploadStart(fileCompress.getAbsolutePath());
        // Progress callbacks are received but do nothing.
        UploadEngine7Niu.uploadFileCommon(fileCompress.getPath(), listener, "microschool", uploadProgressListener);
    }

    private void onUploadComplete(String url) {
        mWxtPicText.setText("已设置");
    }

    private void setHeadPicToServer(String url) {
        groupIconPath = url;

    }


    private void onUploadStart(String localPath) {

    }

    protected void onUploadProgress(double progress) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the uploaded cover URL is saved, because the other fields are filled again by the
        // detail request that onCreate makes.
        outState.putString("groupIconPath", groupIconPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        groupIconPath = savedInstanceState.getString("groupIconPath");
    }
}
