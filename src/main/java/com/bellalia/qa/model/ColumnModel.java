/*
 * A community column with its id, name, flags and followed value. Two columns count as equal when
 * their ids match, so sets and list lookups treat a column by id alone.
 */
package com.bellalia.qa.model;

import java.io.Serializable;

/**
 * A column (channel) of the Q&A community.
 */
public class ColumnModel implements Serializable {
    public String id;
    public String name;
    public boolean more;
    public boolean notDelete;
    private String followed;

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

    public String getFollowed() {
        return followed;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

    @Override
    public boolean equals(Object o) {
        // A column with a null id equals nothing, not even itself; name and flags never affect
        // equality.
        return o instanceof ColumnModel && id != null && id.equals(((ColumnModel) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and null ids all hash to 0.
        return id != null ? id.hashCode() : 0;
    }
}
