/*
 * Holds two int codes, LOGIN (0) and EDITPHONE (1), for phone-number change use.
 */
package com.bellalia.dgroupdoctorcompany.net;

/** 
 *  换手机使用
 */
public class ChangePhoneNum {
	
    public static final int LOGIN = 0x00;
    
    public static final int EDITPHONE = 0x01;
}
