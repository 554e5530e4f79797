/*
 * Declares a contract for views to show and hide a loading dialog.
 */
package com.bellalia.qa;

public interface BaseView {

    void showLoadingDialog();

    void hideLoadingDialog();

}
