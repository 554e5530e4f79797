/*
 * Wraps a page of WXTMessage rows together with a flag telling whether the server holds more
 * beyond this page. Both live in the nested Data object, which is null if the answer has none.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.db.WXTMessage;

import java.util.List;

/** Answer of /learn/msgList and /learn/commentList. */
public class MessageListResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The object that the response's data field holds: the page flag and the message list.
     */
    public static class Data {
        /**
         * True when more messages remain beyond this page; false by default when the field is
         * absent.
         */
        private boolean more;
        private List<WXTMessage> messageList;

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public List<WXTMessage> getMessageList() {
            return messageList;
        }

        public void setMessageList(List<WXTMessage> messageList) {
            this.messageList = messageList;
        }
    }
}
