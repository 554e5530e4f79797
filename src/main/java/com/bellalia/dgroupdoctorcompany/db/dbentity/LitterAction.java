/*
 * Stores one record per action in table_litterappaction, keyed by a caller-supplied string id. It
 * holds user, org, role and action codes plus create/update times and deleted/editable flags, all
 * as strings.
 */
package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "table_litterappaction")
public class LitterAction {

    /**
     * The id is both the column name and the non-generated primary key, so saving two actions with
     * the same id makes them collide on one row.
     */
    @DatabaseField(columnName = "id", id = true)
    public String id;
    @DatabaseField(columnName = "userId")
    public String userId;
    @DatabaseField(columnName = "orgId")
    public String orgId;
    @DatabaseField(columnName = "roleCode")
    public String roleCode;
    @DatabaseField(columnName = "actionCode")
    public String actionCode;
    @DatabaseField(columnName = "actionType")
    public String actionType;
    @DatabaseField(columnName = "createTime")
    public String createTime;
    @DatabaseField(columnName = "updateTime")
    public String updateTime;
    @DatabaseField(columnName = "deleted")
    public String deleted;
    @DatabaseField(columnName = "editable")
    public String editable;
}
