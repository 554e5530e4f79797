/*
 * Result subclass for one page of follow relations. data.pageData lists PageData records, each
 * linking userId to toUserId with flags and a nested User profile. PageData equality uses
 * toUserId, and User.getBizRoleCode splits its comma-separated role string into a list. pageIndex
 * sits at the top level beside data.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyConcernPeopleOrFuns extends Result {

    /**
     * data : {"pageData":[{"toUserId":"59ce293775255542f3cd64da","userId":"59ce49bb75255542f3cd672e","createTime":1506590071940,"comId":"","inform":true,"id":"59cfff7725d3a4571cd64290"},{"toUserId":"59cffacd75255542f3cd70c1","userId":"59ce49bb75255542f3cd672e","createTime":1506589860140,"comId":"","inform":false,"id":"59cffea425d3a4571cd6407f"}]}
     * pageIndex : 1
     */

    public Data data;
    public int pageIndex;

    public static class Data {
        public ArrayList<PageData> pageData;

        /**
         * Static nested class, so a PageData can be created without an enclosing instance.
         */
        public static class PageData {

            /**
             * Compares only toUserId, and only when the other record's value is non-null; userId,
             * id and the flags are ignored. Two records pointing at the same target user are
             * therefore equal.
             */
            @Override
            public boolean equals(Object obj) {
                if (obj instanceof PageData){
                    PageData funs = (PageData) obj;
                    if (funs.toUserId != null && funs.toUserId.equals(toUserId)){
                        return true;
                    }
                }
                return false;
            }

            /**
             * toUserId : 59ce293775255542f3cd64da
             * userId : 59ce49bb75255542f3cd672e
             * createTime : 1506590071940
             * comId :
             * inform : true
             * id : 59cfff7725d3a4571cd64290
             */

            public String toUserId;
            public String userId;
            public long createTime;
            public String comId;
            public boolean inform;
            public boolean folowed;
            public String id;
            public User userInfo;

            /**
             * Non-static inner class, so each User belongs to an enclosing PageData instance.
             */
            public class User {

                /**
                 * orgId :
                 * userType : 0
                 */

                public String username;
                public String headPic;
                public String orgId;
                public int userType;
                public int status;
                public String  openId;
                public String title;
                public String  orgName;
                public String bizRoleCode;
                public String userId;

                /**
                 * Splits on commas, so "a,b" gives [a, b], and a null field gives a new empty
                 * ArrayList. A non-null field gives the fixed-size Arrays.asList view, so add or
                 * remove on it throws UnsupportedOperationException.
                 */
                public List<String> getBizRoleCode(){
                    List<String> bizRoleCodeList = new ArrayList<>();
                    if (bizRoleCode!=null){
                        String[] bizRoleCodes = bizRoleCode.split(",");
                        bizRoleCodeList = Arrays.asList(bizRoleCodes);

                    }
                    return bizRoleCodeList;
                }
            }
        }
    }
}
