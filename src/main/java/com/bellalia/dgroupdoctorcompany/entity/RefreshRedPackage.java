/*
 * Has no fields or methods, so an instance carries meaning only through its type.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class RefreshRedPackage {
   
}
