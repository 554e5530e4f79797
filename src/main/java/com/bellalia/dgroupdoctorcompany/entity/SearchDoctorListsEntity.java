/*
 * Extends Result with a data list of Doctor entries from the db entity package.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;

import java.util.ArrayList;

public class SearchDoctorListsEntity extends Result{
    public ArrayList<Doctor> data;
}
