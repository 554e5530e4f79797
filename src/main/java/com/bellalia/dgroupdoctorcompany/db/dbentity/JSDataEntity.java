package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "table_jsdata")
public class JSDataEntity {
	@DatabaseField(generatedId = true)
	public int _id;
	@DatabaseField(columnName = "userId")
	public String userId;
	@DatabaseField(columnName = "paramName")
	public String paramName;
	@DatabaseField(columnName = "paramValue")
	public String paramValue;
	@DatabaseField(columnName = "time")
	public String time;

	/**
	 * The text output leaves out the time column, so two rows that differ only in time print the
	 * same apart from _id.
	 */
	@Override
	public String toString() {
		return "JSDataEntity{" +
				"_id=" + _id +
				", userId='" + userId + '\'' +
				", paramName='" + paramName + '\'' +
				", paramValue='" + paramValue + '\'' +
				'}';
	}
}
