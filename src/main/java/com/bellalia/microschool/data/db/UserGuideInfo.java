/*
 * One row of the user_guide table, mapped by ORMLite, pairing a user id with an integer role.
 */
package com.bellalia.microschool.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user_guide")
public class UserGuideInfo {
    /**
     * The database generates this on insert, hence the boxed Integer, which is null until the row
     * is saved.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String userId;
    @DatabaseField
    private int role;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
