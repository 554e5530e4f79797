/*
 * Holds a type string; lightContent and default are its named values.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class StatusBarEntity {
    public static final String LIGHTCONTENT = "lightContent";
    public static final String DEFAULT = "default";
    public String type;



}
