/*
 * Extends Result with data as a plain list of HospitalInfo records.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class HospitalSearchForVisit extends Result {

	public ArrayList<HospitalMayForVisit.Data.HospitalInfo> data;

}
