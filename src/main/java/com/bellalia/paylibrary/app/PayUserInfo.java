/*
 * Defines the profile fields a host app supplies and the hooks the pay library uses to ask it for
 * app details. Creating a Pay subclass calls PayBridgeUtils.initPayLibrary with a PayAPPInfo whose
 * getAppInfo forwards to the subclass's startPayActivity. The host then answers through the
 * PayAPPInfoCallBack it is handed.
 */
package com.bellalia.paylibrary.app;

import android.content.Context;

import com.bellalia.paylibrary.entity.PayBridgeModel;
import com.bellalia.paylibrary.utils.PayBridgeUtils;

import java.io.Serializable;

public class PayUserInfo implements Serializable{
    public String token;
    public String userId;
    public String userName;
    public String depart;
    public String title;
    public String userHeaderIcon;
    public interface PayAPPInfo{
        void getAppInfo(String appId,PayAPPInfoCallBack callBack);
    }
    public interface PayAPPInfoCallBack{
        void startActivityPay(String toUserOpenId, PayBridgeModel bridgeModel);
    }
    public static abstract class Pay{
        /**
         * Each construction replaces the library's static payment manager, so the last Pay created
         * is the one whose startPayActivity receives requests.
         */
        public Pay(final Context activity){
            PayBridgeUtils.initPayLibrary(activity,new PayAPPInfo() {
                @Override
                public void getAppInfo(String appId,PayAPPInfoCallBack callBack) {
                    startPayActivity(appId,callBack);
                }
            });
        }
        //当前最新的userinfo
        public abstract PayUserInfo getUserInfo(String userId);
        public abstract void startPayActivity(String appId,PayAPPInfoCallBack callBack);

     }
}
