/*
 * Implements the upload callbacks without uploading anything: start and completion only log their
 * counts, and each item is reported finished unsuccessfully at once.
 */
package com.bellalia.wechatpicker.impl;

import android.util.Log;

import com.bellalia.wechatpicker.listeners.PhotoUploadInterface;
import com.bellalia.wechatpicker.model.WechatPickerModel;

import java.util.List;

public class EmptyUploadImpl implements PhotoUploadInterface {
    public final static String TAG = "EmptyUploadImpl";
    @Override
    public void onStart(int allCount) {
        Log.d(TAG, "onStart: allCount = " + allCount);
    }

    @Override
    public void onNext(int pos, WechatPickerModel model,
                       PhotoStateInterface updateInterface) {
        // Completes each item immediately with success false and a null result, handing the same
        // model back.
        updateInterface.onComplete(pos, false, null, model);
    }

    @Override
    public void onComplete(int successCount,
                           List<WechatPickerModel> uplaodList) {
        Log.d(TAG, "onComplete: successCount = " + successCount);
    }
}
