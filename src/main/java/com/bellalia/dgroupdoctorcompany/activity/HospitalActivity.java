package com.bellalia.dgroupdoctorcompany.activity;

/**
 * The hospital list a light app's "search doctor" opens (extras activityId, showsearch): the
 * user's hospitals, each opening its doctors.
 */
public class HospitalActivity extends HospitalManagerActivity {
}
