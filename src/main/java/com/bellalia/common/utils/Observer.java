package com.bellalia.common.utils;

/**
 * Receives the events sent through ObserverUtil to the class it registered under.
 */
public interface Observer {
    void onEvent(Object observer, int what, int arg1, int arg2, Object dataObject);
}
