package com.bellalia.dgroupdoctorcompany.entity;

import java.io.Serializable;

/**
 * A role of a company contact, as the contact list sends it.
 */
public class Role implements Serializable {
    public String id;
    public String name;
}
