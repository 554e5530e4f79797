/*
 * Stand-in for ShareSDK's WeChat chat platform name (host share service, not served).
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
