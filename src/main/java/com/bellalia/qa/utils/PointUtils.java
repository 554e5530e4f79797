/*
 * Formats the reward summary line and caches the server's point settings in PreferencesManager,
 * each under its own name.
 */
package com.bellalia.qa.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.qa.model.ConfigPointModel;
import com.bellalia.qa.model.ConfigPointsResponses;

import java.util.ArrayList;
import java.util.HashMap;

public class PointUtils {

    /**
     * The view is only ever made visible; people of 0 or less keep whatever visibility it had.
     * Example: people 8, point 20 gives "等8人已打赏20积分 >", while people 3 gives "3人已打赏20积分 >".
     */
    public static void showPoint(TextView v, int people, int point) {
        String des = "";
        if (people > 0) {
            v.setVisibility(View.VISIBLE);
        }

        if (people > 5) {
            des = "等" + people + "人已打赏";
        } else {
            des = people + "人已打赏";
        }
        des = des + point + "积分";
        v.setText(des + " >");
    }

    public static void getConfigPoints(final Context context){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfo.getInstance(context).getSesstion());
        String add = "/qora/config/points";
        // The response is read without checking resultCode; only a ConfigPointsResponses with
        // non-null data is used.
        new HttpManager<Result>().post(context, add, ConfigPointsResponses.class, map, new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result response) {
                if(response instanceof ConfigPointsResponses){
                    ConfigPointsResponses res = (ConfigPointsResponses)response;
                    if(res.getData()!=null){
                        for(int i=0;i<res.getData().size();i++){
                            ConfigPointModel model = res.getData().get(i);
                            // Null entries and empty names are skipped, and names other than these
                            // five are ignored. Each recognised value is stored under the same
                            // name as the setting. plays stores its values list joined by
                            // CommonUtils.listToString, and the others store getValue(). A failure
                            // changes nothing.
                            if(model!=null){
                                if(!TextUtils.isEmpty(model.getName())){
                                    if(model.getName().equals("minForAsk")){
                                        PreferencesManager.getInstance(context).put("minForAsk",model.getValue());
                                    }
                                    if(model.getName().equals("minForReward")){
                                        PreferencesManager.getInstance(context).put("minForReward",model.getValue());
                                    }
                                    if(model.getName().equals("minForPlay")){
                                        PreferencesManager.getInstance(context).put("minForPlay",model.getValue());
                                    }
                                    if(model.getName().equals("seeAnswer")){
                                        PreferencesManager.getInstance(context).put("seeAnswer",model.getValue());
                                    }
                                    if(model.getName().equals("plays")){
                                        PreferencesManager.getInstance(context).put("plays", CommonUtils.listToString(model.getValues()));
                                    }
                                }

                            }
                        }
                    }
                }

            }

            @Override
            public void onSuccess(ArrayList<Result> response) {

            }

            @Override
            public void onFailure(Exception e, String errorMsg, int s) {
            }
        }, false, 1);
    }


}
