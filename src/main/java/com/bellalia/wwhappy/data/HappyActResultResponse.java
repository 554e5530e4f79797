/*
 * Holds the data part of a getActResult reply: the amount won, the number of winners and a seq
 * value, read through getters and setters. The BaseResponse fields are added by the superclass.
 */
package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

/** Answer of getActResult. */
public class HappyActResultResponse extends BaseResponse {
    /**
     * Stays null unless the reply carries a data object.
     */
    public Data data;

    /**
     * Static so it can be created without an outer response instance.
     */
    public static class Data {
        private int amount;
        private int winnerCount;
        private int seq;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getWinnerCount() {
            return winnerCount;
        }

        public void setWinnerCount(int winnerCount) {
            this.winnerCount = winnerCount;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }
    }
}
