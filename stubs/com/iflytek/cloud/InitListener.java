/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), a host service that is not served.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
