package com.bellalia.microschool.interfaces;

/** Handed to WXTEntryAbstract.getMyselfInfo; told when the current user's info is loaded. */
public interface WXTGetUserInfoInter {
}
