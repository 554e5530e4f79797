/*
 * Serializable bundle of an integer style and several text fields, with no logic of its own.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.io.Serializable;

public class BridgeForwordStyle implements Serializable {

    public int style;
    public String title;
    public String content;
    public String url;
    public String footer;
}
