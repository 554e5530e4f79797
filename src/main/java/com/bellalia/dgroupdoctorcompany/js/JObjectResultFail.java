package com.bellalia.dgroupdoctorcompany.js;

/**
 * A failed bridge result carrying data, serialised with Gson.
 */
public class JObjectResultFail<T> extends JResultFail {

	public T data;

	public void setData(T data) {
		this.data = data;
	}
}
