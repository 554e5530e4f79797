/*
 * Response type whose data field holds one BalanceModel, added to the members inherited from
 * BaseResponse.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class BalanceResponse extends BaseResponse {

    private BalanceModel data;

    public BalanceModel getData() {
        return data;
    }

    public void setData(BalanceModel data) {
        this.data = data;
    }
}
