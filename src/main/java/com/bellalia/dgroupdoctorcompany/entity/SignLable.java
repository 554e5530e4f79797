/*
 * Extends Result with nested data holding a list of label items, each with a user id, creation
 * time, id, label text and an issystem string.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.List;

public class SignLable extends Result {
    public Data data;

    public class Data {
        /**
         * Data.SignLableItem names the inner class below explicitly, and it is the same type as
         * SignLableItem.
         */
        public List<Data.SignLableItem> data;

        public class SignLableItem {
            public String userId;
            public String createTime;
            public String id;
            public String label;
            public String issystem;
        }
    }
}
