package com.bellalia.dgroupdoctorcompany.utils;

import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * The people and departments picked so far in the select screens: one shared list that the
 * screens' horizontal "selected" bars show.
 */
public class CommonUitls {

    private static List<BaseSearch> listsHorizon;

    public static List<BaseSearch> getListsHorizon() {
        if (listsHorizon == null) {
            listsHorizon = new ArrayList<BaseSearch>();
        }
        return listsHorizon;
    }

    /** Adds the item to the selection unless it is there already. */
    public static void addCompanyContactListEntity(BaseSearch item) {
        List<BaseSearch> list = getListsHorizon();
        if (!list.contains(item)) {
            list.add(item);
        }
    }
}
