package com.bellalia.wechatpicker.listeners;

import com.bellalia.wechatpicker.model.WechatPickerModel;

import java.util.List;

/**
 * Uploads the picked items one by one: onStart with the count, onNext for each item (the uploader
 * reports through the PhotoStateInterface it gets), onComplete with the number that succeeded.
 */
public interface PhotoUploadInterface {

    void onStart(int allCount);

    void onNext(int pos, WechatPickerModel model, PhotoStateInterface updateInterface);

    void onComplete(int successCount, List<WechatPickerModel> uplaodList);

    /**
     * How an uploader reports one item's progress and result.
     */
    interface PhotoStateInterface {
        void onProgress(int progress, WechatPickerModel model);

        void onComplete(int position, boolean success, String uploadId, WechatPickerModel model);
    }
}
