/*
 * Result subclass holding one page of contacts: data.pageData is an ArrayList of Contact entries,
 * each with identity, organization, picture, usage and reading fields.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class ContactInfo extends Result {

    public Data data;

    /**
     * Data and Contact are both non-static inner classes, so each Contact is tied to a Data
     * instance and each Data to a ContactInfo.
     */
    public class Data {
        public ArrayList<Contact> pageData;

        public class Contact {
            public String id;
            public String userId;
            public String name;
            public String orgName;
            public String pic;
            public String title;
            public long updateTime;
            public int usageCount;
            public boolean read;
            public long firstReadTime;
            public long recommendTime;
            public String bizRoleCode;

            /**
             * Prints only seven of the twelve fields, leaving out the three time fields,
             * usageCount and bizRoleCode, and labels the output Data rather than Contact.
             */
            @Override
            public String toString() {
                return "Data{" +
                        "id='" + id + '\'' +
                        ", name='" + name + '\'' +
                        ", orgName='" + orgName + '\'' +
                        ", pic='" + pic + '\'' +
                        ", title='" + title + '\'' +
                        ", userId='" + userId + '\'' +
                        ", read=" + read +
                        '}';
            }
        }
    }
}
