/*
 * Loads the company's department tree from the server, flattens it into the shared static list all
 * on a background thread, and stores it through DepAdminsListDao. getLists reads the stored
 * departments back. getMySelfDep builds the user's own department chain from the treePath
 * user-info field and the slash-separated names the server returns, then hands it to a
 * refreshMyInfo callback. Both network methods read user info from
 * QAHomeActivity.callBackInterface and do nothing when that is null.
 */
package com.bellalia.qa.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.config.DepAdminsList;
import com.bellalia.common.media.config.DepAdminsListDao;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.qa.activity.QAHomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompanyInfo {

    /**
     * Cleared at the start of getDep and getMySelfDep, and cleared then filled on the worker thread
     * started by addDataToDB. Guarded by CompanyInfo.class.
     */
    static ArrayList<DepAdminsList> all = new ArrayList<>();

    /**
     * Receives the user's department chain, ordered from the root of treePath down.
     */
    public interface refreshMyInfo {
        void refreshMyinfo(List<DepAdminsList> list);
    }

    public static void getDep(final Context context) {
        HashMap<String, String> params = new HashMap<>();
        synchronized (CompanyInfo.class) {
            all.clear();
        }
        // Without the callback interface no request is made, although the list has already been
        // cleared above.
        if (QAHomeActivity.callBackInterface != null) {
            HashMap<String, String> maps = QAHomeActivity.callBackInterface.getUserInfo();
            if (maps != null) {
                params.put("drugCompanyId", maps.get("companyId"));
            }
            params.put("getUnassigned", "1");
            params.put("access_token", UserInfo.getInstance(context).getSesstion());
            HttpManager httpManager = new HttpManager<>();
            httpManager.post(context, "drugorg/companyOrg/getOrgTree", DepList.class, params,
                    new HttpManager.OnHttpListener() {
                        @Override
                        public void onSuccess(Result response) {
                            // Both a DepList type and resultCode 1 are needed before the tree is
                            // handed off; other outcomes are dropped.
                            if (response.resultCode == 1 && response instanceof DepList) {
                                DepList in = (DepList) response;
                                final ArrayList<DepAdminsList> deps = in.data;
                                addDataToDB(context, deps);
                            }
                        }

                        @Override
                        public void onSuccess(ArrayList response) {

                        }

                        @Override
                        public void onFailure(Exception e, String errorMsg, int errorCode) {

                        }
                    }, false, 1);
        }
    }

    /**
     * Recursively appends descendants of deps to all, taking the children of each node and their
     * children at each call, then recursing on the grandchildren lists. It takes no lock itself;
     * addDataToDB calls it while holding CompanyInfo.class.
     */
    public static void addListData(ArrayList<DepAdminsList> deps) {
        if (deps != null && deps.size() > 0) {
            for (int i = 0; i < deps.size(); i++) {
                ArrayList<DepAdminsList> depAdminsLists = deps.get(i).subList;
                if (depAdminsLists != null && depAdminsLists.size() > 0) {
                    all.addAll(depAdminsLists);
                    System.out.println("deps.get(i).subList==" + depAdminsLists.toString());
                    for (int j = 0; j < depAdminsLists.size(); j++) {
                        if (depAdminsLists.get(j) != null && depAdminsLists.get(j).subList != null) {
                            all.addAll(depAdminsLists.get(j).subList);
                            addListData(depAdminsLists.get(j).subList);
                        }
                    }
                }
            }
        }
    }

    public static void addDataToDB(final Context context, final ArrayList<DepAdminsList> deps) {
        System.out.println("---------++22" + TimeUtils.getNowTime());
        // Flattening and the database write run on a new thread, off the network callback's
        // thread. all is reset and rebuilt under the class lock so that concurrent clears in
        // getDep and getMySelfDep cannot interleave with it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (deps != null) {
                    synchronized (CompanyInfo.class) {
                        all.clear();
                        // The top-level departments go in first; addListData then appends every
                        // level below them.
                        all.addAll(deps);
                        addListData(deps);
                        // Nothing is written when the tree is empty, so the stored departments
                        // from an earlier load remain.
                        if (all.size()>0) {
                            DepAdminsListDao depAdminsListDao = new DepAdminsListDao(context);
                            depAdminsListDao.addAndUpdataCompanyContactLis(all);
                            List<DepAdminsList> list = depAdminsListDao.queryByUserId();
                            System.out.println(all.size() + "---" + list.size() + "---------++33" + TimeUtils.getNowTime());
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the stored departments; an empty result is returned as an empty list rather than a
     * failure.
     */
    public static List<DepAdminsList> getLists(Context context) {
        DepAdminsListDao depAdminsListDao = new DepAdminsListDao(context);
        List<DepAdminsList> list = depAdminsListDao.queryByUserId();
        if (list == null || list.size() <= 0) {
            list = new ArrayList<>();
        }
        list = depAdminsListDao.queryByUserId();
        return list;
    }

    /**
     * 获取自己所在部门信息
     */
    public static void getMySelfDep(final Context context, final refreshMyInfo refreshMyInfo) {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> maps = QAHomeActivity.callBackInterface != null
                ? QAHomeActivity.callBackInterface.getUserInfo() : null;
        String orgId = "";
        String treePath = "";
        String[] treeList = new String[]{};
        if (maps != null) {
            orgId = maps.get("orgId");
            treePath = maps.get("treePath");
            if (!TextUtils.isEmpty(treePath)) {
                // treePath is split on "/" into org ids; a leading slash gives an empty first
                // element.
                treeList = treePath.split("/");
            }
        }
        synchronized (CompanyInfo.class) {
            all.clear();
        }
        if (QAHomeActivity.callBackInterface != null) {
            params.put("access_token", UserInfo.getInstance(context).getSesstion());
            HttpManager httpManager = new HttpManager<>();
            final String[] finalTreeList = treeList;
            // The session token is sent both in the query string and as the access_token
            // parameter, and orgId is the last path segment.
            httpManager.post(context, "drugorg/companyOrg/tree/" + orgId + "?access_token=" + UserInfo.getInstance(context).getSesstion(), DepList.class, params,
                    new HttpManager.OnHttpListener() {
                        @Override
                        public void onSuccess(Result response) {
                            if (response.resultCode == 1) {
                                String[] treeDesList = new String[]{};
                                // The server returns the department names as a slash-separated
                                // path in the result message, aligned index by index with
                                // treePath.
                                String treeDes = response.getResultMsg();
                                List<DepAdminsList> list = new ArrayList<>();
                                if (treeDes != null) {
                                    treeDesList = treeDes.split("/");
                                }
                                if (treeDesList != null && finalTreeList != null) {
                                    // Names are matched to ids only when both splits have the same
                                    // length; otherwise the callback is never called. For treePath
                                    // "/a/b" and message "/X/Y", index 0 is empty and skipped,
                                    // index 1 gets id "a" with the fixed company name, and index 2
                                    // gets id "b" with name "Y".
                                    if (treeDesList.length == finalTreeList.length) {
                                        for (int i = 0; i < treeDesList.length; i++) {
                                            if (!TextUtils.isEmpty(treeDesList[i])) {
                                                DepAdminsList depAdminsList = new DepAdminsList();
                                                depAdminsList.id = finalTreeList[i];
                                                depAdminsList.orgId = finalTreeList[i];
                                                // Index 1 is the first entry after the leading
                                                // slash, and it gets a fixed name instead of the
                                                // server's name.
                                                if (i == 1) {
                                                    depAdminsList.orgName = "公司";
                                                }else {
                                                    depAdminsList.orgName = treeDesList[i];
                                                }
                                                list.add(depAdminsList);
                                            }
                                        }
                                        // Called whenever the lengths match, even if every entry
                                        // was empty and the list is empty.
                                        refreshMyInfo.refreshMyinfo(list);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onSuccess(ArrayList response) {

                        }

                        @Override
                        public void onFailure(Exception e, String errorMsg, int errorCode) {

                        }
                    }, false, 1);
        }
    }
}
