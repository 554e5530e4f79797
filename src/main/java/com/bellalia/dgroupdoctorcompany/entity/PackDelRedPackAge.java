/*
 * Extends Result with a single String data field.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class PackDelRedPackAge extends Result {

    public String data;
}
