/*
 * Privacy checks that decide from a stored setting and the user id whether calling is allowed.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;

public class ConditionLogic {
    /**
     * 隐私判断，是否允许拨打电话：隐藏电话设置为 2 时允许
     * @param context
     */
    public static boolean isAllow(Context context){
        int hidePhone = SharedPreferenceUtil.getInt(context, "company_hidphone", 2);
        LogUtil.d("18: dev ConditionLogic: isAllow: hidePhone = " + hidePhone);
        // A missing setting defaults to 2, so calls are allowed until another value is saved.
        return hidePhone == 2;
    }
    // 该账号不允许拨打
    public static boolean isAllowCall(String userId){
        // userId must be non-null, and every id except one fixed value is allowed.
        return !userId.equals("19833");
    }
}
