/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. The bank card list and its presenter.
 */
package com.ralnebex.redpacketsdk.contract;

import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.presenter.IBasePresenter;

import java.util.ArrayList;

public interface CardListContract {

    interface View {
        void showCardList(ArrayList<BankInfo> bankCards);

        void showCardListError(String code, String msg);

        void removeCardSuccess();

        void removeCardError(String code, String msg);
    }

    interface Presenter<T extends View> extends IBasePresenter<T> {
        void getCardList();

        void removeCard(String bankCardId);
    }
}
