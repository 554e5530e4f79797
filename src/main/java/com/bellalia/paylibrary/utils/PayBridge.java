/*
 * Declares no fields or methods, so it holds no state and does nothing.
 */
package com.bellalia.paylibrary.utils;

public class PayBridge {
}
