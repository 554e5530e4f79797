/*
 * Extends Result with a single string data payload and no behavior of its own.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class QrInvateDoctorData extends Result {
    public String data;
}
