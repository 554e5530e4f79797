/*
 * Serializable bundle of public string fields with no logic, passed around as one object.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.io.Serializable;

public class BridgeForword implements Serializable {

    public String backToWeb;
    public String title;
    public String content;
    public String url;
    public String param;

}
