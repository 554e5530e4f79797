/*
 * Callback contract for handing back a loaded PromotionInfo together with either a decoded Bitmap
 * or the raw JSON string.
 */
package com.bellalia.promotionsdk.interfaces;

import android.graphics.Bitmap;

import com.bellalia.promotionsdk.bean.PromotionInfo;

public interface LoadDataStatusListener {

    public void OnNewYearDataSuccess(PromotionInfo promotionInfo,Bitmap result);

    public void OnDataSuccess(PromotionInfo promotionInfo,String json);
}
