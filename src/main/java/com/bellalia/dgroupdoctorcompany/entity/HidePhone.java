/*
 * Extends Result with one int field, data, which is 0 until set.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class HidePhone extends Result {

	public int data;
}
