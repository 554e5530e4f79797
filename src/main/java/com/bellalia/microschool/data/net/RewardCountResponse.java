/*
 * Holds a single count in data.result, which UpVoteCountResponse inherits unchanged.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;

/** Answer of /learn/getRewardAmount (and, as UpVoteCountResponse, of /learn/getPraiseAmount). */
public class RewardCountResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The count itself; it is a primitive, so it reads 0 when the answer omits it.
         */
        private int result;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
