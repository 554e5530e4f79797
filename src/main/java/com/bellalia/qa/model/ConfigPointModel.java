/*
 * Holds one named points setting as a single value or as a list of values.
 */
package com.bellalia.qa.model;

import java.io.Serializable;
import java.util.List;

/**
 * One points setting of the Q&A server (minForAsk, minForReward, minForPlay, seeAnswer, plays).
 */
public class ConfigPointModel implements Serializable {
    private String name;
    /**
     * Both value and values may be set, and which one applies depends on the setting's name.
     */
    private String value;
    /**
     * A List here, whereas GetConfigPointResponse.Data holds the same data as a String array.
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
