/*
 * An ORMLite-mapped row of the voice_message table with a voice clip's URL, length in seconds and
 * size text. WXTMessageContent refers to it by voiceMessageId, and SendReplyRequest carries one as
 * the voice of a spoken reply.
 */
package com.bellalia.microschool.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "voice_message")
public class VoiceMessage {
    /**
     * Primary key of the table; each stored clip needs a distinct id.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String url;
    @DatabaseField
    private int seconds;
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
