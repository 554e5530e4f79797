/*
 * Extends Result with a single double data field, 0.0 until set.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class PackageAvailableMoney extends Result {

    public double data;
}
