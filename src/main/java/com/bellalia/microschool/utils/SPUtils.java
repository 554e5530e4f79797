/*
 * Reads and writes the private "WXT" SharedPreferences file: two first-entry flags, for teacher
 * and student, plus one cached text input. Writes use apply(), which updates memory at once and
 * writes to disk in the background. Both flags read true until they are saved as false.
 */
package com.bellalia.microschool.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private  static  final String SP_NAME = "WXT";

    private  static  final String FIRST_AS_TEACHER = "first_as_teacher";
    private  static  final String FIRST_AS_STUDENT = "first_as_student";

    /**
     * A single slot, so each cacheTextInput overwrites the previous text. getCacheTextInput
     * returns the default when nothing has been saved.
     */
    public  static final String INPUT_CACHE = "input_cache";


    private static SharedPreferences getSharePreference(Context context){
        return context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
    }

    public static void saveFirstAsTeacher(Context context,boolean firstAsTeacher){
        getSharePreference(context).edit().putBoolean(FIRST_AS_TEACHER,firstAsTeacher).apply();
    }

    /**
     * 是否是第一次用老师身份进入
     */
    public static boolean isFirstEnterAsTeacher(Context context){
       return   getSharePreference(context).getBoolean(FIRST_AS_TEACHER,true);
    }


    public static void saveFirstStudent(Context context,boolean firstAsStudent){
        getSharePreference(context).edit().putBoolean(FIRST_AS_STUDENT,firstAsStudent).apply();
    }

    /**
     * 是否是用学生身份进入的第一次进入
     */
    public static boolean isFirstEnterAsStudent(Context context){
        return   getSharePreference(context).getBoolean(FIRST_AS_STUDENT,true);
    }

    public static void cacheTextInput(Context context,String inputStr){
        getSharePreference(context).edit().putString(INPUT_CACHE,inputStr).apply();

    }
    public static String getCacheTextInput(Context context){
        return getSharePreference(context).getString(INPUT_CACHE,"");
    }
}
