/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. It holds no money: every wallet is empty, so paying answers "not enough balance".
 * Initialising signs the user in with the token the app builds; a token is needed before any
 * wallet call.
 */
package com.ralnebex.redpacketsdk;

import android.content.Context;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.bean.TokenData;

public class RedPacket {
    public static final String CODE_NO_BALANCE = "60201";
    public static final String CODE_NO_TOKEN = "60001";
    public static final String CODE_BAD_AMOUNT = "60002";
    public static final String CODE_UNPAID = "60301";
    public static final String CODE_NO_PACKET = "60404";
    private static RedPacket sInstance;
    private Context mContext;
    private RPInitRedPacketCallback mInitCallback;
    private RPGroupMemberListener mGroupMemberListener;
    private TokenData mToken;

    public static synchronized RedPacket getInstance() {
        if (sInstance == null) sInstance = new RedPacket();
        return sInstance;
    }

    public void initRedPacket(Context context, String authMethod, RPInitRedPacketCallback callback) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mInitCallback = callback;
        mToken = null;
    }

    public Context getContext() {
        return mContext;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setRPGroupMemberListener(RPGroupMemberListener listener) {
        mGroupMemberListener = listener;
    }

    public RPGroupMemberListener getRPGroupMemberListener() {
        return mGroupMemberListener;
    }

    /** The signed-in user, as the app describes it. */
    public RedPacketInfo getCurrentUser() {
        return mInitCallback == null ? null : mInitCallback.initCurrentUserSync();
    }

    /** The wallet's balance: the service holds no money for this app, so it is always empty. */
    public String getBalance() {
        return "0.00";
    }

    /** Sends a red packet (or a transfer) of info.redPacketAmount from the wallet. */
    public void sendPacket(RedPacketInfo info, RPValueCallback<String> callback) {
        pay(info == null ? null : info.redPacketAmount, callback);
    }

    /** Withdraws the amount from the wallet to the bound card. */
    public void withdraw(String amount, RPValueCallback<String> callback) {
        pay(amount, callback);
    }

    /** Adds money to the wallet through the payment channel, which cannot be reached: unpaid. */
    public void recharge(String amount, RPValueCallback<String> callback) {
        if (!checkToken(callback) || !checkAmount(amount, callback)) return;
        callback.onError(CODE_UNPAID, "支付未完成，充值失败");
    }

    /** Opens a red packet: only packets that were sent exist, and none could be (no balance). */
    public void receivePacket(String redPacketId, RPValueCallback<String> callback) {
        if (!checkToken(callback)) return;
        callback.onError(CODE_NO_PACKET, "红包不存在或已过期");
    }

    private void pay(String amount, RPValueCallback<String> callback) {
        if (!checkToken(callback) || !checkAmount(amount, callback)) return;
        if (Double.parseDouble(amount) > Double.parseDouble(getBalance())) {
            callback.onError(CODE_NO_BALANCE, "零钱余额不足");
        } else {
            callback.onSuccess(amount);
        }
    }

    private boolean checkToken(RPValueCallback<?> callback) {
        if (mToken == null && mInitCallback != null) {
            mInitCallback.initTokenData(new RPValueCallback<TokenData>() {
                @Override
                public void onSuccess(TokenData data) {
                    if (data != null && data.authSign != null && !data.authSign.isEmpty() && data.appUserId != null) mToken = data;
                }

                @Override
                public void onError(String code, String msg) {
                }
            });
        }
        if (mToken == null) callback.onError(CODE_NO_TOKEN, "请先登录红包服务");
        return mToken != null;
    }

    private static boolean checkAmount(String amount, RPValueCallback<?> callback) {
        try {
            if (amount != null && Double.parseDouble(amount) > 0) return true;
        } catch (NumberFormatException ignored) {
        }
        callback.onError(CODE_BAD_AMOUNT, "请输入正确的金额");
        return false;
    }

    public boolean hasToken() {
        return mToken != null;
    }

    /** Asks the app for a signed token and keeps it; fails when not initialised or unsigned. */
    public void initRPToken(String userId, final RPTokenCallback callback) {
        if (mInitCallback == null) {
            callback.onError(CODE_NO_TOKEN, "红包服务未初始化");
            return;
        }
        mInitCallback.initTokenData(new RPValueCallback<TokenData>() {
            @Override
            public void onSuccess(TokenData data) {
                if (data == null || data.authSign == null || data.authSign.isEmpty() || data.appUserId == null) {
                    callback.onError(CODE_NO_TOKEN, "签名无效");
                    return;
                }
                mToken = data;
                callback.onTokenSuccess();
            }

            @Override
            public void onError(String code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
