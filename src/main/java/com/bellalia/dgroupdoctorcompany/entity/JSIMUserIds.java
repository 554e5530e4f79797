/*
 * Holds a single list of openId strings in the openIds field.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.util.ArrayList;

public class JSIMUserIds {

    public ArrayList<String> openIds;
}
