/*
 * Subclass of NearestLoaction that adds no fields or behavior.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class NearestLoactionBridge extends NearestLoaction {

}
