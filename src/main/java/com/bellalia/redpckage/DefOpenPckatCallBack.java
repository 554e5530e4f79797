/*
 * Partial open-packet callback for the red-packet SDK. The constructor builds a progress dialog,
 * which showLoading and hideLoading show and dismiss, and onError toasts the message; subclasses
 * supply onSuccess.
 */
package com.bellalia.redpckage;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.bellalia.common.utils.ProgressDialogUtil;
import com.ralnebex.redpacketui.utils.RPRedPacketUtil;

/**
 * 抢包回调
 *
 */
public abstract class DefOpenPckatCallBack implements RPRedPacketUtil.RPOpenPacketCallback{

    private Dialog mDialog;
    protected Context mContext;

    public DefOpenPckatCallBack(Context context){
        mDialog = ProgressDialogUtil.init(context);
        mContext = context;
    }

    @Override
    public void showLoading() {
       // IllegalArgumentException from show or dismiss is caught and only logged, so a failed
       // dialog call is not passed back to the SDK caller.
       try {
           if(null != mDialog) {
               mDialog.show();
           }
       }catch (IllegalArgumentException e){
           e.printStackTrace();
       }
    }

    @Override
    public void hideLoading() {
        try {
            if(null != mDialog){
                mDialog.dismiss();
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String code, String msg) {
        // The toast uses the static context stored by RedPackageUtils.init rather than mContext,
        // so init must have run first.
        Toast.makeText(RedPackageUtils.mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
