/*
 * Looks up a doctor's openId on the server and hands it back through a callback. getUserOpenIds
 * reads the session token from UserInfo and sends the doctor id and token as request parameters on
 * the IM SDK's Volley queue. The JSON reply is parsed into OpenIds, and on success the first
 * openId goes to the caller's GetDoctorInfoInterface. In every other case, including an empty id,
 * a missing token or a request error, the callback is never invoked.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellalia.common.http.CommonAction;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.entity.OpenIds;
import com.bellalia.dgroupdoctorcompany.js.GetDoctorInfoInterface;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.ImCommonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 根据医生信息获取openId
 */

public class DoctorInfo {


    /**
     * The call is asynchronous, so the callback fires later from the response listener, after this
     * method has returned.
     */
    public static void getUserOpenIds(String idDoctor, GetDoctorInfoInterface infoInterface) {
        final Map<String , Object> map = new HashMap<>();
        final String id = idDoctor;
        final GetDoctorInfoInterface infoInterface1 = infoInterface;
        final String token = UserInfo.getInstance(CompanyApplication.context).getContextToken();

        // Returning here skips both the request and the callback, so callers must not wait for an
        // answer when the id or token is empty.
        if (TextUtils.isEmpty(idDoctor) || TextUtils.isEmpty(token)) {
            return;
        }
        map.put("userIdList",id);
        map.put("access_token",token);

        //以json格式返回
        Response.Listener<String> lis = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                OpenIds res = JSON.parseObject(response, new TypeReference<OpenIds>(){});




                // Only a result code of 1 counts as success; any other code is dropped without
                // notice.
                if (res.getResultCode()==1){
                    if ( res.data!=null){
                        ArrayList<OpenIds.Data> data = res.data;
                        if (data != null && data.size()>0) {

                            // Only the first entry's openId is reported, even if the list holds
                            // several.
                            infoInterface1.getDoctorOpenId(data.get(0).openId);
                        }

                    }
                }
            }
        };

        // Request errors are ignored here, so no callback follows a failed request.
        Response.ErrorListener lis2 = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        };

        final String urls = CommonAction.getCommonURL(Constants.GET_OPENID);


        ImCommonRequest request = new ImCommonRequest(urls,map, lis, lis2);
        final RequestQueue queue = VolleyUtil.getQueue(ImSdk.getInstance().context);
        queue.add(request);
    }


}
