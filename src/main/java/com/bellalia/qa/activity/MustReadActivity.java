/*
 * Declares an activity that adds nothing to BaseFragementActivity.
 */
package com.bellalia.qa.activity;

public class MustReadActivity extends BaseFragementActivity {

}
