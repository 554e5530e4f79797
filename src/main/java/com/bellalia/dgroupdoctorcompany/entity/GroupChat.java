/*
 * Extends Result with one public field, data, holding a Group.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class GroupChat extends Result {

	public Group data;

}
