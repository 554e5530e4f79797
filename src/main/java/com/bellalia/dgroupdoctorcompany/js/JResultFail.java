/*
 * Failure result preset to error code 1 and success "no"; errormsg stays null until set.
 */
package com.bellalia.dgroupdoctorcompany.js;

public class JResultFail {

	public String resultMsg = "失败";// 响应消息

	public int errorCode = 1;// 错误消息码

	public String errormsg;// 错误消息

	public String success = "no";// 是否成功
}
