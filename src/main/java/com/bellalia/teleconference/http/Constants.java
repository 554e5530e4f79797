/*
 * Picks a server account name from the configured environment address and stores it in static
 * SERVER_ACCOUNT, so changeIp must run before that field is read.
 */
package com.bellalia.teleconference.http;

import android.content.Context;

import com.bellalia.common.AppConfig;

public class Constants {

    /**
     * Stays at this value if changeIp is never called or no known address matches.
     */
    public static  String SERVER_ACCOUNT = "server_formal";

    // 根据当前配置的环境地址选择对应的服务账号
    public static void changeIp(Context context){
        String httpIp = AppConfig.getEnvi(context, AppConfig.proEnvi);
        // Substring checks run in the order dev, test, pre, formal, and the first match wins.
        if(httpIp.contains(AppConfig.devEnviIp)){
            SERVER_ACCOUNT = "server_dev";
        }else if (httpIp.contains(AppConfig.testEnviIp)){
            SERVER_ACCOUNT = "server_test";
        }else if (httpIp.contains(AppConfig.proTestEnviIp)){
            SERVER_ACCOUNT = "server_pre";
        }else if (httpIp.contains(AppConfig.proEnviIp)){
            SERVER_ACCOUNT = "server_formal";
        }
    }

}
