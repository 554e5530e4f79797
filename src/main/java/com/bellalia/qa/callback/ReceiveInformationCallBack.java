/*
 * Single-method callback that hands a HomeInformationListResult to its implementer.
 */
package com.bellalia.qa.callback;

import com.bellalia.qa.model.HomeInformationListResult;

public interface ReceiveInformationCallBack {
        public  void setData(HomeInformationListResult result);
    }
