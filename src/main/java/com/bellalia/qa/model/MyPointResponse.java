/*
 * Holds one Data object with two strings, a balance and a today value; both are read through
 * getData(), which returns null until the data is set.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;

/**
 * Reply of /integral/user/getBalance.
 */
public class MyPointResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Both fields are strings, so any sum or comparison needs parsing by the caller first.
         */
        private String balance;
        private String todayValue;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getTodayValue() {
            return todayValue;
        }

        public void setTodayValue(String todayValue) {
            this.todayValue = todayValue;
        }
    }
}
