package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.io.Serializable;

/**
 * A reply about medicines (see MedicineManager).
 */
public class MedicineEntity extends Result implements Serializable {
}
