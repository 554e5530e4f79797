/*
 * Answer of a sent reply: the new message's id and its send time, inside data.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;

/** Answer of /learn/reply. */
public class SendReplyResponse extends BaseResponse {
    private SendReplyData data;

    public SendReplyData getData() {
        return data;
    }

    public void setData(SendReplyData data) {
        this.data = data;
    }

    /**
     * msgId and sendTime let the caller place the new reply message; sendTime is 0 if it is
     * absent.
     */
    public static class SendReplyData {
        private String msgId;
        private long sendTime;

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }
    }
}
