/*
 * Holds one package-private integer type, which starts at 1 in every new instance.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class RefreshData {
    int type = 1;
}
