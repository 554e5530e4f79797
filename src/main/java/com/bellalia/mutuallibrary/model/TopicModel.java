/*
 * Topic entry with a name, a usage count and an add int, each behind its own getter and setter.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

public class TopicModel extends BaseModel {


    /**
     * name : 乳腺癌
     * usageCount : 17
     */

    private String name;
    /**
     * Kept as a String although the sample above shows a number, so it must be parsed before any
     * arithmetic or numeric comparison.
     */
    private String usageCount;
    private int add;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(String usageCount) {
        this.usageCount = usageCount;
    }

    public int getAdd() {
        return add;
    }

    public void setAdd(int add) {
        this.add = add;
    }
}
