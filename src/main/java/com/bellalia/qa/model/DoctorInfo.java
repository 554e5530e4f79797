/*
 * Result subclass holding a user's profile in Data and, nested inside it, a Doctor with
 * department, hospital, title and skill strings; both inner classes are non-static.
 */
package com.bellalia.qa.model;

import com.bellalia.common.media.entity.Result;

public class DoctorInfo extends Result {

    public Data data;

    public class Data {

        public Doctor doctor;
        public String telephone;
        public int status;
        public int sex;
        public String name;
        public String userId;
        public String headPicFileName;


        public class Doctor {

            public String departments;
            public String hospital;
            public String title;
            public String skill;

        }


    }

}
