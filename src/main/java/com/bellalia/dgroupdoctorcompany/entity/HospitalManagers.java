/*
 * Extends Result with data as a plain list of HospitalDes records, without a page wrapper.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;
import com.bellalia.dgroupdoctorcompany.entity.HospitalList.Data.HospitalDes;

import java.util.ArrayList;

public class HospitalManagers extends Result {

    public ArrayList<HospitalDes> data;
}
