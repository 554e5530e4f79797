/*
 * Result subclass whose Data describes one follow record from userId to toUserId, with an inform
 * flag and long creation and update timestamps.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

public class ConcernModern extends Result {


    /**
     * data : {"id":"59bef05125d3a42f2df9ebaa","userId":"5964d950451508585d0a5d7c","toUserId":"111","comId":"","inform":false,"createTime":1505118801870,"updateTime":1505118801875}
     */

    public Data data;

    /**
     * Non-static inner class, so each Data instance needs an enclosing ConcernModern.
     */
    public class Data {
        public String id;
        public String userId;
        public String toUserId;
        public String comId;
        public boolean inform;
        public long createTime;
        public long updateTime;
    }
}
