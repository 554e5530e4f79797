/*
 * Links a weekday number to a Reminder in table_companyreminderweek, one row per pairing, so a
 * reminder can appear on several weeks' days.
 */
package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "table_companyreminderweek")
public class WeekSinger implements Serializable {
    @DatabaseField(generatedId = true)
    public int _id;
    @DatabaseField(columnName = "week")
    public int week;
    /**
     * The column remind_id stores the Reminder's id. canBeNull=false makes ORMLite reject a save
     * with no reminder. foreignAutoRefresh loads the full Reminder whenever this row is read.
     */
    @DatabaseField(columnName = "remind_id", canBeNull = false, foreign = true, foreignAutoRefresh = true)
    public Reminder reminder;
}
