/*
 * Result subclass whose Data holds a user's follow state (followed and inform flags) plus
 * fansCount and followCount.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

import java.io.Serializable;

public class MyFollow extends Result {

    /**
     * data : {"userId":"59ce49bb75255542f3cd672e","followed":true,"inform":true}
     */

    public Data data;

    /**
     * Static and Serializable, so a Data can be created on its own and stored as a Serializable
     * value.
     */
    public static class Data implements Serializable{

        /**
         * userId : 59ce49bb75255542f3cd672e
         * followed : true
         * inform : true
         * fansCount : 3
         * followCount : 4
         */

        public String userId;
        public boolean followed;
        public boolean inform;
        public int fansCount;
        public int followCount;

    }
}
