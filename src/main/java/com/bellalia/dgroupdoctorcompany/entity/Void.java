/*
 * Adds nothing to Result, and it shares its simple name with java.lang.Void, so imports decide
 * which one is meant.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class Void extends Result{
}
