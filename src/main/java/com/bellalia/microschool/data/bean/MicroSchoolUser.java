/*
 * One cached user row of the micro_school_user table, mapped by ORMLite from its annotated fields.
 */
package com.bellalia.microschool.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A user shown in the class room (teacher, assistant, students), cached in micro_school.db. */
@DatabaseTable(tableName = "micro_school_user")
public class MicroSchoolUser {
    /**
     * userId is the primary key, so the table holds at most one row per user id, and lookups by id
     * use that key.
     */
    @DatabaseField(id = true)
    private String userId;
    @DatabaseField
    private String name;
    /**
     * The string columns may be null; ORMLite stores a field that was never set as NULL.
     */
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String hospital;
    @DatabaseField
    private String positionalTitles;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getPositionalTitles() {
        return positionalTitles;
    }

    public void setPositionalTitles(String positionalTitles) {
        this.positionalTitles = positionalTitles;
    }
}
