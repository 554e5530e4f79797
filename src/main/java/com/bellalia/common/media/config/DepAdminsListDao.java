/*
 * Keeps the managed-department tree as one Gson JSON string in the "dep_admins" preferences, keyed
 * by the signed-in user's id read at each call. Every read parses the whole tree afresh, so
 * returned lists are new objects. Editing them changes nothing stored until a whole list is saved
 * again.
 */
package com.bellalia.common.media.config;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the tree of departments the signed-in user manages.
 */
public class DepAdminsListDao {
    private static final String PREFS = "dep_admins";
    private final Context context;
    private final Gson gson = new Gson();

    public DepAdminsListDao(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private String userId() {
        return SharedPreferenceUtil.getString(context, "id", "");
    }

    /** Replaces the stored tree. */
    public void addAndUpdataCompanyContactLis(ArrayList<DepAdminsList> list) {
        // commit writes synchronously, so a read right after this sees the new tree.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(userId(), gson.toJson(list)).commit();
    }

    /** The top-level departments. */
    public List<DepAdminsList> queryByUserId() {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(userId(), null);
        List<DepAdminsList> list = json == null ? null
                : gson.<List<DepAdminsList>>fromJson(json, new TypeToken<List<DepAdminsList>>() {
        }.getType());
        // Never returns null: when no tree is saved, an empty list comes back.
        return list == null ? new ArrayList<DepAdminsList>() : list;
    }

    /** The departments under the one with this id ("0": the top level). */
    public List<DepAdminsList> queryManagerSiner(String parentId) {
        List<DepAdminsList> top = queryByUserId();
        if ("0".equals(parentId)) {
            return top;
        }
        DepAdminsList found = find(top, parentId);
        // The matching department's sub-list is returned as parsed; an unknown id or a leaf
        // department gives an empty list.
        return found == null || found.subList == null ? new ArrayList<DepAdminsList>() : found.subList;
    }

    private static DepAdminsList find(List<DepAdminsList> list, String id) {
        if (list == null) {
            return null;
        }
        // The search is depth-first with each parent checked before its children, so the first
        // department with this id wins. A null id matches nothing.
        for (DepAdminsList d : list) {
            if (id != null && id.equals(d.id)) {
                return d;
            }
            DepAdminsList sub = find(d.subList, id);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }
}
