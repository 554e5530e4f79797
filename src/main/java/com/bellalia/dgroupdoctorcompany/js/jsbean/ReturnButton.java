/*
 * Describes a return button's color, with black, white and blue as named values, plus isBack and a
 * changeOnclick string.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class ReturnButton {

    public static final String black="black";
    public static final String white="white";
    public static final String blue="blue";


    public boolean isBack;
    public String color;
    public String changeOnclick;


    public ReturnButton() {
    }
    /**
     * Takes any string, not only the three named colors; the no-arg form leaves color null.
     */
    public ReturnButton(String color) {
        this.color = color;
    }

    /**
     * Shows only color.
     */
    @Override
    public String toString() {
        return "ReturnButton{" +
                "color='" + color + '\'' +
                '}';
    }
}
