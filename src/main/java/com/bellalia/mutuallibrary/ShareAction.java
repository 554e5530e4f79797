/*
 * Contract for objects that can start a WeChat share through sendWeChat.
 */
package com.bellalia.mutuallibrary;

public interface ShareAction {
    public void sendWeChat();
}
