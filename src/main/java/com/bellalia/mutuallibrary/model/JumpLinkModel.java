package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * The link a page asks the app to open.
 */
public class JumpLinkModel extends BaseModel {

    private String href;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
