/*
 * Fetches one company user's profile by user id and stores it as a local contact. The request
 * carries the access token and enterprise id read from shared preferences. On success the response
 * data is copied field by field into a contact entity and saved through the contact DAO. The
 * caller's callback is then given a number: 1 when the user's status is "1", 2 for any other
 * status, and 3 when the request fails.
 */
package com.bellalia.dgroupdoctorcompany.utils.HttpUtils;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntityResult;
import com.bellalia.dgroupdoctorcompany.im.activity.Represent2RepresentChatActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpsRequest {
    /**
     * Returns at once, and the outcome arrives later through getUserInfo. getUserInfo may be null,
     * and a successful response is still saved as a contact in that case.
     */
    public static void getUserInfoByUserId(final Context context, final Represent2RepresentChatActivity.GetUserInfo getUserInfo, String userId){
        HashMap<String, String> bean = new HashMap<>();
        // Empty strings are sent when the token or enterprise id has not been stored.
        bean.put("access_context", SharedPreferenceUtil.getString(context,"context_token",""));
        bean.put("userId",userId);
        bean.put("drugCompanyId",SharedPreferenceUtil.getString(context,"enterpriseId",""));
        HttpManager<Result> httpManager = new HttpManager<>();
        // Posts to the companyUser endpoint and asks HttpManager to parse the body as
        // CompanyContactListEntityResult.
        httpManager.post(context, "drugorg/companyUser/getMajorUserByUserId", CompanyContactListEntityResult.class, bean,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        // A response of any other type, or one with no data, is dropped: nothing
                        // is saved and the callback is not called.
                        if (response instanceof CompanyContactListEntityResult){
                            CompanyContactListEntityResult datas = (CompanyContactListEntityResult) response;
                            if (datas != null && datas.data != null) {
                                CompanyContactListEntityResult.Data result = datas.data;
                                CompanyContactListEntity entity = new CompanyContactListEntity();
                                entity.status = result.status;
                                entity.drugCompanyId = result.drugCompanyId;
                                entity.select = result.select;
                                entity.ispresent = result.ispresent;
                                entity.userId = result.userId;
                                entity.allpinyin = result.allpinyin;
                                entity.bizRoleCode = result.bizRoleCode;
                                entity.department = result.department;
                                entity.deptManager = result.deptManager;
                                entity.employeeId = result.employeeId;
                                entity.headPicFileName = result.headPicFileName;
                                entity.hidePhone = result.hidePhone;
                                entity.treePath = result.treePath;
                                entity.telephone = result.telephone;
                                entity.id = result.id;
                                entity.ismanager = result.ismanager;
                                entity.jobType = result.jobType;
                                entity.openId = result.openId;
                                entity.role = result.role;
                                entity.name = result.name;
                                entity.simpinyin = result.simpinyin;
                                entity.rootManager = result.rootManager;
                                entity.position = result.position;
                                entity.pinYinOrderType = result.pinYinOrderType;
                                entity.senior = result.senior;
                                entity.simpinyin = result.simpinyin;
                                // A missing or empty user status defaults to "1", so the stored
                                // contact always has one; for example null becomes "1", while "0"
                                // stays "0".
                                if (TextUtils.isEmpty(result.userStatus)){
                                    entity.userStatus = "1";
                                }else {
                                    entity.userStatus = result.userStatus;
                                }
                                CompanyContactDao companyContactDao = new CompanyContactDao(context);
                                // The contact is saved before the callback is notified.
                                companyContactDao.addAndUpdataCompanyContact(entity);
                                if (getUserInfo != null){
                                    // The callback code follows the status field, not userStatus.
                                    if (entity.status.equals("1")){
                                        getUserInfo.getuserinfo(1);
                                    }else {
                                        getUserInfo.getuserinfo(2);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {

                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int errorCode) {
                        // Every failure maps to code 3, whatever the error code.
                        if (getUserInfo != null){
                            getUserInfo.getuserinfo(3);
                        }
                    }
                }, false, 1);

    }
}
