/*
 * Every read, and the clearAll delete, is limited to rows whose userloginid equals the login id
 * read from shared preferences under "id", so each account on the device has its own contact book.
 * Lookups go through mine(), which also sorts by pinYinOrderType and then allpinyin; queryIn and
 * queryOne add one condition to it. Writes match an existing row by owner and userId and reuse its
 * generated _id, so a colleague is updated rather than stored twice. SQL errors are printed and
 * turned into an empty list, null or no change.
 */
package com.bellalia.dgroupdoctorcompany.db.dbdao;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The local company contact book: colleagues of the signed-in user (rows whose userloginid is the
 * login id stored under "id"), filled by the contact sync.
 */
public class CompanyContactDao {

    private Dao<CompanyContactListEntity, Integer> dao;
    private final Context context;

    public CompanyContactDao(Context context) {
        this.context = context;
        try {
            dao = DaoManager.createDao(SQLiteHelper.getHelper(context).getConnectionSource(), CompanyContactListEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read on every call, so a change of account applies at once; it is empty when the key is
     * unset.
     */
    private String loginId() {
        return SharedPreferenceUtil.getString(context, "id", "");
    }

    /**
     * Base query for the signed-in user's rows in pinyin order; callers append .and() conditions
     * to it.
     */
    private Where<CompanyContactListEntity, Integer> mine() throws SQLException {
        return dao.queryBuilder().orderBy("pinYinOrderType", true).orderBy("allpinyin", true).where().eq("userloginid", loginId());
    }

    /** Stores a colleague, replacing the stored row of the same user id. */
    public void addAndUpdataCompanyContact(CompanyContactListEntity entity) {
        try {
            // A row that arrives without an owner is attached to the signed-in user.
            if (TextUtils.isEmpty(entity.userloginid)) {
                entity.userloginid = loginId();
            }
            // Matched by owner and userId. Copying the old _id makes createOrUpdate update that
            // row: a stored row with _id 7 and userId "42" turns an incoming userId "42" with _id
            // 0 into an update of row 7.
            CompanyContactListEntity old = dao.queryBuilder().where().eq("userloginid", entity.userloginid)
                    .and().eq("userId", entity.userId).queryForFirst();
            if (old != null) {
                entity._id = old._id;
            }
            dao.createOrUpdate(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Stores a synced batch in one transaction. */
    public void addAndUpdataCompanyContactLis(final ArrayList<CompanyContactListEntity> entities) {
        try {
            // Each item still runs addAndUpdataCompanyContact's own lookup before writing. A
            // failure anywhere in the batch is caught once and printed.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() {
                    for (CompanyContactListEntity entity : entities) {
                        addAndUpdataCompanyContact(entity);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAll() {
        try {
            DeleteBuilder<CompanyContactListEntity, Integer> db = dao.deleteBuilder();
            // Deletes only the signed-in user's rows; other accounts' contact books stay.
            db.where().eq("userloginid", loginId());
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<CompanyContactListEntity> queryAll() {
        try {
            return new ArrayList<>(mine().query());
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private ArrayList<CompanyContactListEntity> queryIn(String column, List<?> values) {
        try {
            // A null or empty value list returns an empty result without querying, so no empty IN
            // clause is ever built.
            if (values == null || values.isEmpty()) {
                return new ArrayList<>();
            }
            return new ArrayList<>(mine().and().in(column, values).query());
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private CompanyContactListEntity queryOne(String column, String value) {
        try {
            // A null value becomes "", so the lookup matches rows whose column is the empty string
            // rather than passing null to eq.
            return mine().and().eq(column, value == null ? "" : value).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The colleagues of one department (its org id). */
    public ArrayList<CompanyContactListEntity> queryByDepID(String depId) {
        // The "id" column holds the department's orgId, which the entity maps from JSON into its
        // field id. The method runs as a one-element IN query, with null turned into "".
        return queryIn("id", Collections.singletonList(depId == null ? "" : depId));
    }

    /** The colleagues of a department and its sub-departments (tree path prefix). */
    public ArrayList<CompanyContactListEntity> queryByTreePath(String treePath) {
        try {
            // Prefix match: "1/5/" finds "1/5/" and "1/5/9/" but not "1/50/". A null path becomes
            // "%", which matches every row of the user that has a treePath.
            return new ArrayList<>(mine().and().like("treePath", (treePath == null ? "" : treePath) + "%").query());
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public CompanyContactListEntity queryByUserId(String userId) {
        return queryOne("userId", userId);
    }

    public CompanyContactListEntity queryByUserid(String userId) {
        return queryOne("userId", userId);
    }

    public CompanyContactListEntity queryByOpenId(String openId) {
        return queryOne("openId", openId);
    }

    public CompanyContactListEntity queryByTelephone(String telephone) {
        return queryOne("telephone", telephone);
    }

    public ArrayList<CompanyContactListEntity> queryByUserIds(List<Integer> userIds) {
        List<String> ids = new ArrayList<>();
        // The ids are turned into strings because the userId column holds text.
        for (Integer id : userIds) {
            ids.add(String.valueOf(id));
        }
        return queryIn("userId", ids);
    }

    public ArrayList<CompanyContactListEntity> queryByUserIdss(List<String> userIds) {
        return queryIn("userId", userIds);
    }

    public ArrayList<CompanyContactListEntity> queryUserIds(List<String> userIds) {
        return queryIn("userId", userIds);
    }

    public ArrayList<CompanyContactListEntity> queryByOpenIds(List<String> openIds) {
        return queryIn("openId", openIds);
    }

    /** Colleagues of these open ids, whatever their employment state. */
    public ArrayList<CompanyContactListEntity> queryByOpenIdsAllIncumbency(List<String> openIds) {
        return queryIn("openId", openIds);
    }

    /** The colleagues of these user ids, in the order of the ids. */
    public ArrayList<CompanyContactListEntity> queryAndSortByUserIds(List<Integer> userIds) {
        // Keyed by userId, so a later row with the same userId replaces an earlier one.
        Map<String, CompanyContactListEntity> byId = new HashMap<>();
        for (CompanyContactListEntity e : queryByUserIds(userIds)) {
            byId.put(e.userId, e);
        }
        ArrayList<CompanyContactListEntity> out = new ArrayList<>();
        // The output follows the order of the ids, and ids without a row are dropped: ids [5, 3,
        // 9] with rows for 3 and 5 give [5, 3]. An id repeated in the input appears twice.
        for (Integer id : userIds) {
            CompanyContactListEntity e = byId.get(String.valueOf(id));
            if (e != null) {
                out.add(e);
            }
        }
        return out;
    }
}
