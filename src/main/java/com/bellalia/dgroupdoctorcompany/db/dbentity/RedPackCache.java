/*
 * Persists group ids as primary keys. The bare DatabaseTable annotation leaves the table name to
 * ORMLite's default, which is derived from the class name.
 */
package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class RedPackCache implements Serializable {
    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows.
     */
    public RedPackCache() {
    }

    @DatabaseField(id = true)
    public String groupId;
}
