/*
 * Holds its view weakly so a destroyed screen can be collected. Subclasses should check
 * stillAttach before getView, because after detachView the reference is null and getView throws.
 */
package com.bellalia.microschool.base;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends BaseContract.View> implements BaseContract.Presenter {

    private WeakReference<V> reference;
    private boolean hasAttach = false;

    public void attachView(V view) {
        reference = new WeakReference<>(view);
        hasAttach = true;
    }

    protected V getView() {
        return reference.get();
    }

    /**
     * True only between attach and detach and while the view is still reachable.
     */
    protected boolean stillAttach() {
        return hasAttach && getView() != null;
    }

    public void detachView() {
        hasAttach = false;
        reference = null;
    }

    /**
     * Shows a fixed network-problem toast only while a view is attached.
     */
    @Override
    public void onNetWorkFail() {
        if (stillAttach()) {
            getView().toast("额，网络好像有一点问题");
        }
    }
}
