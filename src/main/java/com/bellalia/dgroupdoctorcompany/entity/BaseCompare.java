/*
 * Empty Serializable marker type with no fields or methods.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.io.Serializable;

public class BaseCompare implements Serializable {
}
