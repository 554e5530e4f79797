/*
 * A Serializable Result carrying one page of sent red packages. Data holds the page index and a
 * list of PageData entries, and each entry records status, title, amount, level, creator,
 * recipients and sender.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.io.Serializable;
import java.util.ArrayList;

public class SendRedPackage extends Result implements Serializable {
    public Data data;

    /**
     * Data and PageData are non-static inner classes, so Java serialization also writes their
     * enclosing instances. Taking Serializable off any enclosing level would make serializing a
     * PageData fail with NotSerializableException.
     */
    public class Data implements Serializable {
        public int pageIndex;
        public ArrayList<PageData> pageData;
        /**
         * PageData is an inner class of an inner class, so code must create a Data first and then
         * call data.new PageData().
         */
        public class PageData implements Serializable{
            public int status;
            public String title;
            public String msg;
            public double totalMoney;
            public String id;
            public String level;
            public long updatorDate;
            public String name;
            public String creator;
            public int totalUser;
            public String toUserIds;
            public String toOrgIds;
            public String sendUserId;
            /**
             * Holds the recipient departments as objects, alongside the toOrgIds string above.
             */
            public ArrayList<DepartmentForRedPackage> toOrgIdss;
        }
    }
}
