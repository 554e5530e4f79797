/*
 * One row of the file_message table for a file sent as a message: URL, size, name and format, plus
 * a helper that turns the size into readable text.
 */
package com.bellalia.microschool.data.db;

import android.content.Context;
import android.text.format.Formatter;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "file_message")
public class FileMessage {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String url;
    /**
     * The size is stored as text holding a byte count, and only getFileSizeStr parses it.
     */
    @DatabaseField
    private String size;
    @DatabaseField
    private String name;
    @DatabaseField
    private String format;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /** The size in bytes, shown as "1.2 MB"; empty when unknown. */
    public String getFileSizeStr(Context context) {
        try {
            // Long.parseLong throws for null, empty or non-numeric text, and the catch turns that
            // into an empty string. Android's Formatter chooses the unit style.
            return Formatter.formatFileSize(context, Long.parseLong(size));
        } catch (Exception e) {
            return "";
        }
    }
}
