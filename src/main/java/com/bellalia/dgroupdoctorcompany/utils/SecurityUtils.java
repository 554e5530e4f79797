/*
 * Fetches two server-side integration flags and caches them per user in shared preferences for
 * later reads. checkSecurity posts one request per flag. When the response is a CheckSecurityInfo,
 * it stores false only if data is exactly the string false, and true otherwise. The getters read
 * these preferences with a default of true, so they report true until checkSecurity has succeeded
 * for the current user.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.net.Params;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.entity.CheckSecurityInfo;

import java.util.ArrayList;

public class SecurityUtils {

    /**
     * The key is built from the user id at call time; inside the response callbacks this is the
     * user current when the response arrives.
     */
    public static String getOrgAndUserSecurityKey(){
        return ORGANDUSER_SECURITY+ UserInfo.getInstance(CompanyApplication.context).getId();
    }

    public static String getAssignGoodsSecurityKey(){
        return ASSIGNGOODS_SECURITY+ UserInfo.getInstance(CompanyApplication.context).getId();
    }

    /**
     * Prefixes only; stored keys always append a user id, e.g. OrgAndUserSecurity plus id 12 gives
     * OrgAndUserSecurity12.
     */
    public static final String ORGANDUSER_SECURITY ="OrgAndUserSecurity";
    public static final String ASSIGNGOODS_SECURITY ="AssignGoodsSecurity";
    public static void checkSecurity(final Context context){

        // Each request updates only its own key; a failure or a list response leaves the stored
        // value unchanged.
        new HttpManager().post(context,"drugorg/security/checkOrgAndUserIntegration", CheckSecurityInfo.class, Params.getServerTime(context), new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result entity) {
                if (entity instanceof CheckSecurityInfo){
                    CheckSecurityInfo info = (CheckSecurityInfo) entity;
                    // Null data, or any value other than false, is stored as true.
                    if (TextUtils.equals(info.data,"false")){
                        SharedPreferenceUtil.putBoolean(context,getOrgAndUserSecurityKey(),false);
                    }else {
                        SharedPreferenceUtil.putBoolean(context,getOrgAndUserSecurityKey(),true);
                    }
                }
            }

            @Override
            public void onSuccess(ArrayList<Result> entity) {

            }

            @Override
            public void onFailure(Exception e, String msg, int errorNo) {

            }
        },false,1);


        new HttpManager().post(context,"drugorg/security/checkAssignGoodsIntegration", CheckSecurityInfo.class, Params.getServerTime(context), new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result entity) {
                if (entity instanceof CheckSecurityInfo){
                    CheckSecurityInfo info = (CheckSecurityInfo) entity;
                    if (TextUtils.equals(info.data,"false")){
                        SharedPreferenceUtil.putBoolean(context,getAssignGoodsSecurityKey(),false);
                    }else {
                        SharedPreferenceUtil.putBoolean(context,getAssignGoodsSecurityKey(),true);
                    }
                }
            }

            @Override
            public void onSuccess(ArrayList<Result> entity) {

            }

            @Override
            public void onFailure(Exception e, String msg, int errorNo) {

            }
        },false,1);

    }

    /**
     * Calls FeatureUtils.getDepManager before reading, then returns the cached flag, which is true
     * if never stored.
     */
    public static boolean getOrgAndUserControl(Context context){
        //权限开关
        FeatureUtils.getDepManager(context);
        SharedPreferenceUtil.getBoolean(context,SecurityUtils.getOrgAndUserSecurityKey(),true);
        return SharedPreferenceUtil.getBoolean(context,SecurityUtils.getOrgAndUserSecurityKey(),true);
    }


    public static boolean getAssignGoodsControl(Context context){
        // Returns true until a check response for the current user has stored false.
        return SharedPreferenceUtil.getBoolean(context,SecurityUtils.getAssignGoodsSecurityKey(),true);
    }


}
