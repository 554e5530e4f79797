/*
 * Stores each draft as Gson JSON in a preferences file named after the current user id, with one
 * entry per column. Saving a column therefore replaces that column's earlier draft.
 */
package com.bellalia.common.media.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.google.gson.Gson;

/**
 * Stores one draft per kind for the signed-in user.
 */
public class DraftQaDao {
    private final Context context;
    private final Gson gson = new Gson();

    public DraftQaDao(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("qa_draft_" + SharedPreferenceUtil.getString(context, "id", ""), Context.MODE_PRIVATE);
    }

    public Draft queryDraft(int column) {
        String json = prefs().getString(String.valueOf(column), null);
        return json == null ? null : gson.fromJson(json, Draft.class);
    }

    public void saveDraft(Draft draft) {
        // saveDraft changes the passed draft: it stamps the user id and update time. createTime is
        // set only on a first save (when it is 0), so later saves keep the original.
        draft.userID = SharedPreferenceUtil.getString(context, "id", "");
        draft.updateTime = System.currentTimeMillis();
        if (draft.createTime == 0) {
            draft.createTime = draft.updateTime;
        }
        prefs().edit().putString(String.valueOf(draft.column), gson.toJson(draft)).commit();
    }

    public void deleteDraft(int column) {
        prefs().edit().remove(String.valueOf(column)).commit();
    }
}
