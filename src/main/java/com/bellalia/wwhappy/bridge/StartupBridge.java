/*
 * Holds one lazily created bridge that stores the entry object given by the host and builds the
 * business request address from it. initBridge must run before getWWHappyEntry or
 * getWxtBusinessService, since both read the stored entry; getWWHappyEntry throws a
 * NullPointerException when it is still unset.
 */
package com.bellalia.wwhappy.bridge;

import com.bellalia.common.AppConfig;
import com.bellalia.wwhappy.WWHappy;

/**
 * 通过启动桥梁来获取对应业务方的参数
 *
 */
public class StartupBridge {



    private StartupBridge() {

    }

    /**
     * The holder class is only loaded on the first getInstance call, so the single instance is
     * created then without explicit locking.
     */
    private static class StartBridgeInner {
        private static final StartupBridge INSTANCE = new StartupBridge();
    }

    public static StartupBridge getInstance() {
        return StartBridgeInner.INSTANCE;
    }

    private WWHappyEntryAbstract mWWHappyEntry;

    public void initBridge(WWHappyEntryAbstract wxtEntry) {
        mWWHappyEntry = wxtEntry;
    }



    public WWHappyEntryAbstract getWWHappyEntry() {
        if (mWWHappyEntry == null) {
            throw new NullPointerException("WWHappyEntry==null，可能是没有继承或者实例化，请检查");
        }
        return mWWHappyEntry;
    }


    /**
     * 获取wwhappy的业务请求地址
     */
    public String getWxtBusinessService() {
        String dual;
        // The result is the environment prefix from AppConfig followed by the entry's org path, so
        // the entry must already be set here.
        String proEnvi = AppConfig.getEnvi(WWHappy.getApplicationContext(), AppConfig.proEnvi);
        dual = proEnvi.concat(mWWHappyEntry.getBusinessRequestOrg());
        return dual;
    }




}
