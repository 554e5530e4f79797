/*
 * Model holding a single askUser string, read and written through a plain getter and setter.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

public class AnswerModel extends BaseModel {

    private String askUser;

    public String getAskUser() {
        return askUser;
    }

    public void setAskUser(String askUser) {
        this.askUser = askUser;
    }
}
