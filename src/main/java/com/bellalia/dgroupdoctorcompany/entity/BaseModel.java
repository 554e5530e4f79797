/*
 * Abstract Serializable Result base with no members beyond a fixed serialVersionUID.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.io.Serializable;

public abstract class BaseModel extends Result implements Serializable {

	private static final long serialVersionUID = 2085645529977627985L;
}
