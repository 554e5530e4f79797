/*
 * Empty Serializable base class; NearestLoaction extends it to become Serializable.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.io.Serializable;

public class LocationCustom implements Serializable {
}
