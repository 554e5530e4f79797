/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. The bound bank cards: binding needs the payment service, so the list is empty and no card can
 * be removed.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.contract.CardListContract;

import java.util.ArrayList;

public class CardListPresenter implements CardListContract.Presenter<CardListContract.View> {
    private CardListContract.View mView;
    private final ArrayList<BankInfo> mCards = new ArrayList<>();

    @Override
    public void attach(CardListContract.View view) {
        mView = view;
    }

    @Override
    public void detach() {
        mView = null;
    }

    @Override
    public void getCardList() {
        if (mView != null) mView.showCardList(new ArrayList<>(mCards));
    }

    @Override
    public void removeCard(String bankCardId) {
        if (mView == null) return;
        for (BankInfo b : mCards) {
            if (b.bankCardId != null && b.bankCardId.equals(bankCardId)) {
                mCards.remove(b);
                mView.removeCardSuccess();
                return;
            }
        }
        mView.removeCardError("60404", "银行卡不存在");
    }
}
