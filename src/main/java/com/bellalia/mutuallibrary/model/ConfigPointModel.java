/*
 * Each setting is a name with a single value, a list of values, or both, all kept as strings, so
 * numeric settings must be parsed by whoever reads them.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;
import java.util.List;

/**
 * One points setting (minForAsk, minForReward, minForPlay, seeAnswer, plays).
 */
public class ConfigPointModel extends BaseModel {

    private String name;
    private String value;
    /**
     * Independent of value: setting one doesn't change the other, and either may be null.
     */
    private List<String> values;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
