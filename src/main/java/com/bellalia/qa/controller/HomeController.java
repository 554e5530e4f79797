/*
 * Groups the two contracts of the document-centre home. The View does the display work: a loading
 * dialog, refreshing the label tabs, launching intents and selecting a page. The Presenter takes
 * lifecycle and paging events and drives that View.
 */
package com.bellalia.qa.controller;

import android.content.Intent;
import android.os.Bundle;

import com.bellalia.qa.model.HomeLabelResult;

import java.util.List;

/**
 * The document centre home: what its screen shows and what its presenter does.
 */
public class HomeController {

    /**
     * What the presenter may ask of the screen; refreshProgram takes the label list to show as
     * tabs.
     */
    public interface View {
        void showLoadingDialog();

        void hideLoadingDialog();

        void refreshProgram(List<HomeLabelResult.Data> datas);

        void jump(Intent intent);

        void pageSelect(int position);
    }

    /**
     * Events the screen forwards. pageSelectFromOutSide takes the Bundle a caller passed in, to
     * choose a starting page.
     */
    public interface Presenter {
        void start();

        void onViewCreate();

        void onPageChange(int state, float positionOffset, boolean isSlide);

        void pageSelectFromOutSide(Bundle argment);
    }
}
