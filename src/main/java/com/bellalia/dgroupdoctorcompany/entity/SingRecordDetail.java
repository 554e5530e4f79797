/*
 * Holds one sign-in's time, address and list of tag strings.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.util.ArrayList;

public class SingRecordDetail {
    public String time;
    public ArrayList<String> tag;
    public String address;
}
