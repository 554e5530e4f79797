/*
 * Extends Result with a list of Data entries, each pairing an openId with a userId and an int
 * userType.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class OpenIds extends Result {

    public ArrayList<Data> data;

    public static class Data {
        public int userType;
        public String openId;
        public String userId;
    }
}
