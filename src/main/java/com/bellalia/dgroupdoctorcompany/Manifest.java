/*
 * Holds the app's custom push-receive permission name as a constant that code can reference.
 */
package com.bellalia.dgroupdoctorcompany;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="com.bellalia.dgroupdoctorcompany.permission.MIPUSH_RECEIVE";
  }
}
