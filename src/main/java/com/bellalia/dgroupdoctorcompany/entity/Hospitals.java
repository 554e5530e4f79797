/*
 * Declares an empty class with no fields or methods.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class Hospitals {

}
