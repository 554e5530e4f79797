/*
 * Holds the single union id of one membership, with a plain getter and setter and no checks on the
 * value.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

/**
 * A user's membership of a union.
 */
public class UnionMember extends BaseModel {

    private String unionId;

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
