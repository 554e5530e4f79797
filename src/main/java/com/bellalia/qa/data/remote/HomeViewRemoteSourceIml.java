/*
 * Fetches the label tabs on a new background thread and delivers the result on the main thread
 * through the callback. A failed request, an unsuccessful reply or any exception all arrive as
 * null. A non-null list is delivered only on success.
 */
package com.bellalia.qa.data.remote;

import android.os.Handler;
import android.os.Looper;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.qa.action.InformationCenterAction;
import com.bellalia.qa.data.HomeViewSource;
import com.bellalia.qa.model.HomeLabelResult;

import java.util.List;

/**
 * Reads the label tabs from /material/label/getMobileLabel off the main thread and answers on it
 * (null when the request failed).
 */
public class HomeViewRemoteSourceIml implements HomeViewSource {

    @Override
    public void getProgramData(final CallBack callBack) {
        // Bound to the main looper whatever thread calls this, so callBack.call always runs on the
        // main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null unless the request succeeds; null is the failure signal callers test
                // for.
                List<HomeLabelResult.Data> datas = null;
                try {
                    HomeLabelResult result = new InformationCenterAction(BellaLiaApplication.getUniqueInstance()).getMobileLabel();
                    // A reply that parsed but is not marked success is treated the same as a
                    // failed request.
                    if (result != null && result.isSuccess()) {
                        datas = result.getData();
                    }
                } catch (Exception ignored) {
                    // answered as no data
                }
                // Copied into a final local so the posted Runnable can capture it.
                final List<HomeLabelResult.Data> answer = datas;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.call(answer);
                    }
                });
            }
        }).start();
    }
}
