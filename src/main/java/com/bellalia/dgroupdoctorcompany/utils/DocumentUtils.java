/*
 * Opens the material detail screen from a pushed mini-app message. openDocument needs a non-empty
 * appId and args, then parses args as MaterialEntity JSON. It goes on only when bizType is "50"
 * and appId is "material". Any exception from parsing or launching is caught, so a bad payload
 * does nothing.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellalia.dgroupdoctorcompany.entity.MaterialEntity;
import com.bellalia.dgroupdoctorcompany.entity.PushLitterApp;
import com.bellalia.qa.ui.MaterialDetailActivity;

public class DocumentUtils {
    public static void openDocument(Context context, PushLitterApp pushLitterApp) {
        if (TextUtils.isEmpty(pushLitterApp.appId) || TextUtils.isEmpty(pushLitterApp.args)) {
            return;
        }
        try {
            MaterialEntity entity = JSON.parseObject(pushLitterApp.args, MaterialEntity.class);
            if (!entity.bizType.equals("50")) {
                return;
            }
            if (pushLitterApp.appId.equals("material")) {

                Intent intent = new Intent(context, MaterialDetailActivity.class);
                // NEW_TASK lets the screen start even when the given context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("topicId", entity.materialId);
                context.startActivity(intent);

            }

        } catch (Exception e) {

        }

    }
}
