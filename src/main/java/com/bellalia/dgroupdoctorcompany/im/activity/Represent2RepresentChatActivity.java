package com.bellalia.dgroupdoctorcompany.im.activity;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.imsdk.activities.ChatActivityV2;

/**
 * The one-to-one chat with a colleague (opened from the colleague's detail page): the IM chat
 * screen on the pair's group, with the colleague's user id.
 */
public class Represent2RepresentChatActivity extends ChatActivityV2 {

    public static final String INTENT_EXTRA_USER_ID = "intent_extra_user_id";

    /** The answer of HttpsRequest.getUserInfoByUserId: 1 the colleague is active, 2 not, 3 the lookup failed. */
    public interface GetUserInfo {
        void getuserinfo(int status);
    }

    public static void openUI(Activity activity, String groupName, String groupId, String userId) {
        Intent intent = new Intent(activity, Represent2RepresentChatActivity.class);
        intent.putExtra(INTENT_EXTRA_GROUP_ID, groupId);
        intent.putExtra(INTENT_EXTRA_GROUP_NAME, groupName);
        intent.putExtra(INTENT_EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }
}
