/*
 * Result subtype adding nothing, so only inherited response fields carry data.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class ChangeVisitAddress extends Result {

}
