/*
 * Pairs a local file path and a URL with a start and end time.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class CompanyContactQiNiu {

    public String filePath;
    public String url;
    public long dataStartTime;
    public long dataEndTime;
}
