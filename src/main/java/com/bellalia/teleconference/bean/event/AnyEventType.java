/*
 * Event carrying only an integer what code, chosen by the caller at construction.
 */
package com.bellalia.teleconference.bean.event;

/** 任意事件，带上what参数，可根据参数进行一些乱七八糟的操作
 */
public class AnyEventType {
    public int what;
    public AnyEventType(int what) {
        this.what = what;
    }
}
