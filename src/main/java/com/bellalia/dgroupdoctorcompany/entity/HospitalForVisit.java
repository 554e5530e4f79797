/*
 * Subclass of HospitalMayForVisit that adds no fields or behavior.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class HospitalForVisit extends HospitalMayForVisit {

}
