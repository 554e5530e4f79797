package com.bellalia.common.media.entity;

/**
 * EventBus event: the user's light-app settings changed.
 */
public class Settings {
}
