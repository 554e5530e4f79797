/*
 * Extends Result with a Data wrapper whose pageData lists HospitalDes entries, the hospital record
 * type defined in HospitalList.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;
import com.bellalia.dgroupdoctorcompany.entity.HospitalList.Data.HospitalDes;

import java.util.ArrayList;

public class Hospital extends Result {

	public Data data;

	public class Data {

		public ArrayList<HospitalDes> pageData;

	}
}
