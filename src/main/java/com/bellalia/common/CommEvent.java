/*
 * Event that carries an int code in what, such as TYPE_PLAY_VOICE.
 */
package com.bellalia.common;

public class CommEvent {

    public static final int TYPE_PLAY_VOICE = 7008;
    public int what;

    public CommEvent(int what) {
        this.what = what;
    }
}
