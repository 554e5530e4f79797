package com.bellalia.common.media.entity;

/**
 * Reply of the reset-password code request: the SMS id to confirm with.
 */
public class ResetPassword extends Result {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String smsid;
    }
}
