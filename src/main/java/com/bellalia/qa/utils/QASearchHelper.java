/*
 * Keeps the search history as a JSON list in SharedPreferences, where the file and the key share
 * the same name. getSearchHistory parses that list, and saveData reads it, drops entries with the
 * same text, adds the new one, sorts, trims to ten entries and writes it back. deleteAll removes
 * the key, so the next read falls back to an empty list.
 */
package com.bellalia.qa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.qa.model.SearchTagModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Q&A search history: newest first, one entry per text, kept on the device.
 */
public class QASearchHelper {

    private static final String KEY = "qa_search_history";
    private static final int MAX = 10;

    private SharedPreferences prefs() {
        return BellaLiaApplication.getUniqueInstance().getSharedPreferences(KEY, Context.MODE_PRIVATE);
    }

    public List<SearchTagModel> getSearchHistory() {
        // The default "[]" turns a missing key into an empty list rather than a parse of nothing.
        List<SearchTagModel> list = new Gson().fromJson(prefs().getString(KEY, "[]"),
                new TypeToken<List<SearchTagModel>>() { }.getType());
        // Gson can still yield null, for example on a stored JSON null, so that case is replaced
        // by an empty list.
        return list == null ? new ArrayList<SearchTagModel>() : list;
    }

    public void saveData(SearchTagModel model) {
        // Empty or null text is ignored and nothing is written.
        if (model == null || model.getHistory() == null || model.getHistory().isEmpty()) return;
        List<SearchTagModel> list = getSearchHistory();
        // Walks backwards so that removing items does not shift the indexes still to be visited;
        // this removes every entry whose history text equals the new one.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (model.getHistory().equals(list.get(i).getHistory())) list.remove(i);
        }
        list.add(model);
        // The order comes from SearchTagModel's compareTo; the trim that follows drops entries
        // from the end, so with eleven entries the one that sorts last is removed.
        Collections.sort(list);
        while (list.size() > MAX) list.remove(list.size() - 1);
        // The whole list is written back as one JSON string.
        prefs().edit().putString(KEY, new Gson().toJson(list)).apply();
    }

    /**
     * Removing the key makes the next getSearchHistory return an empty list.
     */
    public void deleteAll() {
        prefs().edit().remove(KEY).apply();
    }
}
