/*
 * Result subtype whose data field carries a single boolean outcome.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class AddSelfPartHospital  extends Result{
    public boolean data;
}
