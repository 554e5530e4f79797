/*
 * Empty type used as a parameter of DCIntegralPayManager.initPayInstance.
 */
package com.bellalia.paylibrary;

public class UserInfo {
}
