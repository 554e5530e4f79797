/*
 * Address-book entry made only of public string fields; the three TYPE_ constants are the type
 * values this class defines for comparing with the type field.
 */
package com.bellalia.qa.model;

public class AddressBookModel {
    public static final String TYPE_DOCTOR = "doctor";
    public static final String TYPE_DEPARTMENT = "department";
    public static final String TYPE_WORKMATE = "workmate";
    
    public String id;
    public String name;
    public String hospitalId;
    public String type;
    public String parentId;
    public String path;
    public String includeSubDepartments;
    public String openId;
}
