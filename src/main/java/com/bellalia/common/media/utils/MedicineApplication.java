package com.bellalia.common.media.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bellalia.common.AppConfig;

/**
 * Holds the context set by Cts.setContext and the host's login/upgrade entry points.
 */
public class MedicineApplication {
    public static Context context;
    private static CallApplicationInterface callApplicationInterface;

    /** What the host application offers the shared library. */
    public interface CallApplicationInterface {
        void startLoginActivity(Context context);

        void showUpdateDilog(Context context, String msg);
    }

    public static void setCallApplicationInterface(CallApplicationInterface callInterface) {
        callApplicationInterface = callInterface;
    }

    public static CallApplicationInterface getCallApplicationInterface() {
        return callApplicationInterface;
    }

    /** A file-name-safe tag of the current server environment ending in its one "_", e.g. "testapiappserverexample_". */
    public static String getEnviroment() {
        String env = AppConfig.getEnvi(context, AppConfig.proEnvi);
        if (TextUtils.isEmpty(env)) {
            return "";
        }
        Uri uri = Uri.parse(env);
        String host = uri.getHost() == null ? env : uri.getHost() + (uri.getPort() > 0 ? "_" + uri.getPort() : "");
        return host.replaceAll("[^A-Za-z0-9]", "") + "_";
    }
}
