/*
 * One row of the reply_message table, mapped by ORMLite. It stores a message's own id with the id,
 * author name and content of the discussion it replies to.
 */
package com.bellalia.microschool.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "reply_message")
public class ReplyMessage {
    /**
     * The primary key, so each id has at most one stored reply source.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String sourceId;
    @DatabaseField
    private String sourceUserName;
    @DatabaseField
    private String sourceContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceUserName() {
        return sourceUserName;
    }

    public void setSourceUserName(String sourceUserName) {
        this.sourceUserName = sourceUserName;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public void setSourceContent(String sourceContent) {
        this.sourceContent = sourceContent;
    }
}
