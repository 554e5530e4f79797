/*
 * Extends Result with nested data listing PageData entries. Each entry describes a person by
 * picture url, name, remarks, ids and organization name.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class VisitRecordUserInfo extends Result {
    public class Data {
        public ArrayList<PageData> pageData;

        /**
         * PageData is an inner class of the inner Data, so code creating one needs a Data instance
         * first.
         */
        public class PageData {
            public String headPicUrl;
            public String name;
            public String remarks;
            public String id;
            public String orgName;
            public String orgId;
            public String drugCompanyId;
            public String userId;
        }

    }

    public Data data;

}
