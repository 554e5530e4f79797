/*
 * Extends Result with data that can hold records in two places: a pageData list directly, or a
 * Records object with its own pageData list plus paging figures.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class SignedRecordLists extends Result {
    public Data data;

    public class Data {
        public ArrayList<SignedRecords> pageData;
        public Records data;
        /**
         * Records carries paging figures such as total, pageIndex, pageSize, pageCount and start
         * beside its list.
         */
        public class Records {
            public int total;
            public int pageIndex;
            public ArrayList<SignedRecords> pageData;
            public int pageSize;
            public String sorter;
            public int pageCount;
            public int start;
        }
    }
}
