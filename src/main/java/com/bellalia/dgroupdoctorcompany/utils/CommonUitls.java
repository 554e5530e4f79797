package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;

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

    /**
     * 1 while the colleague is on the job (or not known locally), 2 once the company contacts mark
     * them as gone (status other than "1"): a chat then only shows its history.
     */
    public static int isExitUser(Context context, String userId) {
        CompanyContactListEntity entity = new CompanyContactDao(context).queryByUserId(userId);
        return entity == null || TextUtils.isEmpty(entity.status) || "1".equals(entity.status) ? 1 : 2;
    }
}
