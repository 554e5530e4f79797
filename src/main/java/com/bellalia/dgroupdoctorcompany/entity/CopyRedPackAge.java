/*
 * Result subtype whose data carries a single string value.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class CopyRedPackAge extends Result{

   public String data;
}
