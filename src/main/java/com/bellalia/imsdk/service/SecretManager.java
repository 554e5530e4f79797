package com.bellalia.imsdk.service;

import android.os.Handler;
import android.os.Looper;

import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImTaskDbHelper;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ImSecretTask;
import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Burn-after-reading: once a secret message has been read, its countdown starts and when it ends
 * the message is deleted from this device. Countdowns are kept in the user's task database, so
 * one that was running when the app stopped is finished at the next start.
 */
public class SecretManager {

    public static final long BURN_DELAY = 10 * 1000;

    private static final Map<String, SecretManager> managers = new HashMap<>();
    private final String mUserId;

    private SecretManager(String userId) {
        mUserId = userId;
        try {
            for (ImSecretTask t : dao().queryForAll()) {
                schedule(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized SecretManager getManager(String userId) {
        SecretManager m = managers.get(userId);
        if (m == null) {
            m = new SecretManager(userId);
            managers.put(userId, m);
        }
        return m;
    }

    private Dao<ImSecretTask, String> dao() throws Exception {
        return ImTaskDbHelper.getInstance(ImSdk.getInstance().context, mUserId).getDao(ImSecretTask.class);
    }

    /** Starts the message's countdown unless it already runs. */
    public void startCd(String msgId) {
        try {
            if (msgId == null || dao().idExists(msgId)) {
                return;
            }
            ImSecretTask t = new ImSecretTask();
            t.msgId = msgId;
            t.endTime = System.currentTimeMillis() + BURN_DELAY;
            dao().create(t);
            schedule(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void schedule(final ImSecretTask t) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                burn(t.msgId);
            }
        }, Math.max(0, t.endTime - System.currentTimeMillis()));
    }

    private void burn(String msgId) {
        new ChatMessageDao(ImSdk.getInstance().context, mUserId).deleteMsgById(msgId);
        try {
            dao().deleteById(msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
