/*
 * Lets the user edit a set of tags, starting from the labels passed in the intent, shown as chips
 * in mUserTagFlowLayout, while the full tag set fetched from the server fills mAllTagFlowLayout.
 * mUserTags is the shared selection; addUserTag and removeUserTag keep that list and its chips in
 * step, and changeAllTagFlowLayoutStatus recolours the matching chip in the full set. Tags are
 * added by typing in mTagInput or tapping a gray chip in the full set. They are removed by tapping
 * or long-pressing a selected chip twice, or by tapping its chip in the full set again. Saving
 * returns mUserTags as the activity result.
 */
package com.bellalia.wxt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.common.widget.FlowLayout;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EdittagcollectActivity extends BaseActivity {
    /**
     * A second tap or long press on a text held here removes that tag instead of just showing its
     * delete icon.
     */
    private List<String> mSecondClicked = new ArrayList<>();//已点击过一次的标签
    private static final int SAVE_COLLECT_TAGS = 7601;
    private static final int GET_ALL_COLLECT_TAGS = 7602;

    private static final int TAG_VIEW_BG_GRAY = 1;
    private static final int TAG_VIEW_BG_GREEN = 2;
    /**
     * Always an ArrayList, from this initializer, getStringArrayListExtra or the fallback in
     * onCreate, which the cast in the save handler relies on.
     */
    private List<String> mUserTags = new ArrayList<>();//用户标签
    /**
     * Begins with ten random-numbered entries plus the intent labels, and is replaced wholesale
     * only when the server returns a non-empty list.
     */
    public List<String> mAllTags = new ArrayList<>();//所有标签
    private String id;
    FlowLayout mUserTagFlowLayout;
    EditText mTagInput;
    FlowLayout mAllTagFlowLayout;
    TextView mTagTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_collect_edittag);
        // Binding must follow setContentView so the back and save views exist; the remaining views
        // are then looked up by hand.
        ButterKnife.bind(this);
        mUserTagFlowLayout=(FlowLayout)findViewById(R.id.usertag);
        mTagInput=(EditText)findViewById(R.id.flowLayout_tag_input);
        mAllTagFlowLayout=(FlowLayout)findViewById(R.id.alltag);
        mTagTitle=(TextView)findViewById(R.id.tag_title);
        id=getIntent().getStringExtra("id");
        // The same "labels" extra is read again in initData and appended to mAllTags, so the
        // starting tags also count as known tags.
        mUserTags=getIntent().getStringArrayListExtra("labels");
        if(mUserTags==null){
            mUserTags=new ArrayList<>();
        }
        // initData needs the four views and mUserTags set above, since it attaches listeners and
        // builds the starting chips.
        initData();
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private void initData() {
        if(mDialog!=null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        // This is the same extra as mUserTags, read as a Serializable.
        ArrayList<String>list= (ArrayList<String>) getIntent().getSerializableExtra("labels");
        for(int i=0;i<10;i++){
            mAllTags.add((int)(Math.random()*100)+i+"qq");
        }
        if (list!=null){
            mAllTags.addAll(list);
        }
        addListener();
        if (mUserTags != null && mUserTags.size() > 0) {
            for (String tagName : mUserTags) {
                addUserTagToFlowLayout(tagName);
            }
        }
        // The request is asynchronous; the full-set chips appear only when a response with data
        // arrives.
        getAllTag();
    }

    private void addListener() {
        mTagInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mTagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL also covers a hardware Enter key, so Enter commits the tag like the
                // soft-keyboard actions.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT) {
                    String tagName = mTagInput.getText().toString();
                    // Only spaces are stripped for this check, so "  " is rejected while " a " is
                    // stored with its spaces.
                    if (!TextUtils.isEmpty(tagName.replace(" ", ""))) {
                        // A tag already selected is ignored, but the input is still cleared.
                        if(!mUserTags.contains(tagName)) {
                            addUserTag(tagName);
                            changeAllTagFlowLayoutStatus(tagName, TAG_VIEW_BG_GREEN);
                        }
                        mTagInput.setText("");
                        mTagInput.requestFocus();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        mUserTagFlowLayout.setOnTagLongClickListener(new FlowLayout.OnTagLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TextView tagView = (TextView) v.findViewById(R.id.tag_text);
                String text = tagView.getText().toString();
                if (mUserTags != null) {
                    // The first press shows the chip's delete icon and marks its text. The second
                    // removes the tag from mUserTags and the layout, grays its chip in the full
                    // set, and clears the mark.
                    if (mSecondClicked.contains(text)) {
                        removeUserTag(text);
                        changeAllTagFlowLayoutStatus(text, TAG_VIEW_BG_GRAY);
                        mSecondClicked.remove(text);
                    } else {
                        v.findViewById(com.bellalia.mutuallibrary.R.id.img_delete).setVisibility(View.VISIBLE);
                        mSecondClicked.add(text);
                    }
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        mUserTagFlowLayout.setOnTagClickListener(new FlowLayout.OnTagClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap follows the same two-step rule as the long press above.
                TextView tagView = (TextView) v.findViewById(R.id.tag_text);
                String text = tagView.getText().toString();
                if (mUserTags != null) {
                if (mSecondClicked.contains(text)) {
                    removeUserTag(text);
                    changeAllTagFlowLayoutStatus(text, TAG_VIEW_BG_GRAY);
                    mSecondClicked.remove(text);
                } else {
                    v.findViewById(com.bellalia.mutuallibrary.R.id.img_delete).setVisibility(View.VISIBLE);
                    mSecondClicked.add(text);
                }
            }
            }
        });

        mAllTagFlowLayout.setOnTagClickListener(new FlowLayout.OnTagClickListener() {
            @Override
            public void onClick(View v) {
                TextView tagView = (TextView) v.findViewById(R.id.tag_text);
                String text = tagView.getText().toString();
                if (mUserTags != null) {
                // Toggles selection. Removing also drops any pending delete mark, so a later
                // re-add starts over at the first step. The tapped chip is recoloured directly
                // rather than by name lookup.
                if (mUserTags.contains(text)) {
                    removeUserTag(text);
                    mSecondClicked.remove(text);
                    setTagViewBackground(tagView, TAG_VIEW_BG_GRAY);
                } else {
                    addUserTag(text);
                    setTagViewBackground(tagView, TAG_VIEW_BG_GREEN);
                }
            }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller gets the default RESULT_CANCELED.
        finish();
    }

    protected void changeAllTagFlowLayoutStatus(String tagName, int bg) {
        // Names not in mAllTags are skipped. The scan below stops at the first chip with matching
        // text, so any later duplicate keeps its old colour.
        if (TextUtils.isEmpty(tagName) || !mAllTags.contains(tagName)) {
            return;
        }
        int count = mAllTagFlowLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mAllTagFlowLayout.getChildAt(i);
            TextView tagView = (TextView) v.findViewById(R.id.tag_text);
            String text = tagView.getText().toString();
            if (tagName.equals(text)) {
                setTagViewBackground(tagView, bg);
                return;
            }
        }

    }

    private void setTagViewBackground(TextView tagView, int bg) {
        // Values other than the two constants leave the view unchanged.
        switch (bg) {
            case TAG_VIEW_BG_GRAY:
                tagView.setBackgroundResource(R.drawable.dg_tag_gray_bg);
                tagView.setTextColor(getResources().getColor(R.color.gray_818282));
                break;
            case TAG_VIEW_BG_GREEN:
                tagView.setBackgroundResource(R.drawable.dg_tag_blue_bg);
                tagView.setTextColor(getResources().getColor(com.bellalia.promotionsdk.R.color.color_3cbaff));
                break;
        }
    }

    private void removeUserTag(String tagName) {
        if (mUserTags != null) {
            // List.remove(Object) drops only the first equal entry, and removeUserTagView likewise
            // removes only the first matching chip.
            mUserTags.remove(tagName);
            removeUserTagView(tagName);
        }
    }

    private void removeUserTagView(String tagName) {
        if (TextUtils.isEmpty(tagName)) {
            return;
        }
        int count = mUserTagFlowLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mUserTagFlowLayout.getChildAt(i);
            TextView textView = (TextView) v.findViewById(R.id.tag_text);
            // The null check skips children that have no tag_text view.
            if (textView != null && tagName.equals(textView.getText().toString())) {
                mUserTagFlowLayout.removeView(v);
                return ;
            }
        }
    }

    private void addUserTag(String tagName) {
        if (mUserTags != null) {
            // No duplicate check here; both callers test mUserTags.contains first.
            mUserTags.add(tagName);
            addUserTagToFlowLayout(tagName);
        }
    }

    private void getAllTag() {
        // Closes any dialog left showing before the request starts.
        if(mDialog!=null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        getAllTag(this);
    }

    protected void addUserTagToFlowLayout(String tagName) {
        if (!TextUtils.isEmpty(tagName)) {
            View view = LayoutInflater.from(this).inflate(R.layout.dg_layout_tag, mUserTagFlowLayout, false);
            TextView textView = (TextView) view.findViewById(R.id.tag_text);
            textView.setText(tagName);
            // Inserting at getChildCount() - 1 keeps the layout's last child at the end; with
            // three children the chip lands at index 2. With no children the index is -1, which
            // appends.
            mUserTagFlowLayout.addView(view, mUserTagFlowLayout.getChildCount() - 1);
        }
    }
    protected void addAllTagToFlowLayout(String tagName) {
        if (!TextUtils.isEmpty(tagName)) {
            View view = LayoutInflater.from(this).inflate(R.layout.dg_layout_tag, mUserTagFlowLayout, false);
            TextView textView = (TextView) view.findViewById(R.id.tag_text);
            textView.setText(tagName);
            // The chip starts blue when the tag is already selected, otherwise gray.
            if(mUserTags.contains(tagName))
            setTagViewBackground(textView,TAG_VIEW_BG_GREEN);
            else
            setTagViewBackground(textView,TAG_VIEW_BG_GRAY);

            mAllTagFlowLayout.addView(view);
        }
    }
    @Nullable
    @OnClick(R.id.ui_usertag_manager_back)
    void onClick_ui_usertag_manager_back() {
        // With text still in the input, the user must confirm before leaving; otherwise the screen
        // closes at once.
        if(TextUtils.isEmpty(mTagInput.getText().toString()))
            onBackPressed();
        else
            showFinishDialog();
    }
    private void showFinishDialog() {
        CustomDialog hintDialog = new CustomDialog.Builder(this, new CustomDialog.CustomClickEvent() {
            @Override
            public void onDismiss(CustomDialog customDialog) {
                customDialog.dismiss();
            }

            @Override
            public void onClick(CustomDialog customDialog) {
                // Confirming finishes without a result, discarding the typed text and any tag
                // changes.
                finish();
            }
        })
                .setMessage("是否放弃添加标签")
                .setPositive("确定")
                .setNegative("取消")
                .create();
        hintDialog.show();
    }
    @Nullable
    @OnClick(R.id.ui_usertag_manager_save)
    void onClick_ui_usertag_manager_save() {
        Intent data = new Intent();
        // Text still in mTagInput that was never committed is not included in the result.
        data.putExtra("wxtSelect", (ArrayList<String>) mUserTags);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    protected void showAllTag() {
        if (mAllTags != null) {
            // Appends one chip per entry without first clearing the chips already in
            // mAllTagFlowLayout.
            for (String tagName : mAllTags) {
                addAllTagToFlowLayout(tagName);
            }
        }
    }
    public void saveTag(final Context context, String saveTag) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfo.getInstance(context).getSesstion());
        map.put("saveTag", saveTag);
        String url = "qora/question/read";
        // Only result code 1 shows the toast and leaves; other codes and failures do nothing.
        new HttpManager<DepartmentFollowResponse>().post(context, url, DepartmentFollowResponse.class, map, new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result response) {
                DepartmentFollowResponse res = (DepartmentFollowResponse) response;
                if (res.getResultCode() == 1) {
                UIHelper.ToastMessage(context, "保存成功");
                onBackPressed();
                }
            }

            @Override
            public void onSuccess(ArrayList<Result> response) {
            }

            @Override
            public void onFailure(Exception e, String errorMsg, int errorCode) {
            }
        },false, 1);
    }
    public void getAllTag(final Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfo.getInstance(context).getSesstion());
        String url = "drugorg-school/user/labels";
        new HttpManager<MedicalgetAllResponse>().post(context, url, MedicalgetAllResponse.class, map, new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result response) {
                MedicalgetAllResponse res = (MedicalgetAllResponse) response;
                // Null or empty data leaves mAllTags and the chips as they were.
                if (res.getData() != null&&res.getData().length>0) {
                    mAllTags.clear();
                    for (String tag:Arrays.asList(res.getData())){
                        mAllTags.add(tag);
                    }
                    showAllTag();
                }

                // The title follows the size of mAllTags, which may still hold its starting
                // entries when the server sent none; a failed request leaves the title as it was.
                mTagTitle.setVisibility(mAllTags.size()>0? View.VISIBLE:View.GONE);
            }

            @Override
            public void onSuccess(ArrayList<Result> response) {
            }

            @Override
            public void onFailure(Exception e, String errorMsg, int errorCode) {
            }
        },false, 1);
    }
}
