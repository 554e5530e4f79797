/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. A presenter that the screen attaches to.
 */
package com.ralnebex.redpacketsdk.presenter;

public interface IBasePresenter<V> {
    void attach(V view);

    void detach();
}
