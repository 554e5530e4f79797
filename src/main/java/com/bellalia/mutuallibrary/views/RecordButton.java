/*
 * Thin subclass of qa's RecordButton that ties the recording count to AnswerActivity's static
 * counter and accepts a listener type whose onActionDown returns nothing. It adapts that listener
 * to the superclass listener before registering it.
 */
package com.bellalia.mutuallibrary.views;

import android.content.Context;
import android.util.AttributeSet;

import com.bellalia.mutuallibrary.activity.AnswerActivity;

/**
 * qa's record button on this part's answer screen: the 5-recording limit counts that screen's
 * clips, and the listener is told of each press without vetoing it.
 */
public class RecordButton extends com.bellalia.qa.views.RecordButton {

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The count is read from AnswerActivity's static field on every call, so it reflects whatever
     * that screen has last stored there, even when the button sits on another screen.
     */
    @Override
    protected int voiceCount() {
        return AnswerActivity.mVoiceCount;
    }

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);

        void onActionDown();

        void onActionUp();

        void onActionMove();

        void stopPlayVoice();

        void readCancel();

        void noCancel();
    }

    /**
     * Each superclass callback is forwarded one to one to l. This interface's onActionDown returns
     * nothing, so the adapter answers true for every press. l must not be null, or each callback
     * throws when it fires.
     */
    public void setOnFinishedRecordListener(final OnFinishedRecordListener l) {
        setOnFinishedRecordListener(new com.bellalia.qa.views.RecordButton.OnFinishedRecordListener() {
            public void onFinishedRecord(String audioPath, int time) { l.onFinishedRecord(audioPath, time); }
            public boolean onActionDown() { l.onActionDown(); return true; }
            public void onActionUp() { l.onActionUp(); }
            public void onActionMove() { l.onActionMove(); }
            public void stopPlayVoice() { l.stopPlayVoice(); }
            public void readCancel() { l.readCancel(); }
            public void noCancel() { l.noCancel(); }
        });
    }
}
