/*
 * Stores the must-read count in SharedPreferences under HAVE_READMESSAGE_FLAG and tells the QA
 * screens about changes in two ways. It posts a TYPE_MUST_READ QaEvent on EventBus and sends an
 * observer message to QAHomeActivity and MyQAHomePageActivity through
 * BellaLiaBaseActivity.mObserverUtil. The observer code is 4444 for a clear and 3333 for a new
 * count. haveRead reads the stored count back, defaulting to 0.
 */
package com.bellalia.qa.utils;

import android.content.Context;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.qa.activity.MyQAHomePageActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.model.QaEvent;

import de.greenrobot.event.EventBus;

public class PushUtils {

    public static void clearMustRead(Context context) {
        // Writes 0 before notifying, so a listener that calls haveRead already sees the clear.
        SharedPreferenceUtil.putInt(context, "HAVE_READMESSAGE_FLAG", 0);
        QaEvent event = new QaEvent();
        event.what = QaEvent.TYPE_MUST_READ;
        event.value = QaEvent.CLEAR_READ;
        EventBus.getDefault().post(event);

        BellaLiaBaseActivity.mObserverUtil.sendObserver(QAHomeActivity.class, 4444, 0,0,null);
        BellaLiaBaseActivity.mObserverUtil.sendObserver(MyQAHomePageActivity.class, 4444, 0,0,null);
    }

    public static void haveMustRead(Context context,int num) {
        // Stores num before notifying, so a listener that calls haveRead sees the new count.
        SharedPreferenceUtil.putInt(context, "HAVE_READMESSAGE_FLAG", num);

        QaEvent event = new QaEvent();
        event.what = QaEvent.TYPE_MUST_READ;
        event.value = QaEvent.HAVE_READ;
        EventBus.getDefault().post(event);

        BellaLiaBaseActivity.mObserverUtil.sendObserver(QAHomeActivity.class, 3333, 0,0,null);
        BellaLiaBaseActivity.mObserverUtil.sendObserver(MyQAHomePageActivity.class, 3333, 0,0,null);
    }

    public static void haveMustRead() {
        // Posts only the HAVE_READ event; the stored count and the observer messages are left
        // unchanged.
        QaEvent event = new QaEvent();
        event.what = QaEvent.TYPE_MUST_READ;
        event.value = QaEvent.HAVE_READ;
        EventBus.getDefault().post(event);
    }

    public static int haveRead(Context context) {
        int unreadCount = 0;
        // Returns 0 when nothing has been stored yet.
        unreadCount = SharedPreferenceUtil.getInt(context,"HAVE_READMESSAGE_FLAG",0);
        return unreadCount;
    }

    /**
     * Instance method, unlike the rest. Returns true only when the logged-in user's GROUP_005 chat
     * group exists and its unreadCount is above 0.
     */
    public boolean getInvateMyAnswer(Context context){
        String myId = ImUtils.getLoginUserId();
        ChatGroupPo po = new ChatGroupDao(context,myId).queryForId("GROUP_005");
        if(po==null){
            return false;
        }else{
            if(po.unreadCount>0){
                return true;
            }else{
                return false;
            }
        }
    }
}
