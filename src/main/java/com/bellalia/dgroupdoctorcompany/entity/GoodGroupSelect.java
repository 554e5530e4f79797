/*
 * Serializable holder of one multipleChoice string flag.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.io.Serializable;

public class GoodGroupSelect implements Serializable {

    //        选择多人会话资源  {"multipleChoice":"1"}
    public String multipleChoice;//多选标记
}
