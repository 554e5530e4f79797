package com.bellalia.qa.data.local;

import com.bellalia.qa.data.HomeViewSource;
import com.bellalia.qa.model.HomeLabelResult;

import java.util.List;

/**
 * The label tabs last read from the server, kept for this run.
 */
public class HomeViewLocalSourceIml implements HomeViewSource {

    private List<HomeLabelResult.Data> datas;

    @Override
    public void getProgramData(CallBack callBack) {
        callBack.call(datas);
    }

    public boolean isEmpty() {
        return datas == null || datas.isEmpty();
    }

    public void save(List<HomeLabelResult.Data> datas) {
        this.datas = datas;
    }
}
