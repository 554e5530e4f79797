/*
 * Extends Result with a Data wrapper whose pageData holds HospitalDes records. Each record carries
 * an id, name, address, level, nested province and city objects, and a select flag, and records
 * are compared by id.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import android.text.TextUtils;

import com.bellalia.common.media.entity.Result;

import java.io.Serializable;
import java.util.ArrayList;

public class HospitalList extends Result {

	public Data data;

	public class Data {

		public ArrayList<HospitalDes> pageData;

		public class HospitalDes extends BaseSearch implements Serializable {

			public String id;
			public String name;
			public String address;
			public String level;
			public Province province;
			public City city;
			public boolean select;
			public String view;

			public class Province implements Serializable {
				public String id;
				public String name;
				public String title;
			}

			public class City implements Serializable {
				public String id;
				public String name;
				public String title;
			}
			
			@Override
			public boolean equals(Object o) {
				if(o instanceof HospitalDes) {
					HospitalDes s = (HospitalDes) o;
					if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(s.id)) {
						return id.equals(s.id);
					}
				}
				return false;
			}

		}
	}
}
