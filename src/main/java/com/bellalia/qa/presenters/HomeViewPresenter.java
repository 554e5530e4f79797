/*
 * Loads the home label list from a source and pushes it to the view. start shows the loading
 * dialog only when nothing is cached yet, then asks the source for data. call receives the list,
 * hides the dialog, caches the list and refreshes the view. onViewCreate redraws from the cached
 * list, which stays null until the first call.
 */
package com.bellalia.qa.presenters;

import android.os.Bundle;

import com.bellalia.qa.controller.HomeController;
import com.bellalia.qa.data.HomeViewSource;
import com.bellalia.qa.model.HomeLabelResult;

import java.util.List;

public class HomeViewPresenter implements HomeController.Presenter,HomeViewSource.CallBack {

    private HomeViewSource source;
    private HomeController.View view;
    private List<HomeLabelResult.Data> datas;

    public HomeViewPresenter(HomeController.View view, HomeViewSource source) {
        this.source = source;
        this.view = view;
    }



    @Override
    public void onViewCreate() {
        view.refreshProgram(datas);
    }

    @Override
    public void onPageChange(int state, float positionOffset, boolean isSlide) {

    }

    @Override
    public void pageSelectFromOutSide(Bundle argment) {

    }

    @Override
    public void start() {
        if(datas == null || datas.isEmpty()){
            view.showLoadingDialog();
        }
        source.getProgramData(this);
    }


    @Override
    public void call(List<HomeLabelResult.Data> datas) {
        view.hideLoadingDialog();
        this.datas = datas;
        view.refreshProgram(datas);
    }
}
