/*
 * An ORMLite-mapped row of the video_message table holding one video attachment's location, name,
 * format, length and size. A WXTMessageContent refers to it by its videoMessageId column; apart
 * from the mapping, the class is a plain bean of getters and setters.
 */
package com.bellalia.microschool.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "video_message")
public class VideoMessage {
    /**
     * Primary key of the table, so each stored video needs a distinct id.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String url;
    @DatabaseField
    private String name;
    @DatabaseField
    private String format;
    /**
     * Length in whole seconds; as a primitive int, an unset value is 0 rather than null.
     */
    @DatabaseField
    private int seconds;
    /**
     * Size is kept as text, so it is stored and returned exactly as given, with no unit or number
     * format enforced here.
     */
    @DatabaseField
    private String size;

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

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
