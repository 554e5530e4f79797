/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. It holds no money: every wallet is empty, so paying answers "not enough balance".
 */
package com.ralnebex.redpacketsdk;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;

public interface RPSendPacketCallback {
    void onSendPacketSuccess(RedPacketInfo redPacketInfo);
}
