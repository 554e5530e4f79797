/*
 * Results subtype that nests another Group in data, alongside group info and an integer
 * isCustomer.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.imsdk.entity.GroupInfo2Bean;

public class Group extends Results {

    public GroupInfo2Bean.Data group;
    public int isCustomer;

    public Group data;

}
