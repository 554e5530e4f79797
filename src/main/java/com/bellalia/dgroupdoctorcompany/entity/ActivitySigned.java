/*
 * Result subtype that adds a single detailMsg text field.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class ActivitySigned extends Result {
    public String detailMsg;
}
