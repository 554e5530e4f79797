package com.bellalia.qa.data;

import com.bellalia.qa.model.HomeLabelResult;

import java.util.List;

/**
 * Where the label tabs of the document centre come from.
 */
public interface HomeViewSource {

    interface CallBack {
        void call(List<HomeLabelResult.Data> datas);
    }

    void getProgramData(CallBack callBack);
}
