package com.bellalia.dgroupdoctorcompany.js;

/**
 * The bridge answer as the app's light-app classes name it, over the shared
 * {@link com.bellalia.common.lightbridge.LightAppNativeResponse}; success and result code come as ints here.
 */
public class LightAppNativeResponse extends com.bellalia.common.lightbridge.LightAppNativeResponse {
    private int resultCode;

    public void setSuccess(int success) {
        setSuccess(success == 1);
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
