/*
 * Result subtype whose data holds one database Doctor record.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class DoctorInfo extends Result {

    public com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor data;
    
}
