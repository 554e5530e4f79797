/*
 * Reads the stored gesture password record through GesturePasswordDao and returns its password
 * field, or null when the DAO returns no record.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;

import com.bellalia.common.media.config.GesturePassword;
import com.bellalia.common.media.config.GesturePasswordDao;

public class PasswordUtil {
    public  static  String  getPin(Context context){
        GesturePasswordDao helper=new GesturePasswordDao(context);
        GesturePassword password= helper.getGesturePassword();
        return  password == null ? null : password.password;
    }

}
