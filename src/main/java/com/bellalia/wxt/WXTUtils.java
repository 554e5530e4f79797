/*
 * Connects the MicroSchool module to this app and requests a pre-reward id from the server.
 * initWXT registers a contact model that answers user-info lookups from the local contact database
 * first and fetches only the ids it did not find remotely. It hands one merged list back through
 * the module's callback. getPreReward posts the class and course ids as JSON and reports the
 * returned id through WXTPreReward, or an empty string when the result code is not 1 or the
 * request fails.
 */
package com.bellalia.wxt;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.utils.UserUtils;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.model.LocalContactModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WXTUtils {



    /**
     * The given context is captured by the contact model and used for every later lookup and for
     * the current user id, not just during init.
     */
    public static  void  initWXT(final Context context){
        MicroSchool.init(CompanyApplication.getInstance(), new WXTEntry(), new LocalContactModel() {
            @Override
            public void queryUserInfo(List<String> userIds, @NonNull final LocalContactModel.ListCallBack callback) {
                CompanyContactDao dao = new CompanyContactDao(context);
                List<CompanyContactListEntity>  entities =  dao.queryByUserIdss(userIds);
                final  List<MicroSchoolUser> callback0bj =  new ArrayList<>();
                // Local fields are mapped across: department becomes the hospital and position the
                // positional title.
                for(CompanyContactListEntity circleFriender : entities){
                    MicroSchoolUser callBackUser = new MicroSchoolUser();
                    callBackUser.setName(circleFriender.name);
                    callBackUser.setAvatar(circleFriender.headPicFileName);
                    callBackUser.setHospital(circleFriender.department);
                    callBackUser.setPositionalTitles(circleFriender.position);
                    callBackUser.setUserId(circleFriender.userId);
                    callback0bj.add(callBackUser);
                }
                // This is the same list object as callback0bj, so remote users are appended after
                // the local ones.
                final List<MicroSchoolUser> callbacks = callback0bj;

                // Keyed by user id only to test which requested ids were found; if the local
                // result held duplicates, both stay in the returned list.
                HashMap<String,MicroSchoolUser> ids = new HashMap<>();
                for(MicroSchoolUser item : callbacks){
                    ids.put(  item.getUserId() , item);
                }
                // ids not found in the local contacts are fetched remotely
                List<String>  needInfo =new ArrayList<>();
                // For example, requesting [a, b, c] when a and c exist locally gives needInfo [b],
                // and the callback later receives a, c, then whatever the remote call returned for
                // b.
                for (String id :  userIds){
                    if (!ids.containsKey(id)){
                        needInfo.add(id);
                    }
                }
                // When every id is local, the callback runs synchronously inside queryUserInfo.
                if (needInfo.size() == 0){
                    callback.onUserInfoLoad(callback0bj);
                }else {
                    UserUtils.getUserInfos(context, needInfo, new UserUtils.GetUserInfo() {
                        @Override
                        public void getList(ArrayList<MicroSchoolUser> listinteface) {
                            // A null remote result still completes the lookup, with only the local
                            // users.
                            if (listinteface != null) {
                                callbacks.addAll(listinteface);
                            }
                            callback.onUserInfoLoad(callbacks);
                        }
                    });
                }

            }

            @Override
            public String getCurrentUserId() {
                return UserInfo.getInstance(context).getId();
            }
        });
    }
    public static void getPreReward(Context context, String userId, String courseId, String classId,
                                    final WXTPreReward rewardId){
        PreRewardEntity entity = new PreRewardEntity();
        entity.classId = classId;
        entity.courseId = courseId;
        String json = GsonUtil.getGson().toJson(entity);
        // The response is parsed as PreRewardID and the serialized entity is sent as the body.
        new HttpManager<>().post(context,"drugorg-school/course/reward/pre",PreRewardID.class,
                Params.getUserInfoByIds(context),
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result entity) {
                        // A result code of 1 with a response that is not a PreRewardID calls no
                        // listener at all.
                        if(entity.resultCode==1){
                            if(entity instanceof PreRewardID){
                                PreRewardID data = (PreRewardID)entity;
                                if(rewardId != null){
                                    rewardId.getRewardPreId(data.data);
                                }
                            }
                        }else {
                            if(rewardId != null){
                                rewardId.getRewardPreId("");
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {

                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int s) {
                        // Failure is reported the same way as a non-1 result code, with an empty
                        // id.
                        if(rewardId != null){
                            rewardId.getRewardPreId("");
                        }
                    }
                },false,1,json);
    }
    // 获取打赏所需id
    public interface WXTPreReward{
        /**
         * Receives the server's id on success, or an empty string otherwise.
         */
        void getRewardPreId(String rewardId);
    }
}
