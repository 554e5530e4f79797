/*
 * Callback interface with one method that takes no arguments.
 */
package com.bellalia.mutuallibrary.views;

public interface TextClickListener {
    void onClick();
}
