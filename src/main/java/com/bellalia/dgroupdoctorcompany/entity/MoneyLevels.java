/*
 * Pairs a double money amount with an int scale.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class MoneyLevels {

    public double money;
    public int scale;
}
