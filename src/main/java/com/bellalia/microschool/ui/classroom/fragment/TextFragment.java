/*
 * Provides a text input bar whose send button is enabled only while the field holds text. On send,
 * the trimmed content goes to an OnSendListener, which also gets taps on an optional voice-switch
 * icon. The arguments set a custom hint, whether the soft keyboard opens at once, and whether a
 * draft is kept through SPUtils. With draft keeping on, a saved draft is put back into the field
 * when the view is created and then cleared from storage, and non-empty text is saved again in
 * onDestroyView. initParams has to run before the views are set up, because every later step reads
 * the fields it fills.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.microschool.R;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.utils.SPUtils;

public class TextFragment extends Fragment {

    private static final String TAG = TextFragment.class.getSimpleName();
    private ImageView ivSwitch;
    private EditText input;
    private TextView send;
    private CourseRole role;
    /**
     * needVoiceSwitch and the fields below are filled by initParams from the arguments; without
     * arguments they keep false or null.
     */
    private boolean needVoiceSwitch;
    private static final String ROLE = "role";
    private static final String NEED_SWITCH = "need_switch";
    private static final String HINT = "hint";
    private static final String SHOW_IMM = "show_imm";
    private static final String USE_CACHE_TEXT = "use_cache_text";
    private boolean showImm;
    private String hint;
    private boolean useCacheText;

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    /**
     * A plain field that is not kept in the arguments, so a newly created instance has none until
     * setOnSendListener is called again; while it is null, send and switch taps do nothing.
     */
    private OnSendListener onSendListener;

    public static TextFragment newInstance(CourseRole role, boolean needSwitch, String hint, boolean shouldShowImm, boolean useCacheText) {

        Bundle args = new Bundle();
        args.putSerializable(ROLE, role);
        args.putBoolean(NEED_SWITCH, needSwitch);
        args.putString(HINT, hint);
        args.putBoolean(SHOW_IMM, shouldShowImm);
        args.putBoolean(USE_CACHE_TEXT, useCacheText);
        TextFragment fragment = new TextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_input, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Comes first because needVoiceSwitch, hint, useCacheText and showImm are all read further
        // down this method.
        initParams();
        ivSwitch = (ImageView) view.findViewById(R.id.iv_switch_to_voice);
        input = (EditText) view.findViewById(R.id.input);
        send = (TextView) view.findViewById(R.id.send);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses the raw length, so whitespace-only text also enables send.
                // Example: "  " enables the button, and the click handler then passes "" to onSend
                // after trimming.
                if (s.length() != 0){
                    send.setEnabled(true);
                }else {
                    send.setEnabled(false);
                }
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is not emptied after sending; the caller clears it through clearInput
                // or reset.
                Editable editableText = input.getEditableText();
                String content = editableText.toString();
                content = content.trim();
                if (onSendListener != null) {
                    onSendListener.onSend(content);
                }
            }
        });
        if (needVoiceSwitch) {
            ivSwitch.setVisibility(View.VISIBLE);
        } else {
            ivSwitch.setVisibility(View.GONE);
        }
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSendListener != null) {
                    onSendListener.onSwitchVoiceClick();
                }
            }
        });
        // A null or empty hint leaves the hint set in the layout in place.
        if(!TextUtils.isEmpty(hint)){
            input.setHint(hint);
        }
        // Writing an empty string back right after restoring means a draft is put back only once.
        // setText also fires the TextWatcher above, so a restored draft enables send.
        if(useCacheText){
            String cacheTextInput = SPUtils.getCacheTextInput(getContext());
            if(!TextUtils.isEmpty(cacheTextInput)){
                input.setText(cacheTextInput);
                SPUtils.cacheTextInput(getContext(), "");
            }
        }
        if(showImm){
            // Posted to the view's queue so focusing and opening the keyboard happen after the
            // current setup pass, not in the middle of onViewCreated.
            input.post(new Runnable() {
                @Override
                public void run() {
                    input.requestFocus();
                    InputMethodManager imm  = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.showSoftInput(input, 0);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // input is null if the view was never created. Only non-empty text is written, so an empty
        // field leaves the stored value untouched.
        if(input != null){
            if(useCacheText){
                String inputStr = input.getText().toString();
                if(!TextUtils.isEmpty(inputStr)) {
                    SPUtils.cacheTextInput(getContext(), inputStr);
                }
            }
        }
        super.onDestroyView();
    }

    /**
     * Without arguments every field keeps its Java default: false for the booleans and null for
     * role and hint.
     */
    private void initParams() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            role = (CourseRole) arguments.getSerializable(ROLE);
            needVoiceSwitch = arguments.getBoolean(NEED_SWITCH, false);
            hint = arguments.getString(HINT);
            showImm = arguments.getBoolean(SHOW_IMM, false);
            useCacheText = arguments.getBoolean(USE_CACHE_TEXT, false);
        }
    }


    /**
     * onSend receives the trimmed text when send is tapped, and onSwitchVoiceClick fires when the
     * voice-switch icon is tapped.
     */
    public interface OnSendListener {
        void onSend(String content);

        void onSwitchVoiceClick();
    }

    public void clearInput(){
        // Setting "" fires the TextWatcher and disables send. input is null before onViewCreated,
        // so calling this earlier throws a NullPointerException.
        input.setText("");
    }

    public void reset(){
        clearInput();
    }
}
