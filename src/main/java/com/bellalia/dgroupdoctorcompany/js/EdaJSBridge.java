/*
 * Declares two native handlers, each reading a LightAppNativeRequest and answering through a
 * LightAppNativeResponse, possibly throwing JSONException.
 */
package com.bellalia.dgroupdoctorcompany.js;

import org.json.JSONException;

public interface EdaJSBridge {

    public void setTitle(LightAppNativeRequest req, LightAppNativeResponse resp) throws JSONException;

    public void getBigPhotos(LightAppNativeRequest req, LightAppNativeResponse resp) throws JSONException;
}
