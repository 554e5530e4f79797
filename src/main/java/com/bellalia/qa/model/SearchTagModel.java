/*
 * Holds one search history entry, with the owner it belongs to and the time it was recorded. Its
 * natural order is newest first, so sorting a list of entries puts the largest timeStamp at the
 * front.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseModel;

public class SearchTagModel extends BaseModel implements Comparable<SearchTagModel> {

    public String history;
    public boolean isFirst = false;
    public long timeStamp;
    public String ownerId;

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public int compareTo(SearchTagModel another) {
        // Returns 1 when the other entry is newer, so this one sorts after it. For example,
        // timestamps 5 and 9 sort as 9 then 5.
        return another.getTimeStamp() > getTimeStamp() ? 1 : another.getTimeStamp() == getTimeStamp() ? 0 : -1;
    }
}
