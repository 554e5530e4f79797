package com.ralnebex.redpacketui.callback;

/**
 * Told when a wallet setting (pay password, card) has been saved.
 */
public interface SettingSuccessListener {
    void onSettingSuccess();
}
