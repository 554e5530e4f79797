/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. It holds no money: every wallet is empty, so paying answers "not enough balance".
 */
package com.ralnebex.redpacketsdk;

public interface RPValueCallback<T> {
    void onSuccess(T value);

    void onError(String code, String msg);
}
