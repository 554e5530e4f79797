/*
 * Single-field text editor started for a result. jump passes a title, hint, starting text and
 * maximum length. Save finishes with RESULT_OK and returns the trimmed text under "content". The
 * watcher enables save only for non-blank text that differs from the starting text.
 */
package com.bellalia.microschool.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.microschool.R;

public class MicroModifyNameActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitleText;
    private EditText mNameEdit;
    private String mOriginalName;
    private Button mSaveBtn;

    /**
     * maxLength is enforced by a LengthFilter; initData falls back to 20 only when the extra is
     * absent, which jump never leaves it.
     */
    public static void jump(Activity activity, String title, String hint, String oldName, int maxLength, int requestCode) {
        Intent intent = new Intent(activity, MicroModifyNameActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("hint", hint);
        intent.putExtra("content", oldName);
        intent.putExtra("maxLength", maxLength);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirco_modify_name);

        initView();
        initData();
        setListener();
    }

    private void initView() {

        mTitleText = (TextView) findViewById(R.id.title);
        mNameEdit = (EditText) findViewById(R.id.editText);
        mSaveBtn = (Button) findViewById(R.id.save_btn);
    }

    private void initData() {
        Intent intent = getIntent();
        mTitleText.setText(intent.getStringExtra("title"));
        mNameEdit.setHint(intent.getStringExtra("hint"));
        int maxLength = intent.getIntExtra("maxLength", 20);
        mNameEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        });
        mOriginalName = intent.getStringExtra("content");
        mNameEdit.setText(mOriginalName);
        // Puts the cursor after the existing text so the user can keep typing at the end.
        if (!TextUtils.isEmpty(mOriginalName)) {
            mNameEdit.setSelection(mNameEdit.length());
        }
    }

    private void setListener() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        // Added after setText in initData, so the starting text does not trigger it. Until the
        // first edit, save keeps the enabled state set in the layout.
        mNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editStr = s.toString();
                // The check is against untrimmed text. With original "Alpha", typing "Alpha "
                // enables save, yet the trimmed result returned is "Alpha" again.
                if (TextUtils.isEmpty(editStr) || editStr.trim().isEmpty()
                        || editStr.equals(mOriginalName)) {
                    mSaveBtn.setEnabled(false);
                } else {
                    mSaveBtn.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            onBackPressed();
        } else if (id == R.id.save_btn) {
            String content = mNameEdit.getText().toString().trim();
            if (checkEditLegal(content)) {
                Intent intent = new Intent();
                intent.putExtra("content", content);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Hook that can block a save; here it accepts every value, and subclasses may override it to
     * refuse.
     */
    protected boolean checkEditLegal(String content) {
        return true;
    }
}
