package com.bellalia.common.bean;

/**
 * Posted on the EventBus when the server environment changes.
 */
public class EnvChangeEvent {
    public final String enviIp;
    public final String websocket;

    public EnvChangeEvent(String enviIp, String websocket) {
        this.enviIp = enviIp;
        this.websocket = websocket;
    }
}
