/*
 * Result subclass with a detail message and nested Data, which pairs a message with one Signed
 * record.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class WorkingDetail extends Result {

	public Data data;
	public String detailMsg;

	public class Data {

		public Signed signed;
		public String msg;

		public class Signed {
			public String id;
			public String userId;
			/**
			 * The only numeric Signed field; id, user, remark, coordinate, company, address and
			 * type are all strings.
			 */
			public long time;
			public String remark;
			public String coordinate;
			public String companyId;
			public String address;
			public String type;
		}
	}
}
