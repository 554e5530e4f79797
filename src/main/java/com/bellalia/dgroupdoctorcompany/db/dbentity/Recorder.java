/*
 * Stores pending location records in table_recorder: address parts, a params string, a type, a
 * long time stamp and the login id that produced them.
 */
package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "table_recorder")
public class Recorder {

    /**
     * The address string is the primary key, so two records with the same address can't coexist.
     * The later insert conflicts with the stored one.
     */
    @DatabaseField(columnName = "address", id = true)
    public String address;
    @DatabaseField(columnName = "country")
    public String country;
    @DatabaseField(columnName = "provice")
    public String provice;
    @DatabaseField(columnName = "city")
    public String city;
    @DatabaseField(columnName = "params")
    public String params;
    @DatabaseField(columnName = "recorderType")
    public String recorderType;
    @DatabaseField(columnName = "recorderTime")
    public long recorderTime;
    @DatabaseField(columnName = "userloginid")
    public String userloginid;

}
