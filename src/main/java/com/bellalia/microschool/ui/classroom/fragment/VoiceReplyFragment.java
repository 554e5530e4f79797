/*
 * Shows an optional hint and a keyboard-switch button, and embeds a VoiceFragment in REPLY mode as
 * a child. The keyboard tap and the child's send callback are both forwarded to an
 * OnVoiceReplyListener and are dropped when none is set.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.microschool.R;

/**
 * 用于回复语音的Fragment
 */
public class VoiceReplyFragment extends Fragment {

    private static final String HINT = "hint";
    private OnVoiceReplyListener onVoiceReplyListener;

    /**
     * A null or empty hint leaves the layout's own text in place.
     */
    public static VoiceReplyFragment newInstance(String hint){
        Bundle args = new Bundle();
        args.putString(HINT, hint);
        VoiceReplyFragment fragment = new VoiceReplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnVoiceReplyListener(OnVoiceReplyListener onVoiceReplyListener){
        this.onVoiceReplyListener = onVoiceReplyListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voice_reply, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvHint = (TextView) view.findViewById(R.id.hint);
        ImageView ivUseKeyboard = (ImageView) view.findViewById(R.id.iv_use_key_board);
        Bundle arguments = getArguments();
        if(arguments != null){
            String hintText = arguments.getString(HINT);
            if(!TextUtils.isEmpty(hintText)){
               tvHint.setText(hintText);
            }
        }
        ivUseKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onVoiceReplyListener != null){
                    onVoiceReplyListener.onSwitchClick();
                }
            }
        });
        // REPLY makes VoiceFragment route confirm to the listener set below instead of
        // sendExplainVoice.
        VoiceFragment voiceFragment=VoiceFragment.newInstance(VoiceFragment.VoiceFor.REPLY);
        voiceFragment.setOnSendVoiceListener(new VoiceFragment.OnSendVoiceListener() {
            @Override
            public void onSendClick(String filePath, int sec) {
                if(onVoiceReplyListener != null){
                    onVoiceReplyListener.sendVoiceReply(filePath, sec);
                }
            }
        });
        // Using replace leaves a single VoiceFragment in the container even if one is already
        // there.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.voice_container, voiceFragment);
        ft.commit();
    }

    /**
     * onSwitchClick reports the keyboard tap, and sendVoiceReply receives the recorded file path
     * and its length in seconds.
     */
    public interface OnVoiceReplyListener {
        void onSwitchClick();
        void sendVoiceReply(String filePath, int sec);
    }
}
