/*
 * Keeps the search history as one JSON array under a single preferences key, rewriting the whole
 * array on each change.
 */
package com.bellalia.mutuallibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.Cts;
import com.bellalia.mutuallibrary.model.SearchTagModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The search history of the community search, newest first; searching a word again moves it up.
 */
public class QASearchHelper {

    private static final String KEY = "history";
    private final SharedPreferences sp;

    public QASearchHelper() {
        sp = Cts.getContext().getSharedPreferences("mutual_search_history", Context.MODE_PRIVATE);
    }

    public List<SearchTagModel> getSearchHistory() {
        // A missing key parses as "[]", giving an empty list; the order comes from
        // SearchTagModel's own comparison, since the list is stored unsorted.
        List<SearchTagModel> list = JSON.parseArray(sp.getString(KEY, "[]"), SearchTagModel.class);
        Collections.sort(list);
        return list;
    }

    public void saveData(SearchTagModel model) {
        List<SearchTagModel> list = getSearchHistory();
        Iterator<SearchTagModel> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().getHistory().equals(model.getHistory())) {
                // Comparing by getHistory removes every earlier entry with the same word, so a
                // repeated search leaves one entry.
                it.remove();
            }
        }
        list.add(model);
        sp.edit().putString(KEY, JSON.toJSONString(list)).apply();
    }

    public void deleteAll() {
        // Writes an empty JSON array rather than removing the key, so the next read parses to an
        // empty list.
        sp.edit().putString(KEY, JSON.toJSONString(new ArrayList<SearchTagModel>())).apply();
    }
}
