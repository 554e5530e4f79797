/*
 * One row of the image_message table, mapped by ORMLite: the URL, the size as text, and the pixel
 * width and height.
 */
package com.bellalia.microschool.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "image_message")
public class ImageMessage {
    /**
     * The primary key, so the table holds one row per id.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String url;
    @DatabaseField
    private String size;
    /**
     * Width and height are ints and stay 0 when not set.
     */
    @DatabaseField
    private int width;
    @DatabaseField
    private int height;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
