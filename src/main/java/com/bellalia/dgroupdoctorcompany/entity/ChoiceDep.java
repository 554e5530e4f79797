/*
 * Organization tree node that links to its parent and child nodes through lists, plus id and name
 * fields.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.util.ArrayList;

public class ChoiceDep {

    public String parentId;
    public String orgName;
    public ArrayList<ChoiceDep> parent;
    public ArrayList<ChoiceDep> childs;
    public String orgId;
}
