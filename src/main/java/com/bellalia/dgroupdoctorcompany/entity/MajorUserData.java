/*
 * Extends Result with a data field holding a LoginRegisterResult MajorUser.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class MajorUserData extends Result {
	public LoginRegisterResult.LoginData.MajorUser data;
}
