/*
 * Carries the tag list as a plain string array beside the result fields inherited from Result;
 * data stays null when it is not set.
 */
package com.bellalia.wxt;

import com.bellalia.common.media.entity.Result;

/** Answer of drugorg-school/user/labels: all course tags. */
public class MedicalgetAllResponse extends Result {
    private String[] data;

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }
}
