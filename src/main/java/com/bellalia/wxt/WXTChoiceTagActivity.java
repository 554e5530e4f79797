/*
 * Collects free-text tags and returns them to the caller. Typing text and pressing Enter or Back
 * appends it to lists, which WXTTagsAdapter shows in the tag cloud. Tapping save returns the
 * collected tags as the "wxtSelect" extra with RESULT_OK and finishes.
 */
package com.bellalia.wxt;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.mutuallibrary.widget.tag.TagCloudLayout;

import java.util.ArrayList;

public class WXTChoiceTagActivity extends BaseActivity {


    TagCloudLayout myTagLayout;
    ArrayList<String> lists;
    EditText mEditText;
    private ArrayList<String> myTagList = new ArrayList<String>();
    WXTTagsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_wxt_choicetag);
        lists = new ArrayList<>();
        myTagLayout = (TagCloudLayout) findViewById(R.id.myTagLayout);
        findViewById(R.id.tv_save).setOnClickListener(this);
        SpannableStringBuilder mSb = new SpannableStringBuilder("111");
        mEditText = (EditText) findViewById(R.id.edit);
        adapter = new WXTTagsAdapter(this, lists);
        myTagLayout.setAdapter(adapter);

        // Key listeners receive both the down and the up event. The first event that finds text
        // adds the tag and clears the box, so the matching up event finds it empty and is not
        // consumed.
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isMatch = false;
                String content = mEditText.getText().toString();
                if (content.length() > 0) {
                    // A Back press while the box holds text is consumed here and turns that text
                    // into a tag.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK)) {
                        isMatch = true;
                        lists.add(content);
                        adapter.notifyDataSetChanged();
                        mEditText.setText("");

                    }

                }
                return isMatch;
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // When this branch matches, the text is written back unchanged and the action is
                // consumed; adding a tag is left to the key listener.
                if (actionId == 4 ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String msgStr = v.getText().toString();
                    mEditText.setText(msgStr);
                    return true;
                }
                return false;
            }
        });
    }

    public void saveLables(){
        Intent data = new Intent();
        // Appends to the myTagList field; the result carries it as a serializable ArrayList under
        // "wxtSelect".
        myTagList.addAll(lists);
        data.putExtra("wxtSelect", myTagList);
        setResult(RESULT_OK, data);
        finish();
    }


    private void onSetSpan(EditText mEditText) {

        String content = mEditText.getText().toString();
        SpannableString spannable = new SpannableString(content);
        String[] words = content.split(" ");
        int start = 0;
        for (String str : words) {
            int end = start + str.length();
            start = end + 1;
        }
        mEditText.setText(spannable);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.tv_save){
            saveLables();
        }
    }
}
