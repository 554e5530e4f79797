/*
 * Describes a card shared into a body. Its type, id, project key and redirect address are all kept
 * as strings.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * A card shared into a body: a case discussion, a diagnosis path or a mini-app page.
 */
public class CommonCard extends BaseModel {

    /**
     * type is a string here, unlike the int type fields of AttachmentModel and ContentModel.
     */
    private String type;
    private String id;
    private String projectKey;
    /**
     * Stored as given. Nothing in this class checks or builds the address.
     */
    private String redirectURL;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectKey() {
        return projectKey;
    }

    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }
}
