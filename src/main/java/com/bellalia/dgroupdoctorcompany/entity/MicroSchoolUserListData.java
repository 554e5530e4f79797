/*
 * Extends Result with a list of User records, each holding string fields for a user's name, id,
 * head picture, title, hospital and department.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class MicroSchoolUserListData extends Result{
	public ArrayList<User> data;

	public class User{
		public String userHeadPic;
		public String deptId;
		public String academicTitle;
		public String hospitalName;
		public String deptName;
		public String userName;
		public String userId;
		public String hospitalId;
		
	}
}
