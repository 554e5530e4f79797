/*
 * Has the same behaviour as LitterAppActivity but exists as a class of its own.
 */
package com.bellalia.dgroupdoctorcompany.activity;

public class LitterAppActivityNewProgress extends LitterAppActivity {

}
