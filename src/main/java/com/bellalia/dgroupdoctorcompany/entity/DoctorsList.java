/*
 * Result subtype whose data holds a list of database Doctor records.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class DoctorsList extends Result {

    public ArrayList<com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor> data;

}
