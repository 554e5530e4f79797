/*
 * Declares the single payment call and the callback through which its outcome, a success flag plus
 * a string map, is reported back.
 */
package com.bellalia.paylibrary;

import java.util.HashMap;

public interface PayInterface {
    /**
     * Same signature as CallBack, but the payment method accepts only CallBack.
     */
    public interface payToServer {
        void callBack(boolean isPaySuccess, HashMap<String, String> result);
    }

    public interface CallBack {
        void callBack(boolean isPaySuccess, HashMap<String, String> result);
    }

    void callPayModuleWithAppId(String sessionId, String stateId, String sellerOpenId, float feeAmount, String describe, String billId, CallBack callBack);
}
