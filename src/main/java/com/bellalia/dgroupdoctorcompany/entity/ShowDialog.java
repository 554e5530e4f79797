/*
 * Pairs a show flag with the text to display; both fields are public.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class ShowDialog {
    public boolean show;
    public String text;
}
