/*
 * Abstract serializable base for meeting beans, inheriting every field from Result.
 */
package com.bellalia.teleconference.bean;

import com.bellalia.common.media.entity.Result;

import java.io.Serializable;

public abstract class BaseModel extends Result implements Serializable{

	private static final long serialVersionUID = 2085645529977627985L;

}
