/*
 * Serializable holder of a single text string.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.io.Serializable;

public class ClipBoard implements Serializable {
    public String text;
}
