/*
 * Holds an app identifier, a url and an arguments string as public fields.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class PushLitterApp {
    public String appId;
    public String url;
    public String args;
}
