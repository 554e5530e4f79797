/*
 * LightAppActivity implements this, so callers can hand it a title string.
 */
package com.bellalia.dgroupdoctorcompany.js;

public interface EdaJSWebview {

    public void setTitle(String title);

}
