/*
 * Groups five static nested holders and keeps no state of its own. Bar, Menu, Return and Progress
 * have the same four package-private strings, and ProcessMod holds one mode string, so only code
 * in this package can read those fields directly.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class PipCommandEntity {

    public static class ProcessMod {
        String progressMod;
    }

    public static class Bar {
        String hid;
        String bg_color;
        String fg_color;
        String title;
    }


    public static class Menu {
        String hid;
        String bg_color;
        String fg_color;
        String title;
    }

    public static class Return {
        String hid;
        String bg_color;
        String fg_color;
        String title;
    }

    public static class Progress {
        String hid;
        String bg_color;
        String fg_color;
        String title;

    }

}
