/*
 * Search history entry holding the text, an isFirst flag, a timestamp and an ownerId. Entries are
 * ordered by timestamp through compareTo.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

public class SearchTagModel extends BaseModel implements Comparable<SearchTagModel> {

    public String history;
    public boolean isFirst = false;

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

    // 搜索时是用时间戳来排序的， 最新的搜索词要显示在最上面
    public long timeStamp;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String ownerId;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public int compareTo(SearchTagModel another) {
        // Sorts newest first. With this stamp at 100 and another at 200 the result is 1, so this
        // entry goes after; equal stamps give 0. another must be non-null.
        return another.getTimeStamp() > getTimeStamp() ? 1 : another.getTimeStamp() == getTimeStamp() ?  0  : -1;
    }


}
