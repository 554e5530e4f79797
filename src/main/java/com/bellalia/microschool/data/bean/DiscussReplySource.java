/*
 * Plain holder of the replied-to discussion's id, author name and content, with a getter and
 * setter for each.
 */
package com.bellalia.microschool.data.bean;

/** The discussion a message replies to. */
public class DiscussReplySource {
    /**
     * The same three fields as the stored ReplyMessage, which adds its own id and a table mapping.
     */
    private String sourceId;
    private String sourceUserName;
    private String sourceContent;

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
