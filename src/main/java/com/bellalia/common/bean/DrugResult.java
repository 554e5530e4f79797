/*
 * Holds one dosage or usage choice as plain text fields with getters and setters, the shape that
 * JSON conversion reads and writes when the choice is passed on.
 */
package com.bellalia.common.bean;

/**
 * A dosage or usage picked in the drug dialogs, passed on as JSON.
 */
public class DrugResult {
    /**
     * Every field, counts and units included, is a String, so the values travel as the text
     * picked, with no number parsing here.
     */
    private String title;
    private String usageTitle;
    private String text;
    private String number;
    private String quantity;
    private String times;
    private String unit;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsageTitle() {
        return usageTitle;
    }

    public void setUsageTitle(String usageTitle) {
        this.usageTitle = usageTitle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
