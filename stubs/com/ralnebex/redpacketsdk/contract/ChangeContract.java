/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. The wallet ("change") screen and its presenter.
 */
package com.ralnebex.redpacketsdk.contract;

import com.ralnebex.redpacketsdk.bean.WithdrawInfo;
import com.ralnebex.redpacketsdk.presenter.IBasePresenter;

public interface ChangeContract {

    interface View {
        void showBalance(String balance);

        void onBalanceError(String code, String msg);

        void WithdrawInfoSuccess(WithdrawInfo withdrawInfo);

        void onCardInfoError(String code, String msg);

        void toWithdraw(WithdrawInfo withdrawInfo);

        void toBindCard(int bindFromTag);

        void refreshBalance();
    }

    interface Presenter<T extends View> extends IBasePresenter<T> {
        void getBalance();

        void getCardInfo();
    }
}
