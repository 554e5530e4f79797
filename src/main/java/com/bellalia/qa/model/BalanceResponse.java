/*
 * Response that adds one BalanceModel payload to BaseResponse through a plain getter and setter.
 */
package com.bellalia.qa.model;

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
