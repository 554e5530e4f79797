/*
 * Builds the config JSON address with the environment as path segment.
 */
package com.bellalia.dgroupdoctorcompany.utils.HttpUtils;

public class H5Utils {
    public static String getUrl(String env) {
        return "https://www.app-config.example/activity/webapp/" + env + "/YQQ.json";
    }
}
