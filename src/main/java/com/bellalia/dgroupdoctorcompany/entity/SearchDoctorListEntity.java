package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;

import java.util.ArrayList;

/**
 * The doctors of a hospital grouped by department (Constants.GETHOSPITAL_ALL / GETHOSPITAL).
 */
public class SearchDoctorListEntity extends Result {

    public ArrayList<SearchDoctorInfo> data;

    public static class SearchDoctorInfo extends BaseSearch {
        public String departments;
        public ArrayList<Doctor> enterpriseUserList;
    }
}
