/*
 * Holds one ORMLite row per company id. It keeps a long count in infoNum, tagged with the login id
 * of the user it belongs to.
 */
package com.bellalia.dgroupdoctorcompany.db.dbentity;

import com.j256.ormlite.field.DatabaseField;

public class CompanyCenterRedPoint {
    /**
     * The company id is the primary key and is assigned by the caller, so saving a second row with
     * the same companyid targets the existing record.
     */
    @DatabaseField(id = true)
    public int companyid;
    @DatabaseField(columnName = "userloginid")
    public String userloginid;
 
    @DatabaseField(columnName = "infoNum")
    public long infoNum;
}
