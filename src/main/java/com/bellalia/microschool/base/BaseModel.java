/*
 * Holds the application context that models need to build request base URLs for the configured
 * environment.
 */
package com.bellalia.microschool.base;

import android.annotation.SuppressLint;
import android.app.Application;

import com.bellalia.common.AppConfig;

public class BaseModel {

    /**
     * Set once from the Application. Both URL getters throw until initApplicationContext has been
     * called.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application sApplication;

    public static void initApplicationContext(Application application) {
        sApplication = application;
    }

    /**
     * Returns the environment root from AppConfig with "/micro-school" appended. getAppEnd returns
     * the same root without that suffix.
     */
    protected String getBaseUrl() {
        if (sApplication == null) {
            throw new NullPointerException("please init base model in your application");
        }
        return AppConfig.getEnvi(sApplication, AppConfig.proEnvi)
                .concat("/micro-school");
    }

    protected String getAppEnd() {
        if (sApplication == null) {
            throw new NullPointerException("please init base model in your application");
        }
        return AppConfig.getEnvi(sApplication, AppConfig.proEnvi);
    }
}
