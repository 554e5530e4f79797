/*
 * Extends Results with a stored visit: static Data holds one static Visit with organization,
 * company, doctor and signed ids, the time and a remark.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class VisitResult extends Results {
    public Data data;

    public static class Data{
        public Visit visit;

        /**
         * Because Visit is static, code can create it directly as new VisitResult.Data.Visit().
         */
        public static class Visit{
            public String orgId;
            public long time;
            public String remark;
            public String signedId;
            public String doctorName;
            public String doctorId;
            public String id;
            public String companyId;
        }

    }
}
