/*
 * Response wrapping one RewardRankModel payload through a plain getter and setter.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

public class RewardRankResponse extends BaseResponse {
    private RewardRankModel data;

    public RewardRankModel getData() {
        return data;
    }

    public void setData(RewardRankModel data) {
        this.data = data;
    }
}
