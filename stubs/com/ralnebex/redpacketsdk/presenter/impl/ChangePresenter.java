/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. The wallet: it holds nothing, so the balance is 0.00 with no card bound, and a withdrawal
 * first asks for a card to be bound.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.WithdrawInfo;
import com.ralnebex.redpacketsdk.contract.ChangeContract;

public class ChangePresenter implements ChangeContract.Presenter<ChangeContract.View> {
    private ChangeContract.View mView;

    @Override
    public void attach(ChangeContract.View view) {
        mView = view;
    }

    @Override
    public void detach() {
        mView = null;
    }

    @Override
    public void getBalance() {
        if (mView == null) return;
        if (!RedPacket.getInstance().hasToken()) {
            mView.onBalanceError(RedPacket.CODE_NO_TOKEN, "请先登录红包服务");
            return;
        }
        WithdrawInfo info = new WithdrawInfo();
        info.balance = RedPacket.getInstance().getBalance();
        mView.WithdrawInfoSuccess(info);
        mView.showBalance(info.balance);
    }

    @Override
    public void getCardInfo() {
        if (mView == null) return;
        WithdrawInfo info = new WithdrawInfo();
        if (info.isBindCard == 0) mView.toBindCard(1);
        else mView.toWithdraw(info);
    }
}
