/*
 * Extends Result with data as a list of LitterAppEntity records.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAppEntity;

import java.util.ArrayList;

public class MyAppBeanLitter extends Result {

    /**
     * Starts data as an empty list, so reading data from a fresh instance gives an empty list
     * rather than null.
     */
    public MyAppBeanLitter() {
        data = new ArrayList<>();
    }

    public ArrayList<LitterAppEntity> data;
}
