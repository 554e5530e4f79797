/*
 * Holds start and end flags, both false by default, plus a data string.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class ShackEntity {
    public boolean startShack;
    public boolean endShack;
    public String data;

}
