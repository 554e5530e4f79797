/*
 * Holds a list of url strings together with an int index.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.util.ArrayList;

public class IMPhontos {

    public int index;
    public ArrayList<String> urls;
}
