/*
 * Extends Result with a single boolean data field, false until set.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class PhoneAuthEntity extends Result {
    public boolean data;
}
