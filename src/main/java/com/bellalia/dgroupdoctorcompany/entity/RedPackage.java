/*
 * Extends Result with a person name, a money amount as a double, a location and a description.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class RedPackage extends Result {
    public String peopleName;
    public double money;
    public String location;
    public String des;
}
