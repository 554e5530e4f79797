package com.bellalia.common.media.config;

/**
 * What the gesture lock screen is opened for.
 */
public enum LockMode {
    CLEAR_PASSWORD, EDIT_PASSWORD, SETTING_PASSWORD, VERIFY_PASSWORD, TOUCHID
}
