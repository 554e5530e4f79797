/*
 * A process-wide singleton that starts the red packet screens and relays their results.
 * startRedPacket stores the send callback and starts the send screen, and onPacketSent later hands
 * the sent packet to that callback once and then drops it. openRedPacket and openADRedPacket both
 * claim a packet with RedPacket.receivePacket. Each wraps the request in showLoading and
 * hideLoading before the amount or the error reaches the caller.
 */
package com.ralnebex.redpacketui.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ralnebex.redpacketsdk.RPADPacketCallback;
import com.ralnebex.redpacketsdk.RPSendPacketCallback;
import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.ui.activity.RPChangeActivity;
import com.ralnebex.redpacketui.ui.activity.RPRedPacketActivity;

/**
 * Entry points of the red packet screens: send a packet, open one, open the wallet.
 */
public class RPRedPacketUtil {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static RPRedPacketUtil sInstance;
    /**
     * Holds only one pending send callback. A second startRedPacket before onPacketSent replaces
     * the first, and the first callback never hears of its packet.
     */
    private RPSendPacketCallback mSendCallback;

    public interface RPOpenPacketCallback {
        void showLoading();

        void hideLoading();

        void onError(String code, String msg);

        /** The sender's id, the amount and the greeting. */
        void onSuccess(String senderId, String amount, String greeting);
    }

    public static synchronized RPRedPacketUtil getInstance() {
        if (sInstance == null) sInstance = new RPRedPacketUtil();
        return sInstance;
    }

    /** Opens the send screen; chatType 1 single chat, 2 group. The callback hears of a sent packet. */
    public void startRedPacket(FragmentActivity activity, int chatType, RedPacketInfo info, RPSendPacketCallback callback) {
        // Writes chatType into the caller's own object before it goes into the intent, so the
        // caller's info changes too.
        info.chatType = chatType;
        mSendCallback = callback;
        activity.startActivity(new Intent(activity, RPRedPacketActivity.class).putExtra("red_packet_info", info));
    }

    public void onPacketSent(RedPacketInfo info) {
        if (mSendCallback != null) mSendCallback.onSendPacketSuccess(info);
        // Cleared after delivery, so a repeated onPacketSent does nothing until the next
        // startRedPacket.
        mSendCallback = null;
    }

    public void openRedPacket(final RedPacketInfo info, FragmentActivity activity, final RPOpenPacketCallback callback) {
        callback.showLoading();
        // info must carry redPacketId. Only the amount comes from the server; the sender and
        // greeting are taken from info as passed.
        RedPacket.getInstance().receivePacket(info.redPacketId, new RPValueCallback<String>() {
            @Override
            public void onSuccess(String amount) {
                // hideLoading comes before onSuccess and onError on both paths, so the loading UI
                // is gone before the caller handles the result.
                callback.hideLoading();
                callback.onSuccess(info.fromUserId, amount, info.redPacketGreeting);
            }

            @Override
            public void onError(String code, String msg) {
                callback.hideLoading();
                callback.onError(code, msg);
            }
        });
    }

    public void openADRedPacket(String redPacketId, FragmentActivity activity, boolean showDetail, final RPADPacketCallback callback) {
        callback.showLoading();
        RedPacket.getInstance().receivePacket(redPacketId, new RPValueCallback<String>() {
            @Override
            public void onSuccess(String amount) {
                callback.hideLoading();
                callback.onReceivePacketSuccess(amount);
            }

            @Override
            public void onError(String code, String msg) {
                callback.hideLoading();
                callback.onError(code, msg);
            }
        });
    }

    /** Opens the wallet of the signed-in user. */
    public void startChangeActivity(Activity activity) {
        // The current user goes under the same "red_packet_info" key the send screen uses.
        activity.startActivity(new Intent(activity, RPChangeActivity.class)
                .putExtra("red_packet_info", RedPacket.getInstance().getCurrentUser()));
    }
}
