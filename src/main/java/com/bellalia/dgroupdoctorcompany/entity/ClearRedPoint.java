/*
 * Holds one package-private boolean flag and no methods.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class ClearRedPoint {
    boolean clear;
}
