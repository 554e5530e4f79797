/*
 * Extends Result with a detail message and a static DataBean whose editStatus boolean defaults to
 * false.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class VisitEditEnableBean extends Result {

    public String detailMsg;
    public DataBean data;

    public static class DataBean {
        public boolean editStatus;
    }
}
