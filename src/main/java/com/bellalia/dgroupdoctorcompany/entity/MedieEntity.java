/*
 * Extends Result with a list of Medie records, each holding ids, a drug name, a creator date, a
 * user id and selection state.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MedieEntity extends Result implements Serializable {

	public ArrayList<Medie> data;

	public class Medie extends BaseCompare {
		/**
		 * Gson maps the JSON key "goodsGroupId" onto id.
		 */
		@Expose
		@SerializedName("goodsGroupId")
		public String id;
		public String goodsId;
		public String drugName;
		public long creatorDate;
		public String userId;
		public boolean select;
		public int selectedNum;
	}
}
