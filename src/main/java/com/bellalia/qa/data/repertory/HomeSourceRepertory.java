/*
 * Asks the remote source first and keeps any list it returns in the local source. When the remote
 * answers null, the last kept list is given instead. Both answers reach the caller on the main
 * thread, because the remote posts there and the local source calls back directly.
 */
package com.bellalia.qa.data.repertory;

import com.bellalia.qa.data.HomeViewSource;
import com.bellalia.qa.data.local.HomeViewLocalSourceIml;
import com.bellalia.qa.data.remote.HomeViewRemoteSourceIml;
import com.bellalia.qa.model.HomeLabelResult;

import java.util.List;

/**
 * Label tabs from the server, kept locally; the kept ones answer when the server can't.
 */
public class HomeSourceRepertory implements HomeViewSource {

    private final HomeViewLocalSourceIml local;
    private final HomeViewRemoteSourceIml remote;

    public HomeSourceRepertory(HomeViewLocalSourceIml local, HomeViewRemoteSourceIml remote) {
        this.local = local;
        this.remote = remote;
    }

    @Override
    public void getProgramData(final CallBack callBack) {
        remote.getProgramData(new CallBack() {
            @Override
            public void call(List<HomeLabelResult.Data> datas) {
                // Null means the fetch failed. An empty but non-null list still counts as an
                // answer and replaces the kept one.
                if (datas != null) {
                    local.save(datas);
                    callBack.call(datas);
                } else {
                    // The caller can still get null here if nothing was kept earlier in this run.
                    local.getProgramData(callBack);
                }
            }
        });
    }
}
