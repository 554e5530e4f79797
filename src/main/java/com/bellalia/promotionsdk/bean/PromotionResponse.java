/*
 * Reply body whose data field holds a single PromotionInfo.
 */
package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseResponse;

/**
 * Reply of getPromotionDetail/{id}.
 */
public class PromotionResponse extends BaseResponse {
    private PromotionInfo data;

    public PromotionInfo getData() {
        return data;
    }

    public void setData(PromotionInfo data) {
        this.data = data;
    }
}
