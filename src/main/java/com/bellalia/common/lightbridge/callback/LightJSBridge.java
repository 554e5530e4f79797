package com.bellalia.common.lightbridge.callback;

import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeResponse;

/**
 * The native methods a page may call through the JS bridge; each fills the response.
 */
public interface LightJSBridge {
    void getBigPhotos(LightAppNativeRequest request, LightAppNativeResponse response);

    void getJumpLink(LightAppNativeRequest request, LightAppNativeResponse response);

    void setTitle(LightAppNativeRequest request, LightAppNativeResponse response);
}
