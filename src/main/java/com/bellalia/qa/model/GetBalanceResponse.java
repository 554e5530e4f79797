/*
 * Wraps the user's points balance under the BaseResponse fields.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;

/**
 * Reply of /material/drug/getBalance.
 */
public class GetBalanceResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * 0 when no balance was sent; getData itself may be null.
         */
        private int balance;

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }
    }
}
