/*
 * Holds a course material's name, URL and integer type, with a getter and setter for each; this
 * class does not interpret the type codes.
 */
package com.bellalia.microschool.data.bean;

public class CourseMaterial {
    private String name;
    private String url;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
