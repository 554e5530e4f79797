/*
 * Result subtype whose data carries a single integer value.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class ContactSwitch extends Result {

    public int data;
}
