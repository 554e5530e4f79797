/*
 * Posts the session access token to the unsolved-question count endpoint through HttpManager,
 * parsing the reply as MustReadIds. The single-result callback only logs the response and the list
 * and failure callbacks do nothing, so no count reaches the caller.
 */
package com.bellalia.qa.utils;

import android.content.Context;
import android.util.Log;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.qa.model.MustReadIds;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取未解决问题数
 */
public class AnswerUtils {

    public static void getAnswerCount(final Context context){
        HashMap<String, String> params = new HashMap<String, String>();
        // The token comes from the UserInfo instance for this context.
        params.put("access_token", UserInfo.getInstance(context).getSesstion());
        String url = "/qora/question/unsolvedCount";
        new HttpManager().post(context, url, MustReadIds.class, params, new HttpManager.OnHttpListener<Result>(){

            @Override
            public void onSuccess(Result response) {
                Log.e("dev :", "30 : AnswerUtils : onSuccess : "+response.toString());
            }

            @Override
            public void onSuccess(ArrayList<Result> response) {
                
            }

            @Override
            public void onFailure(Exception error, String msg,int errorCode) {
                
            }
        }, false, 1);
    }
}
