/*
 * Wraps the reply body in one Data object whose only value, an int status, is read through
 * getData().getStatus(); data stays null until set.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;

/**
 * Reply of /material/reply/getMsgReply: whether new replies wait.
 */
public class GetMsgReplyResult extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Defaults to 0 when never set; no code here gives names or meanings to its values.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
