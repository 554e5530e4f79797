/*
 * Result subtype whose data carries a single integer code.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class CheckPhoneOnSys extends Result {
    public int data;
}
