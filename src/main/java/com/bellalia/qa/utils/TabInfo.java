package com.bellalia.qa.utils;

import com.bellalia.qa.model.LabalResponse;

/**
 * Callback of LableUtils.getLabList with the labels read.
 */
public class TabInfo {

    public interface GetInfo {
        void getTabinfo(LabalResponse data);
    }
}
