/*
 * Callback pair for reporting that an image load has finished or failed.
 */
package com.bellalia.qa.utils;

public interface ImageLoadOver {
    void loadOver();
    void loadErr();
}
