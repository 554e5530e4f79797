package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.bellalia.dgroupdoctorcompany.db.BaseDB;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "table_redpackid")
public class RedIdEntity extends BaseDB {

    /**
     * Status codes for the state column. The field is a plain int, and nothing in this class
     * limits it to these three values.
     */
    public static final int YUN_ERROE = 1;
    public static final int YUN_SUCCESS = 2;
    public static final int IM_ERROR = 3;

    @DatabaseField(generatedId = true)
    public int _id;

    @DatabaseField(columnName = "userId")
    public String userId;

    @DatabaseField(columnName = "groupId")
    public String groupId;

    @DatabaseField(columnName = "redId")
    public String redId;

    @DatabaseField(columnName = "CompanyId")
    public String CompanyId;

    @DatabaseField(columnName = "state")
    public int state;

}
