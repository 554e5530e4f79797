/*
 * Makes an EditText read-only but still selectable, so its text can be copied without editing it.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.text.InputType;
import android.widget.EditText;

public class EditTextUtils {
    public static void setEditTextCanSelect(EditText tv){
        tv.setInputType(InputType.TYPE_NULL);//关键
        tv.setTextIsSelectable(true);
        tv.setSelectAllOnFocus(true);
        tv.setSelected(true);
    }
}
