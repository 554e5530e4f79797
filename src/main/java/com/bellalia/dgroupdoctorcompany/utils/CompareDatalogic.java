package com.bellalia.dgroupdoctorcompany.utils;

import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;

/** Whether the company contact list has been loaded (ZipUtils marks it state 3 when done). */
public class CompareDatalogic {

    public static boolean isInitContact() {
        return CompanyApplication.getInitContactList() == 3;
    }
}
