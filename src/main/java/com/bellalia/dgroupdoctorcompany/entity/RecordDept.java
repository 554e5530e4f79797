/*
 * Extends Result with a nested data object whose own data field is a list of UserInfos entries.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class RecordDept extends Result {

    public class Data {
        public ArrayList<UserInfos> data;
    }

    public Data data;

}
