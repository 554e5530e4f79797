/*
 * Forms a department tree: each node has a name, its Doctor list, and child nodes of the same
 * type.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;

import java.util.List;

public class HospitalDepartmentEntity {
	public String departmentName;

	public List<Doctor> mDoctorList;
	public List<HospitalDepartmentEntity> mChildDepartmentList;
}
