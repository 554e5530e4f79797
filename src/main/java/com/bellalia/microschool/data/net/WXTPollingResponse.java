/*
 * Answer of one poll: the comment and online counts and the events that have happened, all in the
 * nested Data object.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.bean.WXTEvent;

import java.util.ArrayList;
import java.util.List;

/** Answer of /learn/polling: comment and online counts, and the course's events since the last poll. */
public class WXTPollingResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int commentCount;
        private int onlineCount;
        /**
         * Starts as an empty list, so a Data built without events gives an empty list rather than
         * null.
         */
        private List<WXTEvent> events = new ArrayList<>();

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getOnlineCount() {
            return onlineCount;
        }

        public void setOnlineCount(int onlineCount) {
            this.onlineCount = onlineCount;
        }

        public List<WXTEvent> getEvents() {
            return events;
        }

        public void setEvents(List<WXTEvent> events) {
            // A null argument is swapped for a new empty list, so callers of getEvents after
            // setEvents never see null.
            this.events = events == null ? new ArrayList<WXTEvent>() : events;
        }
    }
}
