/*
 * Groups identity strings for the user, company, light app, host app, platform and webview type;
 * each stays null until a caller fills it.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

public class IdentityEntity {
    public String openID;
    public String companyID;
    public String lightAppId;
    public String appId;
    public String version;
    public String platform;
    public String appPackageName;
    public String appVersion;
    public String appName;
    public String userName;
    public String companyName;
    public String webviewType;

}
