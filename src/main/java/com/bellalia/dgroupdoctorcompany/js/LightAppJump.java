/*
 * Holds two public string constants, "qing" and "from", and has no behaviour.
 */
package com.bellalia.dgroupdoctorcompany.js;

public class LightAppJump {

    public static final String SCHEMA_LAUNCH_URL = "qing";
    public static final String SCHEMA_LAUNCH_FROM = "from";

}
