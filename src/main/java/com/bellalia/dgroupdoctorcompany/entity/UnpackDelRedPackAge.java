/*
 * Extends Result with a single string data payload and no behavior.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class UnpackDelRedPackAge extends Result {
    public String data;
}
