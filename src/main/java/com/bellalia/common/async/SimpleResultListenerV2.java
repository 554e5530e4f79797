package com.bellalia.common.async;

/**
 * Result of a DCommonRequestV2: onSuccess with the reply's data as JSON, or onError with the
 * message; onDone after either. Implement only what is needed.
 */
public interface SimpleResultListenerV2 {
    default void onSuccess(String data) {
    }

    default void onError(String msg) {
    }

    default void onDone() {
    }
}
