/*
 * Lazily creates one shared PayInterface whose payment call ignores every argument and at once
 * reports failure with an empty result map.
 */
package com.bellalia.paylibrary;

import java.util.HashMap;

public class DCIntegralPayManager {
    /**
     * Public and unguarded, so assigning it before the first getPayInstance call replaces the
     * built-in implementation.
     */
    public static PayInterface manger;

    public static PayInterface getPayInstance() {
        if (manger == null) {
            manger = new PayInterface() {
                @Override
                public void callPayModuleWithAppId(String sessionId, String stateId, String sellerOpenId, float feeAmount, String describe, String billId, CallBack callBack) {
                    HashMap<String, String> result = new HashMap();
                    callBack.callBack(false, result);
                }
            };
        }
        return manger;
    }
    public void initPayInstance(PayInterface manger, UserInfo userInfo) {

    }
}
