/*
 * Extends Result with nested data that holds a message and a Map object with point, id, integer
 * distance and a double createTime.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class SignInBaseData extends Result {
    public Data data;
    public class Data {
        public Map map;
        public String msg;

        /**
         * This Map is a plain inner class, not java.util.Map, and inside this file the name refers
         * to it.
         */
        public class Map {
            public String point;
            public String id;
            public int distance;
            public double createTime;
        }
    }
}
