/*
 * Extends Result with a single long data value and no behavior.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class ServerTimeBean extends Result {
    public long data;

}
