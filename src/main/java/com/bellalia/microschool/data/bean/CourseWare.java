/*
 * Holds one courseware item of a course: id, name, URL and integer type, each with a getter and
 * setter. LiveCourse keeps a list of these.
 */
package com.bellalia.microschool.data.bean;

public class CourseWare {
    private String id;
    private String name;
    private String url;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
