/*
 * Result subtype whose data carries a single boolean outcome.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

/**
 * 删除添加不上班机构
 */

public class DeleteAddSelfPartHospital  extends Result{
    public boolean data;
}
