/*
 * Keeps an int red-point count per user in table_my. The row key _id is assigned by the caller,
 * not generated.
 */
package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "table_my")
public class MyEntity {
    @DatabaseField(id = true)
    public int _id;
    @DatabaseField(columnName = "userId")
    public String userId;
    @DatabaseField(columnName = "redpoint")
    public int redpoint;
}
