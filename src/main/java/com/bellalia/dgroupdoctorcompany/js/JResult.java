package com.bellalia.dgroupdoctorcompany.js;

/**
 * Success defaults: errorCode 0 and success "yes"; JResultFail uses 1 and "no".
 */
public class JResult {

	public String resultMsg = "成功";// 响应消息

	public int errorCode = 0;// 错误消息码

	public String errormsg;// 错误消息

	public String success = "yes";// 是否成功
}
