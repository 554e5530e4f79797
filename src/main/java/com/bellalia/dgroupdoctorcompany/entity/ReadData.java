/*
 * Holds a list of string keys, which stays null until something assigns it.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.util.ArrayList;

public class ReadData {
    public ArrayList<String> keys;

}
