/*
 * One-method contract that maps a URL string to a doctor open id string.
 */
package com.bellalia.dgroupdoctorcompany.js;

public interface GetDoctorInfoInterface {
  String getDoctorOpenId(String url);
}
