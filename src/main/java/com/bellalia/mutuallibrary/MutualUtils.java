/*
 * Keeps one lazily created instance that holds the application Context and fetches data from the
 * server: columns, config values and point balance. Results are written to local storage.
 * getColumn chooses the logged-in or guest fetch by login state. It rebuilds an in-memory column
 * list, starting with a locally made entry, and passes it to ColumnManage for saving through
 * SQLHelper. getConfigPoint and getBanlance cache server values in PreferencesManager. init must
 * run first, because every failure toast, preference write and SQLHelper creation dereferences
 * mContext.
 */
package com.bellalia.mutuallibrary;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bellalia.common.http.BaseAction;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.mutuallibrary.dbhelper.ColumnManage;
import com.bellalia.mutuallibrary.dbhelper.SQLHelper;
import com.bellalia.mutuallibrary.model.BalanceResponse;
import com.bellalia.mutuallibrary.model.ColumnModel;
import com.bellalia.mutuallibrary.model.ColumnsResponse;
import com.bellalia.mutuallibrary.model.ConfigPointModel;
import com.bellalia.mutuallibrary.model.ConfigPointsResponse;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.mutuallibrary.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class MutualUtils {

    /**
     * volatile makes a fully built instance visible to other threads under the double-checked
     * locking in getInstance.
     */
    private static volatile MutualUtils instance;
    /**
     * This is null until init runs. The network callbacks later dereference it for toasts,
     * resources and preferences.
     */
    private Context mContext;

    public void init(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static final MutualUtils getInstance() {
        if (instance == null) {
            synchronized (MutualUtils.class) {
                if (instance == null) {
                    instance = new MutualUtils();
                }
            }
        }
        return instance;
    }

    private SQLHelper sqlHelper;

    /**
     * The helper is built once, with whatever mContext holds at the first call. Calling init again
     * afterwards does not replace it.
     */
    public SQLHelper getSQLHelper() {
        if (null == sqlHelper) {
            sqlHelper = new SQLHelper(mContext);
        }

        return sqlHelper;
    }


    /**
     * initColumnData replaces this with a fresh list on each successful column fetch, so results
     * from earlier fetches do not pile up.
     */
    private List<ColumnModel> userColumnList = new ArrayList<ColumnModel>();

    public void getColumn() {
        if (JumpHelper.method.isLogin()) {
            getUserColumn();
        } else {
            getGuestColumn();
        }
    }

    public void getUserColumn() {
        QuiclyHttpUtils.createMap().request(BaseAction.getCommonURL(Constants.URL_COLUMNS_USER_LIST), ColumnsResponse.class, new QuiclyHttpUtils.Callback<ColumnsResponse>() {
            @Override
            public void call(boolean isSuc, ColumnsResponse result, String msg) {
                // On failure, the server's resultMsg is shown when there is one; otherwise the
                // data_failed string resource is shown.
                if (!isSuc) {
                    ToastUtil.showToast(mContext,
                            result == null || TextUtils.isEmpty(result.getResultMsg()) ? mContext.getResources().getString(R.string.data_failed) : result.getResultMsg());
                } else {
                    ColumnsResponse res = result;
                    if (null != res && res.isSuccess()) {
                        // This must run before addAll, so that the list starts with only the local
                        // entry. For example, with 3 columns from the server, the list holds 4,
                        // with the local entry at index 0.
                        initColumnData();
                        userColumnList.addAll(res.getData());
                        // deleteUserColumn runs for the current user id before saveUserColumn
                        // writes the rebuilt list.
                        ColumnManage.getManage(getSQLHelper()).deleteUserColumn(JumpHelper.method
                                .getUserId());
                        ColumnManage.getManage(getSQLHelper()).saveUserColumn(userColumnList);
                    }
                }
            }
        });

    }

    public void getGuestColumn() {
        // This uses the same endpoint as getUserColumn. The guest path differs only in the key
        // passed to deleteUserColumn.
        QuiclyHttpUtils.createMap().request(BaseAction.getCommonURL(Constants.URL_COLUMNS_USER_LIST), ColumnsResponse.class, new QuiclyHttpUtils.Callback<ColumnsResponse>() {
            @Override
            public void call(boolean isSuc, ColumnsResponse result, String msg) {
                if (!isSuc) {
                    ToastUtil.showToast(mContext,
                            result == null || TextUtils.isEmpty(result.getResultMsg()) ? mContext.getResources().getString(R.string.data_failed) : result.getResultMsg());
                } else {
                    ColumnsResponse res = result;
                    if (null != res && res.isSuccess()) {
                        initColumnData();
                        userColumnList.addAll(res.getData());
                        // The literal "guest" takes the place of a user id here.
                        ColumnManage.getManage(getSQLHelper()).deleteUserColumn("guest");
                        ColumnManage.getManage(getSQLHelper()).saveUserColumn(userColumnList);
                    }
                }
            }
        });

    }

    public void getConfigPoint() {
        QuiclyHttpUtils.createMap().request(BaseAction.getCommonURL(Constants.URL_CONFIG_POINTS), ConfigPointsResponse.class, new QuiclyHttpUtils.Callback<ConfigPointsResponse>() {
            @Override
            public void call(boolean isSuc, ConfigPointsResponse result, String msg) {
                if (!isSuc) {
                    ToastUtil.showToast(mContext,
                            result == null || TextUtils.isEmpty(result.getResultMsg()) ? mContext.getResources().getString(R.string.data_failed) : result.getResultMsg());
                } else {
                    // Success from the HTTP layer still requires a non-null body and isSuccess
                    // before any data is read.
                    if (null != result) {
                        ConfigPointsResponse res = result;
                        if (res.isSuccess()) {
                            // Each entry whose name matches one of the five keys is stored under
                            // that same key, and other names are ignored. If a name appears twice,
                            // the later entry overwrites the earlier one.
                            for (int i = 0; i < res.getData().size(); i++) {
                                ConfigPointModel model = res.getData().get(i);
                                if (model.getName().equals("minForAsk")) {
                                    PreferencesManager.getInstance(mContext).put("minForAsk", model.getValue());
                                }
                                if (model.getName().equals("minForReward")) {
                                    PreferencesManager.getInstance(mContext).put("minForReward", model.getValue());
                                }
                                if (model.getName().equals("minForPlay")) {
                                    PreferencesManager.getInstance(mContext).put("minForPlay", model.getValue());
                                }
                                if (model.getName().equals("seeAnswer")) {
                                    PreferencesManager.getInstance(mContext).put("seeAnswer", model.getValue());
                                }
                                // "plays" carries a list in getValues rather than a single value,
                                // so CommonUtils.listToString turns it into one string before it
                                // is stored.
                                if (model.getName().equals("plays")) {
                                    PreferencesManager.getInstance(mContext).put("plays",
                                            CommonUtils.listToString(model.getValues()));
                                }

                            }
                        }
                    }

                }
            }
        });

    }

    public void getBanlance() {
        QuiclyHttpUtils.createMap().request(BaseAction.getCommonURL(Constants.URL_POINT_BALABCE), BalanceResponse.class, new QuiclyHttpUtils.Callback<BalanceResponse>() {
            @Override
            public void call(boolean isSuc, BalanceResponse result, String msg) {
                if (!isSuc) {
                    ToastUtil.showToast(mContext,
                            result == null || TextUtils.isEmpty(result.getResultMsg()) ? mContext.getResources().getString(R.string.data_failed) : result.getResultMsg());
                } else {
                    if (null != result) {
                        BalanceResponse res = result;
                        if (res.isSuccess()) {
                            // Only the balance field is kept; it overwrites any value cached
                            // earlier.
                            PreferencesManager.getInstance(mContext).put("balance", res.getData().getBalance());
                        }
                    }

                }
            }
        });

    }

    /**
     * The column is built locally, not taken from the server, and is marked selected with the
     * value 1.
     */
    @NonNull
    private ColumnModel addRecommer() {
        ColumnModel model = new ColumnModel();
        model.setId("");
        model.setName("推荐");
        model.setSelected(1);
        return model;
    }

    /**
     * A new list is assigned instead of clearing the old one, so any earlier reference to the
     * previous list keeps its contents.
     */
    private void initColumnData() {
        userColumnList = new ArrayList<ColumnModel>();

        userColumnList.add(addRecommer());


    }
}
