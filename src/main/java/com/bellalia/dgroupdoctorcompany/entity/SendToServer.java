/*
 * Holds two integers, a scale and a money amount, with no behavior.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class SendToServer {
    public int scale;
    public int money;

}
