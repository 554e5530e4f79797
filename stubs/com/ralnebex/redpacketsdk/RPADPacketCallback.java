/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. It holds no money: every wallet is empty, so paying answers "not enough balance".
 */
package com.ralnebex.redpacketsdk;

import android.support.v4.app.FragmentActivity;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;

public interface RPADPacketCallback {
    void showLoading();

    void hideLoading();

    void onError(String code, String msg);

    void onDetailSuccess(RedPacketInfo redPacketInfo);

    void onReceivePacketSuccess(String amount);

    void loadLandingPage(FragmentActivity activity, String url, String title);

    void shareToFriends(FragmentActivity activity, String url, String title, String content);
}
