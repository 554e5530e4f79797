/*
 * Result subclass for a follow state; the non-static inner Data holds a user id plus followed and
 * inform flags.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

public class Concern extends Result {

    /**
     * data : {"userId":"59ce49bb75255542f3cd672e","followed":true,"inform":true}
     */

    public Data data;

    public class Data {
        public String userId;
        public boolean followed;
        public boolean inform;
    }
}
