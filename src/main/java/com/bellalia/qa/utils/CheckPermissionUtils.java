/*
 * Probes the microphone by opening and starting a real 44.1 kHz mono 16-bit recorder.
 * getRecordState returns 1 only when the recorder reports it is recording, and -1 on any exception
 * or other state. Any recorder it creates is stopped and released before the method returns.
 */
package com.bellalia.qa.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Probes whether the microphone can be used: 1 when a recorder starts, -1 otherwise.
 */
public class CheckPermissionUtils {

    private static final CheckPermissionUtils INSTANCE = new CheckPermissionUtils();

    public static CheckPermissionUtils getInstance() {
        return INSTANCE;
    }

    public int getRecordState() {
        // getMinBufferSize returns a negative error code when the format is not supported.
        int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048));
            record.startRecording();
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING ? 1 : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            // Runs on success and failure alike; stop can throw if recording never started, so it
            // is guarded, and release still runs so the microphone is not held.
            if (record != null) {
                try {
                    record.stop();
                } catch (Exception ignored) {
                }
                record.release();
            }
        }
    }
}
