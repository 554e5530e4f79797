/*
 * Converts role codes between comma-separated strings and lists, and chooses the management or VIP
 * badge for a creator from those codes.
 */
package com.bellalia.qa.utils;

import android.view.View;
import android.widget.ImageView;

import com.bellalia.qa.R;
import com.bellalia.qa.model.CreaterModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonUtils {
    /**
     * String类型 转换为 List集合
     */
    public static List<String> getBizRoleCode(String bizRoleCode){
        List<String> bizRoleCodes = new ArrayList<>();
        if(bizRoleCode != null){
            String[] strings = bizRoleCode.split(",");
            bizRoleCodes = Arrays.asList(strings);
        }
        return bizRoleCodes;
    }
    /**
     * List集合类型转换为 String
     */
    public static String listToString(List<String> list) {
        String s = null;
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String string :list) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            result.append(string);
        }
        s = result.toString();
        return s;
    }
    /**
     * 显示图标
     */
    public static void showIcon(CreaterModel creater, ImageView icon_manage) {
        List<String> bizRoleCode = creater.getBizRoleCode();
        showIcon(icon_manage, bizRoleCode);
    }

    /**
     * "1007" takes precedence over "COMMUNITY-OFFICER" when both are present; with neither, or
     * with a null or empty list, the icon is hidden.
     */
    public static void showIcon(ImageView icon_manage, List<String> bizRoleCode) {
        if (null != bizRoleCode && bizRoleCode.size()>0) {
            if (bizRoleCode.contains("1007")) {
                icon_manage.setVisibility(View.VISIBLE);
            	icon_manage.setImageResource(R.drawable.ic_qa_manage);
            } else if (bizRoleCode.contains("COMMUNITY-OFFICER")) {
            	icon_manage.setVisibility(View.VISIBLE);
            	icon_manage.setImageResource(R.drawable.ic_qa_vip);
            }else {
                icon_manage.setVisibility(View.GONE);
            }
        }else {
            icon_manage.setVisibility(View.GONE);
        }
    }

}
