/*
 * Extends Result with one string data payload and no methods of its own.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class ShareSmsInfo extends Result{
    public String data;

}
