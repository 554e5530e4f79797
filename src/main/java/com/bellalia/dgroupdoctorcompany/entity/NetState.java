package com.bellalia.dgroupdoctorcompany.entity;

/**
 * A new instance reports false, the mobile-network case, until it is set.
 */
public class NetState {

	//false 移动网络，true wifi
	public boolean iswifiConect;
}
