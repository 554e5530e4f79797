package com.bellalia.promotionsdk.bean;

/**
 * Posted when the network changes: 0 none, 1 Wi-Fi, 2 mobile data.
 */
public class NetChangeEvent {
    private final int netStatus;

    public NetChangeEvent(int netStatus) {
        this.netStatus = netStatus;
    }

    public int getNetStatus() {
        return netStatus;
    }
}
