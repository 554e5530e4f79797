/*
 * Callback that receives a result object together with an integer result code.
 */
package com.bellalia.dgroupdoctorcompany.service;

public interface OnResponse
{
	public void onResult(Object pObject,int result);
}
