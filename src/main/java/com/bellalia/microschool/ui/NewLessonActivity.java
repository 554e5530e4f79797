/*
 * Collects a new lesson's theme, start time, tags, form (PPT or chat) and fee type, validates
 * them, and passes them as intent extras to a follow-up creation screen. The start time comes from
 * a reusable picker dialog, and the tags from a separate activity whose class name the
 * StartupBridge supplies. The follow-up screen is NewLessonCreateActivity when the bridge has a
 * create fragment for the teacher, and otherwise another activity named by the bridge. When that
 * screen returns OK, this one finishes with OK as well, so its caller can refresh.
 */
package com.bellalia.microschool.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.bridge.WXTCreateFragmentAbstract;
import com.bellalia.microschool.view.WXTPickerTimeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewLessonActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = NewLessonActivity.class.getSimpleName();

    private WXTPickerTimeDialog dateDialog;
    /**
     * Request codes for the tag picker and the follow-up creation screen; onActivityResult uses
     * them to tell the two results apart.
     */
    private static final int REQUEST_CODE_TAGS = 999;
    private static final int REQUEST_CODE_NEW_LESSON = 998;
    private ArrayList<String> mLabels; //标签
    private TextView tagText; //标签
    private TextView mTimeText; //开始时间
    private ImageButton mPptBtn; //ppt 图标
    private ImageButton mChatBtn; //对话图标
    private TextView mFreeText;
    private TextView mMoneyText;
    /**
     * -1 means no time has been chosen yet; otherwise this holds epoch milliseconds from the
     * picker.
     */
    private long beginTime = -1; //开始时间
    private EditText nameEdit; //输入名称

    private String classId;
    private String teacherId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_lesson);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        nameEdit = (EditText)findViewById(R.id.nameEdit);
        mTimeText = (TextView) findViewById(R.id.time_text);
        tagText = (TextView) findViewById(R.id.tagText);
        mPptBtn = (ImageButton) findViewById(R.id.pptBtn);
        mChatBtn = (ImageButton) findViewById(R.id.chatBtn);
        mFreeText = (TextView) findViewById(R.id.freeText);
        mMoneyText = (TextView) findViewById(R.id.moneyText);
    }

    private void initData() {
        Intent it = getIntent();
        classId = it.getStringExtra("classId");
        teacherId = it.getStringExtra("teacherId");

        // PPT form and free lesson start selected; the nextBtn handler later reads the selected
        // state of these views.
        mPptBtn.setSelected(true);
        mChatBtn.setSelected(false);
        mFreeText.setSelected(true);
        mMoneyText.setSelected(false);
    }

    private void setListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.nextBtn).setOnClickListener(this);
        mTimeText.setOnClickListener(this);
        tagText.setOnClickListener(this);
        findViewById(R.id.pptLayout).setOnClickListener(this);
        findViewById(R.id.chatLayout).setOnClickListener(this);
        mFreeText.setOnClickListener(this);
        mMoneyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.back_btn) {
            onBackPressed();
        } else if (vId == R.id.time_text) {
            showDateDialog();
        } else if (vId == R.id.tagText) {
            Intent intent = new Intent();
            // The current labels are sent under "labels" so the tag screen can start from them;
            // the result comes back under "wxtSelect".
            intent.setClassName(this, StartupBridge.getInstance().getWXTEntry().getJumpWXTTagsActivity());
            intent.putExtra("labels", mLabels);
            startActivityForResult(intent, REQUEST_CODE_TAGS);
        } else if (vId == R.id.pptLayout) {
            mPptBtn.setSelected(true);
            mChatBtn.setSelected(false);
        } else if (vId == R.id.chatLayout) {
            mPptBtn.setSelected(false);
            mChatBtn.setSelected(true);
        } else if (vId == R.id.freeText) {
            mFreeText.setSelected(true);
            mMoneyText.setSelected(false);
        } else if (vId == R.id.moneyText) {
            // The paid option only shows a toast and never changes the selection, so the free
            // option stays selected.
            ToastUtil.showToast(getApplication(), "暂未开放收费课");
        } else if (vId == R.id.nextBtn) {
            final String theme = nameEdit.getText().toString();
            // Checks run in this order: empty theme, unset time (-1), then a time at or before
            // now. The next screen opens only when all three pass.
            if (TextUtils.isEmpty(theme)) {
                ToastUtil.showToast(getApplication(), "请输入主题内容");
            } else if (beginTime == -1) {
                ToastUtil.showToast(getApplication(), "未设置开始时间");
            } else if (beginTime <= System.currentTimeMillis()) {
                ToastUtil.showToast(getApplication(), "时间不能小于当前时间");
            } else {
                Intent intent = new Intent();
                intent.putExtra("beginTime", beginTime);
                intent.putExtra("classId", classId);
                String form;
                // Form is sent as "0" for PPT and "1" for chat; type is sent as "0" for free and
                // "1" otherwise.
                if (mPptBtn.isSelected()) {
                    form = "0";
                } else {
                    form = "1";
                }
                intent.putExtra("form", form);
                String type;
                intent.putExtra("theme",theme);
                if (mFreeText.isSelected()) {
                    type = "0";
                } else {
                    type = "1";
                }
                intent.putExtra("type", type);
                // The key is spelled "lables", and NewLessonCreateActivity reads it with the same
                // spelling, so the two must change together.
                intent.putExtra("lables", mLabels);
                intent.putExtra("teacherId", teacherId);
                // A non-null fragment for this teacher selects NewLessonCreateActivity, which asks
                // the bridge for the same fragment; otherwise the activity named by the bridge is
                // started.
                WXTCreateFragmentAbstract fragment = StartupBridge.getInstance().getWXTEntry().getCreateLessonFragment(teacherId);
                if (fragment != null) {
                    intent.setClass(this, NewLessonCreateActivity.class);
                } else {
                    intent.setClassName(this,StartupBridge.getInstance().getWXTEntry().getJumpWXTCreateLessonActivity());
                }
                startActivityForResult(intent, REQUEST_CODE_NEW_LESSON);
            }
        }
    }

    private void showDateDialog() {
        // The dialog and its listener are built once and reused; the isShowing check avoids
        // showing it twice on repeated taps.
        if (dateDialog == null) {
            dateDialog = new WXTPickerTimeDialog(this);
            dateDialog.setOnDateTimeSetListener(new WXTPickerTimeDialog.OnDateTimeSetListener() {
                @Override
                public void OnDateTimeSet(Dialog dialog, long date) {
                    // The chosen milliseconds are displayed as "yyyy-MM-dd HH:mm" in the default
                    // time zone and stored unchanged in beginTime for validation.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String dateString = formatter.format(date);
                    mTimeText.setText(dateString);
                    beginTime = date;
                }
            });
        }

        if (!dateDialog.isShowing()) {
            dateDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAGS:
                    if (data != null) {
                        // Selected tags are joined with ", ", so ["A", "B", "C"] shows as "A, B,
                        // C". mLabels takes the returned list, which the next step sends on.
                        mLabels = data.getStringArrayListExtra("wxtSelect");
                        if (mLabels != null) {
                            int size = mLabels.size();
                            StringBuilder sb = new StringBuilder();
                            for (int i=0;i<size;i++) {
                                sb.append(mLabels.get(i));
                                if (i < size - 1) {
                                    sb.append(", ");
                                }
                            }
                            tagText.setText(sb.toString());
                        }
                    }
                    break;
                case REQUEST_CODE_NEW_LESSON:
                    // Creation succeeded downstream, so this form closes with OK, and
                    // MyLessonActivity then reloads its list.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
