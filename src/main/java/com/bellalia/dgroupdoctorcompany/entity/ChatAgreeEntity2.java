/*
 * Result response whose data holds one user's profile with a doctor record nested inside it, which
 * carries role, department, title, hospital and region ids; both nested classes are static, so
 * they can be built without an outer instance.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class ChatAgreeEntity2 extends Result {

    public DataBean data;

    public static class DataBean {
        public String openId;
        public String telephone;
        public String name;
        public String headPicFileName;
        public int status;
        public long createTime;
        public long lastLoginTime;
        public int isDelete;
        public String userId;
        public int userType;
        public int age;

        public DoctorBean doctor;

        public static class DoctorBean {
            public int role;
            public String deptId;
            public int countryId;
            public String departments;
            public String title;
            public String doctorNum;
            public int cityId;
            public String hospital;
            public int provinceId;
            public String skill;
        }
    }
}
