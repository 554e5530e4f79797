/*
 * Event object carrying one integer type that is set at construction.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class GestureValidateEvent {
    public int type;

    public GestureValidateEvent(int type) {
        this.type = type;
    }
}
