/*
 * Declares the view and presenter contracts shared by the MVP base screens and presenters.
 */
package com.bellalia.microschool.base;

import android.support.annotation.StringRes;

public interface BaseContract {
    interface View {
        void toast(String msg);
        void toast(@StringRes int resId);
        void showProgress();
        void hideProgress();

    }

    interface Presenter {
        void onNetWorkFail();
    }
}
