package com.bellalia.dgroupdoctorcompany.views.wheel;

/**
 * A picked date and time of a wheel picker.
 */
public class DateObject {
}
