/*
 * Single-method interface that supplies a list of Doctor records on request.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener;

import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;

import java.util.List;

public interface GetDoctorInterface {
    List<Doctor> getDoctors();
}
