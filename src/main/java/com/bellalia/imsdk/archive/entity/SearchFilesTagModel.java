/*
 * Holds one search-history entry: its text, a time stamp, the owning account id and a flag for the
 * first entry. Entries order newest first by time stamp.
 */
package com.bellalia.imsdk.archive.entity;

import com.bellalia.common.http.BaseModel;

public class SearchFilesTagModel extends BaseModel implements Comparable<SearchFilesTagModel> {
    public String history ;
    public boolean isFirst = false;// 是否是取历史中的第一条，用来记录最新
    public long timeStamp;
    public String ownerId;//主账号id，用于在不同账号下，安置历史记录
    public String getHistory() {
        return history;
    }
    public void setHistory(String history) {
        this.history = history;
    }
    public boolean isFirst() {
        return isFirst;
    }
    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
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
    public int compareTo(SearchFilesTagModel another) {
        // Compares the stamps rather than subtracting them, so large long values cannot overflow.
        // If another has stamp 5 and this has 3, the result is 1, which places this later, so a
        // sort puts the newest first.
        return another.getTimeStamp()>getTimeStamp()?1:(another.getTimeStamp()==getTimeStamp()?0:-1);
    }
}
