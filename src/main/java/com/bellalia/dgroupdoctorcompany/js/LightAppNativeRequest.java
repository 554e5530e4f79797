package com.bellalia.dgroupdoctorcompany.js;

/**
 * A bridge call as the app's light-app classes name it; the parsing is the shared
 * {@link com.bellalia.common.lightbridge.LightAppNativeRequest}.
 */
public class LightAppNativeRequest extends com.bellalia.common.lightbridge.LightAppNativeRequest {
}
