/*
 * Extends MedicineEntity and adds a data list of HospitalDes records; the class is Serializable.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MedicineManager extends MedicineEntity implements Serializable {
    public ArrayList<HospitalList.Data.HospitalDes> data;
}
