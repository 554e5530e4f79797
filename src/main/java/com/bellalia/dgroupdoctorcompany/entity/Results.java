/*
 * Adds nothing to Result; PubMessage, ValidatePhone and VisitResult in this package extend it.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class Results extends Result {

}
