/*
 * Adds nothing to Result and only gives it a separately named subtype.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class ResultData extends Result{
}
