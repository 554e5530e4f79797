/*
 * Holds title text, its color and a titleTr string, each null until set.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;


public class TitleBean {

    public String title;
    public String color;
    public String titleTr;


    /**
     * Prints all three fields, each quoted.
     */
    @Override
    public String toString() {
        return "TitleBean{" +
                "title='" + title + '\'' +
                ", color='" + color + '\'' +
                ", titleTr='" + titleTr + '\'' +
                '}';
    }
}
