/*
 * Shows the user's bank cards in a list and turns the card-list presenter's callbacks into list,
 * empty-layout or retry-layout updates. Removing a card takes three steps: the adapter reports a
 * remove request, a confirm dialog opens while the position and card id are stored, and on
 * confirmation the presenter removes by id. On success the stored position is dropped from both
 * the adapter and the local list. Adding a card starts the bank card activity with request code 1
 * and reloads the list when it returns OK. hasCards is captured from the first result and compared
 * with later list sizes to set emptyState.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.contract.CardListContract;
import com.ralnebex.redpacketsdk.presenter.IBasePresenter;
import com.ralnebex.redpacketsdk.presenter.impl.CardListPresenter;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.adapter.BankCardAdapter;
import com.ralnebex.redpacketui.recyclerview.widget.DefaultItemAnimator;
import com.ralnebex.redpacketui.recyclerview.widget.LinearLayoutManager;
import com.ralnebex.redpacketui.recyclerview.widget.RecyclerView;
import com.ralnebex.redpacketui.ui.activity.RPBankCardActivity;
import com.ralnebex.redpacketui.ui.activity.RPChangeActivity;
import com.ralnebex.redpacketui.ui.base.BaseFragment2;

import java.util.ArrayList;

public class BankCardListFragment extends BaseFragment2 implements CardListContract.View, BankCardAdapter.OnCardRemoveListener, HintMessageDialog.HintDialogListener {

    private BankCardAdapter bankCardAdapter;
    /**
     * Last non-empty list received, and the same instance given to the adapter; it stays null
     * until a non-empty result arrives and is passed to the add-card screen as an extra.
     */
    private ArrayList<BankInfo> bankCards;
    /**
     * Set in onCardRemoveRequested and sent to the presenter in onHintConfirmed.
     */
    private String removeCardId = "";
    /**
     * Adapter position of the pending removal, or -1 when none has been requested;
     * removeCardSuccess only edits the lists when this is not -1.
     */
    private int removeIndex = -1;
    private LinearLayout emptyView;
    /**
     * Whether the first loaded result held any cards; it is set once and never changed afterwards.
     */
    private boolean hasCards;

    private boolean firstLoad = true;

    public static BankCardListFragment newInstance() {
        return new BankCardListFragment();
    }

    public int emptyState = -1;// -1.默认状态 0.有卡 -> 无卡 1. 无卡 -> 有卡

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_card_list;
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public IBasePresenter createPresenter() {
        return createCardListPresenter();
    }

    /**
     * The base class keeps the result in presenter, and every request in this class casts it back
     * to CardListContract.Presenter.
     */
    public CardListContract.Presenter<CardListContract.View> createCardListPresenter() {
        return new CardListPresenter();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        emptyView = (LinearLayout) view.findViewById(R.id.layout_empty_view);
        view.findViewById(R.id.btn_add_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddCard();
            }
        });
        RecyclerView cardListView = (RecyclerView) view.findViewById(R.id.bankcard_list);
        cardListView.setHasFixedSize(true);
        cardListView.setLayoutManager(new LinearLayoutManager(context));
        cardListView.setItemAnimator(new DefaultItemAnimator());
        bankCardAdapter = new BankCardAdapter(context);
        bankCardAdapter.setOnCardRemoveListener(this);
        cardListView.setAdapter(bankCardAdapter);

        ((CardListContract.Presenter) presenter).getCardList();
        // The loading indicator is hidden again by showCardList or showCardListError when the
        // presenter answers.
        showLoading();
    }

    /**
     * Repeats the initial request; onActivityResult calls it after a card has been added.
     */
    public void reloadCardList() {
        ((CardListContract.Presenter) presenter).getCardList();
        showLoading();
    }

    public void openAddCard() {
        Intent intent = new Intent(context, RPBankCardActivity.class);
        // The request code 1 must match the check in onActivityResult, or the list is not
        // refreshed after adding a card.
        intent.putExtra("bind_from_tag", 5);
        intent.putExtra("extra_bank_list_info", bankCards);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the add-card screen reloads the list; a cancelled one
        // leaves it unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            reloadCardList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((RPChangeActivity) getActivity()).hideProgress();
    }

    /**
     * Example: with hasCards true and a list now of size 0, emptyState becomes 0; with hasCards
     * false and a list of size 2, it becomes 1; any other combination, or a null list, gives -1.
     */
    private void updateEmptyState() {
        if (bankCards == null) {
            emptyState = -1;
            return;
        }
        if (hasCards && bankCards.size() == 0)
            emptyState = 0;
        else if (!hasCards && bankCards.size() > 0)
            emptyState = 1;
        else
            emptyState = -1;
    }

    @Override
    public void onCardRemoveRequested(BankInfo bankInfo, int position) {
        // Only shows the confirmation; nothing is removed until onHintConfirmed runs.
        HintMessageDialog dialog = HintMessageDialog.newInstance(getString(R.string.msg_you_are_remove_bankcard), 102);
        dialog.setHintDialogListener(this);
        if (getActivity() != null) {
            dialog.show(getSupportFragmentManager(getActivity()),"HintMessageDialog");
        }
        // Stored so the confirm callback, which has no arguments, knows which card to remove.
        removeIndex = position;
        removeCardId = bankInfo.bankCardId;
    }

    /**
     * The presenter answers through removeCardSuccess or removeCardError.
     */
    @Override
    public void onHintConfirmed() {
        ((CardListContract.Presenter) presenter).removeCard(removeCardId);
        showLoading();
    }

    @Override
    public void onHintCancelled() {

    }

    @Override
    public void showCardList(ArrayList<BankInfo> bankCards) {
        hideLoading();
        if (getActivity() != null)
            ((RPChangeActivity) getActivity()).hideProgress();
        // An empty result replaces the held list with a new empty one only if a list was held
        // before, which clears the adapter; if none was ever held, bankCards stays null and
        // updateEmptyState yields -1.
        if (bankCards == null || bankCards.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            if (this.bankCards != null) {
                this.bankCards = new ArrayList<BankInfo>();
                bankCardAdapter.setData(this.bankCards);
            }
        } else {
            // A non-empty result is adopted as is, so the adapter and this.bankCards share one
            // list object.
            if (emptyView.getVisibility() == View.VISIBLE)
                emptyView.setVisibility(View.GONE);
            bankCardAdapter.setData(bankCards);
            this.bankCards = bankCards;
        }
        // the first result records whether cards existed; later results update emptyState
        if (firstLoad) {
            if (bankCards == null || bankCards.size() == 0) {
                hasCards = false;
                firstLoad = false;
            } else {
                hasCards = true;
                firstLoad = false;
            }
        } else
            updateEmptyState();
    }

    @Override
    public void showCardListError(String code, String msg) {
        showToastMsg(msg);
        hideLoading();
        if (getActivity() != null)
            ((RPChangeActivity) getActivity()).hideProgress();
        // The retry layout shows the activity's progress and requests the list again.
        showNetworkError(true, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RPChangeActivity) getActivity()).showProgress();
                ((CardListContract.Presenter) presenter).getCardList();
            }
        });
    }

    @Override
    public void removeCardSuccess() {
        hideLoading();
        showToastMsg(context.getString(R.string.msg_remove_bankcard_success));
        // The same index is removed from the adapter and the local list. Example: removing
        // position 1 of 3 cards leaves 2. If the list empties and hasCards was true,
        // updateEmptyState then sets 0.
        if (removeIndex != -1) {
            bankCardAdapter.removeItem(removeIndex);
            bankCards.remove(removeIndex);
        }
        updateEmptyState();
    }

    @Override
    public void removeCardError(String code, String msg) {
        hideLoading();
        // Code "100" shows the message in a dialog of type 100; any other code only shows a toast.
        if (code.equals("100")) {
            HintMessageDialog dialog = HintMessageDialog.newInstance(msg, 100);
            if (getActivity() != null)
                dialog.show(getSupportFragmentManager(getActivity()),"HintMessageDialog");
        } else
            showToastMsg(msg);
    }
}
