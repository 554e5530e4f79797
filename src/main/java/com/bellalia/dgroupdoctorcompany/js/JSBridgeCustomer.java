/*
 * Narrower contract with only getBigPhotos, with the same signature as in EdaJSBridge.
 */
package com.bellalia.dgroupdoctorcompany.js;

import org.json.JSONException;

public interface JSBridgeCustomer {
    void getBigPhotos(LightAppNativeRequest req, LightAppNativeResponse resp) throws JSONException;
}
