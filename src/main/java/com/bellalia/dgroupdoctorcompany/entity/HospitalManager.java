/*
 * Extends Result with a Data wrapper holding a total count and a page of HospitalMangerData
 * groups.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class HospitalManager extends Result {

	public Data data;

	public class Data {

		public int total;
		public ArrayList<HospitalMangerData> pageData;

	}
}
