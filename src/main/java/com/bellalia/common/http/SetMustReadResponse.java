package com.bellalia.common.http;

/**
 * Reply of the set-must-read call; data is the server's text.
 */
public class SetMustReadResponse extends BaseResponse {
    public String data;
}
