/*
 * Response payload that adds a list of DepAdminsList rows to whatever Result already carries.
 */
package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class DepAdminsData extends Result{
    public ArrayList<DepAdminsList> data;
}
