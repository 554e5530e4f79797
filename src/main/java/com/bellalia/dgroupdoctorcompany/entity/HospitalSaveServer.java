/*
 * Extends Result with a data field holding one HospitalInfo record.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class HospitalSaveServer extends Result{
	public HospitalMayForVisit.Data.HospitalInfo data;
}
