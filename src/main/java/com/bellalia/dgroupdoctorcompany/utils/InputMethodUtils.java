/*
 * Shows or hides the soft keyboard for one EditText through the system InputMethodManager.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {

    public static void showShowSoftInput(EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // The view is made focusable and focused first because showSoftInput has no effect on a
        // view that does not hold focus.
        editText.requestFocus();
        InputMethodManager imm =(InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public static void hideShowSoftInput(EditText editText){
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view not attached to a window has a null token, in which case nothing is hidden.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
