package com.bellalia.teleconference.bean;

/** The phone-meeting server's answer to a signing-key request. */
public class GetSigningKeyResponse extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }
}
