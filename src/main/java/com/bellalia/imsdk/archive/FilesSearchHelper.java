/*
 * Keeps file-search words in private shared preferences as one JSON array, under a key that
 * includes the signed-in user's id, so each user has a separate history. saveData reads the whole
 * list, changes it and writes it back, and deleteAll removes only the current user's key.
 */
package com.bellalia.imsdk.archive;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.archive.entity.SearchFilesTagModel;
import com.bellalia.imsdk.utils.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** The signed-in user's file-search history, newest first, at most MAX entries. */
public class FilesSearchHelper {

    private static final int MAX = 10;

    private SharedPreferences sp() {
        return ImSdk.getInstance().context.getSharedPreferences("im_files_search", Context.MODE_PRIVATE);
    }

    private String key() {
        return "history_" + ImUtils.getLoginUserId();
    }

    public List<SearchFilesTagModel> getSearchHistory() {
        // A missing key parses as "[]", giving an empty list; the order then comes from the
        // model's own comparison.
        List<SearchFilesTagModel> list = JSON.parseArray(sp().getString(key(), "[]"), SearchFilesTagModel.class);
        Collections.sort(list);
        return list;
    }

    /** Stores a search word; the same word searched again moves to the front. */
    public void saveData(SearchFilesTagModel model) {
        List<SearchFilesTagModel> list = getSearchHistory();
        for (Iterator<SearchFilesTagModel> it = list.iterator(); it.hasNext(); ) {
            if (it.next().history.equals(model.history)) it.remove();
        }
        // A zero timestamp is replaced by the current time so that the new entry has a time to be
        // sorted by.
        if (model.timeStamp == 0) model.timeStamp = System.currentTimeMillis();
        list.add(0, model);
        // Because the list is sorted after the insert, the entry's final position comes from the
        // comparison and not from add(0).
        Collections.sort(list);
        // The subList view is copied before it is saved; with 12 entries only the first 10 after
        // sorting are kept.
        List<SearchFilesTagModel> kept = new ArrayList<>(list.subList(0, Math.min(MAX, list.size())));
        sp().edit().putString(key(), JSON.toJSONString(kept)).apply();
    }

    public void deleteAll() {
        sp().edit().remove(key()).apply();
    }
}
