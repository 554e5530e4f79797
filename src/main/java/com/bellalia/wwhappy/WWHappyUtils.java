/*
 * Wires the WWHappy module to the company app and requests a reward pre-id from the server.
 * initWWHappy registers the app instance with a new WWHappyEntry. getPreReward posts classId and
 * courseId as JSON and reports a pre-id string to the WXTPreReward callback, or an empty string on
 * failure or on a result code other than 1.
 */
package com.bellalia.wwhappy;

import android.content.Context;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.wxt.PreRewardEntity;
import com.bellalia.wxt.PreRewardID;

import java.util.ArrayList;

public class WWHappyUtils {

    public static void initWWHappy(Context context){
        WWHappy.init(CompanyApplication.getInstance(), new WWHappyEntry());
    }

    public static void getPreReward(final Context context, String userId, String courseId, String classId, final WXTPreReward rewardId) {
        PreRewardEntity entity = new PreRewardEntity();
        entity.classId = classId;
        entity.courseId = courseId;
        String json = GsonUtil.getGson().toJson(entity);
        // The response is parsed as PreRewardID. The instanceof check guards the cast, and if it
        // fails on a resultCode 1 response, no callback is made.
        new HttpManager<>().post(context, "drugorg-school/course/reward/pre", PreRewardID.class, Params.getUserInfoByIds(context), new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result entity) {
                if (entity.resultCode == 1) {
                    if (entity instanceof PreRewardID) {
                        PreRewardID data = (PreRewardID) entity;
                        if (rewardId != null) {
                            rewardId.getRewardPreId(data.data);
                        }
                    }
                } else {
                    if (rewardId != null) {
                        rewardId.getRewardPreId("");
                    }
                }
            }

            @Override
            public void onSuccess(ArrayList<Result> response) {

            }

            @Override
            public void onFailure(Exception exception, String msg, int resultCode) {
                if (rewardId != null) {
                    rewardId.getRewardPreId("");
                }
            }
        }, false, 1, json);
    }

    /**
     * Receives the pre-id, or an empty string when none was obtained, so callers tell the two
     * cases apart by emptiness.
     */
    public interface WXTPreReward {
        void getRewardPreId(String preId);
    }

}
