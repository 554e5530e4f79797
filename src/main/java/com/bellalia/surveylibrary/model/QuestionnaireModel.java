package com.bellalia.surveylibrary.model;

import java.io.Serializable;

/**
 * A questionnaire in the list: its id, title and the app it comes from.
 */
public class QuestionnaireModel implements Serializable {
    private String id;
    private String title;
    private String appNameTitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppNameTitle() {
        return appNameTitle;
    }

    public void setAppNameTitle(String appNameTitle) {
        this.appNameTitle = appNameTitle;
    }
}
