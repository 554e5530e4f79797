/*
 * Edits a single line of text: the field is prefilled from the EXTRA_TEXT extra, and the base
 * activity's right-click hook returns the edited text under EXTRA_RETURN_RESULT.
 */
package com.bellalia.agoravideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bellalia.agoravideo.R;
import com.bellalia.imsdk.activities.ImBaseActivity;

public class VMeetingInputActivity extends ImBaseActivity implements View.OnClickListener {

    EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vmeeting_input);
        et = (EditText) findViewById(R.id.edit_text);
        // If the extra is absent, this is null, and setText(null) leaves the field empty.
        String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        et.setText(text);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
        setResult(RESULT_OK,new Intent().putExtra(Intent.EXTRA_RETURN_RESULT,et.getText().toString()));
        finish();
    }
}
