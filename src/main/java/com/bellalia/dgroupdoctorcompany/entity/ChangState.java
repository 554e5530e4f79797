/*
 * Empty class with no fields or methods, usable only as a type.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class ChangState {
}
