package com.bellalia.microschool.data;

/** A member of a school (WxtSchoolInfoResponse.users). */
public class WxtSchoolData {
    public String userId;
}
