/*
 * Wraps two POST requests to the drug-organisation backend, each built on a fresh HttpManager with
 * form parameters from a Params helper. The server-time call hands its ServerTimeBean result
 * straight to the caller's listener. The hide-phone call consumes its own HidePhone result and
 * caches it in shared preferences under company_hidphone for later reads.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.net.Params;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.entity.HidePhone;
import com.bellalia.dgroupdoctorcompany.entity.ServerTimeBean;

import java.util.ArrayList;
import java.util.Map;

public class HttpUtil {

    /**
     * 服务器当前时间
     */
    public static void getServiceTime(final Context context,HttpManager.OnHttpListener<Result> listener) {
        // A new HttpManager is made per call, so no request state is shared between calls; the
        // reply is parsed as ServerTimeBean and delivered to the caller's listener.
        HttpManager<Result> httpManager = new HttpManager<>();
        String url = "drugorg/auth/getSysTime";
        Map<String, String> params = Params.getServerTime(context);
        httpManager.post(context, url, ServerTimeBean.class, params, listener, false, 1);
    }


    public static void getDefaultHidePhone(final Context context){
        String token =  SharedPreferenceUtil.getString(context, "context_token", "");
        String enterpriseId =  SharedPreferenceUtil.getString(context, "enterpriseId", "");
        // Unless both a stored token and an enterprise id exist, no request is made and the cached
        // flag keeps whatever value it already had.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(enterpriseId)){
            HttpManager<Result> httpManager = new HttpManager<>();
            String url = "drugorg/drugCompany/getDefaultHidePhone";
            Map<String, String> params =  com.bellalia.dgroupdoctorcompany.app.Params.getHidePhoneParams(context, token, enterpriseId);
            httpManager.post(context, url, HidePhone.class, params, new HttpManager.OnHttpListener<Result>() {
                @Override
                public void onSuccess(Result entity) {

                    // The instanceof check ignores replies not parsed as HidePhone; on a match
                    // phone.data is stored, and the empty failure handler below leaves any earlier
                    // stored value untouched.
                    if(entity instanceof  HidePhone){
                        HidePhone phone=(HidePhone)entity;
                        SharedPreferenceUtil.putInt(context, "company_hidphone",phone.data);
                    }
                }

                @Override
                public void onSuccess(ArrayList<Result> response) {
                }

                @Override
                public void onFailure(Exception e, String errorMsg, int resultCode) {
                }
            }, false, 1);
        }
    }

}
