package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_depadminslist")
public class DepAdminsList extends BaseSearch {
	@DatabaseField(generatedId = true)
	public int _id;
	@DatabaseField(columnName = "cid")
	public String cid;
	@DatabaseField(columnName = "pid")
	public String pid;
	@DatabaseField(columnName = "loginUserId")
	public String loginUserId; 
	@DatabaseField(columnName = "orgId")
	public String orgId;
	/**
	 * Gson fills this field from the JSON key orgTreePathName, while ORMLite stores it in column
	 * orgName.
	 */
	@DatabaseField(columnName = "orgName")
	@Expose
	@SerializedName("orgTreePathName")
	public String orgName;
	@DatabaseField(columnName = "orgDuty")
	public String orgDuty;
	@DatabaseField(columnName = "recorder")
	public String recorder;
	
	/**
	 * Has no DatabaseField annotation, so this flag lives only in memory and is lost when a row is
	 * reloaded.
	 */
	public boolean featureOpen;
	
	/**
	 * Two distinct objects are equal only when both orgId values are non-null and match. For
	 * example, orgId "12" versus "12" gives true, but null versus null gives false unless it is
	 * the same instance.
	 */
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (this == o) ret = true;
		else if (o != null && getClass() == o.getClass()) {
			DepAdminsList that = (DepAdminsList) o;
			if (orgId != null && that.orgId != null) {
				ret = orgId.equals(that.orgId);
			}
		}
		return ret;
	}
}
