package com.bellalia.dgroupdoctorcompany.js;

/**
 * A successful bridge result carrying data, serialised with Gson.
 */
public class JObjectResult<T> extends JResult {

	public T data;

	public void setData(T data) {
		this.data = data;
	}
}
