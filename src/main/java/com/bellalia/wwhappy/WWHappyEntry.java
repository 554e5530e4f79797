/*
 * Supplies the app's settings behind the WWHappyEntryAbstract hooks: sharing is off, requests use
 * a fixed path prefix, and the business label is "积分". getUserInfos first reads contacts from the
 * local CompanyContactDao and converts them to WWHappyUserInfo. It then fetches only the ids
 * missing locally through UserUtils and returns the combined list through the callback.
 */
package com.bellalia.wwhappy;

import android.content.Context;

import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.utils.UserUtils;
import com.bellalia.wwhappy.bridge.UserInfoCallback;
import com.bellalia.wwhappy.bridge.WWHappyEntryAbstract;
import com.bellalia.wwhappy.bridge.WWHappyUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WWHappyEntry extends WWHappyEntryAbstract {

    @Override
    public boolean isSupportShare() {
        return false;
    }

    @Override
    public String getBusinessRequestOrg() {
        return "/activity-wwh/";
    }

    @Override
    public String getBusinessType() {
        return "积分";
    }

    @Override
    public void getUserInfos(final Context context, final List<String> userIds, final UserInfoCallback callback) {
        CompanyContactDao dao = new CompanyContactDao(context);
        List<CompanyContactListEntity> entities = dao.queryByUserIdss(userIds);
        final List<WWHappyUserInfo> schoolUsers = new ArrayList<>();
        // Department goes into hospital and position into positionalTitles, while headPicFileName
        // serves as the avatar value.
        for (CompanyContactListEntity circleFriender : entities) {
            WWHappyUserInfo schoolUser = new WWHappyUserInfo();
            schoolUser.name = circleFriender.name;
            schoolUser.avatar = circleFriender.headPicFileName;
            schoolUser.hospital = circleFriender.department;
            schoolUser.positionalTitles = circleFriender.position;
            schoolUser.userId = circleFriender.userId;
            schoolUsers.add(schoolUser);
        }
        // Indexing by userId lets the next loop find ids with no local contact. A duplicate local
        // userId keeps only its last entry in the map, but every copy stays in schoolUsers.
        HashMap<String, WWHappyUserInfo> map = new HashMap<>();
        for (WWHappyUserInfo schoolUser : schoolUsers) {
            map.put(schoolUser.userId, schoolUser);
        }
        List<String> leftIds = new ArrayList<>();
        for (String userId : userIds) {
            if (!map.containsKey(userId)) {
                leftIds.add(userId);
            }
        }
        // When every id is found locally, the callback fires right away. Otherwise it fires after
        // UserUtils answers: for ids [a, b, c] with a and c stored locally, only [b] is requested
        // and the result is appended.
        if (leftIds.size() == 0) {
            callback.onUserInfoLoad(schoolUsers);
        } else {
            UserUtils.getUserInfos(context, leftIds, new UserUtils.GetWWHappyUserInfo() {
                @Override
                public void getList(ArrayList<WWHappyUserInfo> listinteface) {
                    // A null remote result still completes the callback, with only the local
                    // users.
                    if (listinteface != null) {
                        schoolUsers.addAll(listinteface);
                    }
                    callback.onUserInfoLoad(schoolUsers);
                }
            });
        }
    }
}
