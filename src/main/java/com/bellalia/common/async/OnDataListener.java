package com.bellalia.common.async;

import com.bellalia.common.http.HttpException;

/**
 * Callbacks of a request run by AsyncTaskManager: doInBackground on a worker, the rest on the main
 * thread. onFailure states: -999 request error, -200 network error, -400 no network.
 */
public interface OnDataListener {

    Object doInBackground(int requestCode) throws HttpException;

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);

    boolean onIntercept(int requestCode, Object result);
}
