/*
 * Pairs an id with a name, both strings that stay null unless set.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class QuestionnaireEntity {

    public String id;
    public String name;

}
