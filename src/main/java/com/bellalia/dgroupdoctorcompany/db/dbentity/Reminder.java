package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A sign-in reminder; its weekdays are WeekSinger rows.
 */
@DatabaseTable(tableName = "table_companyreminder")
public class Reminder implements Serializable {
    @DatabaseField(generatedId = true)
    public int _id;
}
