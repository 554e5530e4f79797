/*
 * Result subtype adding no fields, so only the base response fields apply.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class CancelJoinVisit extends Result {

}
