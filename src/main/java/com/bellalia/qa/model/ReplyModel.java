/*
 * Holds one reply: its text, creator, creation time, status, nested replies, counts, and the
 * current user's liked, collected and rewarded flags. Equality and hashing use only id, so two
 * instances with the same id match in sets and maps even when their other fields differ.
 */
package com.bellalia.qa.model;

import java.util.List;

public class ReplyModel {

    public ContentBean content;
    public CreaterModel creator;
    public long createTime;
    public String id;
    public int status;
    public List<?> replyTwoVos;
    public int replyCount;
    public boolean liked;
    public boolean collected;
    public int collectType;
    public int likes;
    public int rewards;
    public boolean rewarded;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReplyModel)) return false;

        ReplyModel that = (ReplyModel) o;

        // Two null ids also count as equal, which agrees with hashCode returning 0 for a null id.
        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }



    public static class ContentBean {

        public String text;

    }
}
