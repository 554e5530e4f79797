/*
 * Shows the change balance screen and routes its actions. On view creation it reads the sender's
 * user id from the arguments and requests a token; when the token succeeds, the presenter is asked
 * for the balance. The rows set up in bindClickListeners only react once a balance has been shown.
 * A click either opens an activity or hides this fragment and adds a child screen (card list,
 * identity check, recharge, withdraw) to the activity's container on the back stack. withdrawInfo,
 * set by WithdrawInfoSuccess, is read by clicks, activity results and updateBindState. The host
 * activity must be RPChangeActivity and implement UpdateSubTitleListener.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnebex.redpacketsdk.RPTokenCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.bean.WithdrawInfo;
import com.ralnebex.redpacketsdk.contract.ChangeContract;
import com.ralnebex.redpacketsdk.presenter.IBasePresenter;
import com.ralnebex.redpacketsdk.presenter.impl.ChangePresenter;
import com.ralnebex.redpacketsdk.utils.RPPreferenceManager;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.callback.SettingSuccessListener;
import com.ralnebex.redpacketui.ui.activity.RPBankCardActivity;
import com.ralnebex.redpacketui.ui.activity.RPChangeActivity;
import com.ralnebex.redpacketui.ui.activity.RPRecordActivity;
import com.ralnebex.redpacketui.ui.activity.RPWebViewActivity;
import com.ralnebex.redpacketui.ui.base.BaseFragment2;
import com.ralnebex.redpacketui.utils.ClickUtils;

public class ChangeFragment extends BaseFragment2 implements View.OnClickListener, RPTokenCallback, ChangeContract.View, SettingSuccessListener, HintMessageDialog.HintDialogListener {

    private TextView balanceText, verifyStatusText;
    private TextView poweredByText;
    private RelativeLayout verifyIdentityLayout;
    /**
     * Null until WithdrawInfoSuccess runs; clicks, onActivityResult, toWithdraw and
     * updateBindState all read its fields.
     */
    private WithdrawInfo withdrawInfo;
    /**
     * Replaced by toBindCard and sent to the bank card screen in onHintConfirmed; if no toBindCard
     * call came first, 9 is sent.
     */
    private int bindFromTag = 9;
    private String fromUserId;
    private RPChangeActivity changeActivity;
    /**
     * Counts token failures only up to 1 and is never reset, so the retry layout appears at most
     * once.
     */
    private int errorCount = 0;

    /**
     * initViews reads the sender's user id back from this argument.
     */
    public static ChangeFragment newInstance(RedPacketInfo redPacketInfo) {
        ChangeFragment changeFragment = new ChangeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("red_packet_info", redPacketInfo);
        changeFragment.setArguments(bundle);
        return changeFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_change;
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public IBasePresenter createPresenter() {
        return createChangePresenter();
    }

    public ChangeContract.Presenter<ChangeContract.View> createChangePresenter() {
        return new ChangePresenter();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Without arguments, changeActivity and fromUserId stay null, and the token request then
        // gets a null user id.
        if (getArguments() != null) {
            changeActivity = ((RPChangeActivity) getActivity());
            RedPacketInfo redPacketInfo = getArguments().getParcelable("red_packet_info");
            assert redPacketInfo != null;
            fromUserId = redPacketInfo.fromUserId;
        }
        balanceText = (TextView) view.findViewById(R.id.tv_change_balance);
        verifyStatusText = (TextView) view.findViewById(R.id.tv_verify_identity);
        poweredByText = (TextView) view.findViewById(R.id.tv_powered_by);
        verifyIdentityLayout = (RelativeLayout) view.findViewById(R.id.layout_verify_identity);
        // A non-empty insurance description is shown on the powered-by text, and that text becomes
        // clickable before any balance has loaded.
        if (!TextUtils.isEmpty(RPPreferenceManager.getInstance().getInsuranceDes())) {
            poweredByText.setOnClickListener(this);
            poweredByText.setText(RPPreferenceManager.getInstance().getInsuranceDes());
        }

        showLoading();
        // The token result arrives in onTokenSuccess or onError on this fragment.
        RedPacket.getInstance().initRPToken(fromUserId, this);
    }

    @Override
    public void refreshBalance() {
        ((ChangeContract.Presenter) presenter).getBalance();
    }

    /**
     * Opens the bind card screen with the tag from the last toBindCard call, not waiting for a
     * result.
     */
    @Override
    public void onHintConfirmed() {
        Intent intent = new Intent(context, RPBankCardActivity.class);
        intent.putExtra("bind_from_tag", bindFromTag);
        startActivity(intent);
    }

    @Override
    public void onHintCancelled() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2 only comes from the forgot-password click made while no pay password is
        // set. On OK the card counts as bound, the verify row is shown, isPayPwd is set, and the
        // balance is fetched again.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (withdrawInfo.isBindCard == 0) {
                withdrawInfo.isBindCard = 1;
                getView().findViewById(R.id.view_line_three).setVisibility(View.VISIBLE);
                verifyIdentityLayout.setVisibility(View.VISIBLE);
            }
            withdrawInfo.isPayPwd = true;
            ((ChangeContract.Presenter) presenter).getBalance();
        }
    }

    private UpdateSubTitleListener subTitleListener;

    /**
     * Attaching to an activity that does not implement UpdateSubTitleListener fails at once with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            subTitleListener = (UpdateSubTitleListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UpdateSubTitleListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        subTitleListener = null;
    }

    /**
     * Forwards to the host activity; after onDetach the listener is null and the call does
     * nothing.
     */
    @Override
    public void onSettingSuccess() {
        if (subTitleListener != null) {
            subTitleListener.updateSubTitle();
        }
    }

    /**
     * The retry layout shows the activity's progress and requests the balance again, without a new
     * token.
     */
    @Override
    public void onBalanceError(String code, String msg) {
        hideLoading();
        changeActivity.hideProgress();
        showNetworkError(true, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeActivity.showProgress();
                ((ChangeContract.Presenter) presenter).getBalance();
            }
        });
        showToastMsg(msg);
    }

    /**
     * Called each time a balance is shown; setting the same listener again just replaces it.
     */
    private void bindClickListeners(View view) {
        verifyIdentityLayout.setOnClickListener(this);
        poweredByText.setOnClickListener(this);
        view.findViewById(R.id.tv_change_withdraw).setOnClickListener(this);
        view.findViewById(R.id.tv_change_recharge).setOnClickListener(this);
        view.findViewById(R.id.tv_change_details).setOnClickListener(this);
        view.findViewById(R.id.tv_my_bankcard).setOnClickListener(this);
        view.findViewById(R.id.tv_my_red_packet_records).setOnClickListener(this);
        view.findViewById(R.id.tv_forget_pay_pwd).setOnClickListener(this);
        view.findViewById(R.id.tv_common_problem).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A fast second tap is dropped, so one gesture cannot open a screen twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The ids differ, so at most one of the following branches runs per click.
        int id = view.getId();
        if (id == R.id.tv_change_details) {
            Intent intent = new Intent(context, RPWebViewActivity.class);
            intent.putExtra("webview_from", 1006);
            startActivity(intent);
        }
        if (id == R.id.tv_my_bankcard) {
            // Hiding this fragment and adding the card list on the back stack means a back press
            // removes the list and shows this screen again.
            changeActivity.updateTitle(context.getString(R.string.my_bank_card));
            changeActivity.setCardListShown(true);
            changeActivity.setSubTitleVisible(false);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(this);
            fragmentTransaction.addToBackStack("tag_card_list");
            fragmentTransaction.add(R.id.change_fragment_container, BankCardListFragment.newInstance(), "tag_card_list").commit();
        }
        if (id == R.id.tv_my_red_packet_records) {
            Intent intent2 = new Intent(getActivity(), RPRecordActivity.class);
            startActivity(intent2);
        }
        if (id == R.id.layout_verify_identity) {
            changeActivity.updateTitle(context.getString(R.string.verify_identity));
            changeActivity.setSubTitleVisible(false);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(this);
            fragmentTransaction.addToBackStack("tag_verify_identity");
            // The identity screen gets the certification status and message loaded by
            // WithdrawInfoSuccess.
            fragmentTransaction.add(R.id.change_fragment_container, VerifyIdentityFragment.newInstance(withdrawInfo.certificationStatus, withdrawInfo.CertificationMessage), "tag_verify_identity").commit();
        }
        if (id == R.id.tv_forget_pay_pwd) {
            // With a pay password set, tag 4 is started without a result; without one, tag 3 is
            // started with request code 2, which onActivityResult handles.
            if (withdrawInfo.isPayPwd) {
                Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
                intent.putExtra("bind_from_tag", 4);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
                intent.putExtra("bind_from_tag", 3);
                startActivityForResult(intent, 2);
            }
        }
        if (id == R.id.tv_common_problem) {
            Intent intent = new Intent(context, RPWebViewActivity.class);
            intent.putExtra("webview_from", 1003);
            startActivity(intent);
        }
        // Withdrawal first asks the presenter for card info, which answers through toWithdraw,
        // toBindCard or onCardInfoError.
        if (id == R.id.tv_change_withdraw) {
            ((ChangeContract.Presenter) presenter).getCardInfo();
            showLoading();
        }
        if (id == R.id.tv_change_recharge) {
            changeActivity.updateTitle(context.getString(R.string.change_recharge));
            changeActivity.setSubTitleVisible(false);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            RechargeFragment rechargeFragment = RechargeFragment.newInstance();
            // Set as target fragment so the recharge screen can reach this fragment.
            rechargeFragment.setTargetFragment(ChangeFragment.this, 0);
            fragmentTransaction.hide(this);
            fragmentTransaction.addToBackStack("tag_change_recharge");
            fragmentTransaction.add(R.id.change_fragment_container, rechargeFragment, "tag_change_recharge").commit();
        }
        if (id == R.id.tv_powered_by) {
            Intent intent = new Intent(context, RPWebViewActivity.class);
            intent.putExtra("webview_from", 1009);
            startActivity(intent);
        }
    }

    @Override
    public void showBalance(String balance) {
        hideLoading();
        bindClickListeners(getView());
        changeActivity.hideProgress();
        // The raw balance string is inserted into the money-sign format resource.
        balanceText.setText(String.format(getString(R.string.detail_money_sign), balance));
    }

    @Override
    public void onCardInfoError(String code, String msg) {
        hideLoading();
        showToastMsg(msg);
    }

    @Override
    public void toWithdraw(WithdrawInfo withdrawInfo) {
        hideLoading();
        // Carries the balance held from WithdrawInfoSuccess into the info handed to
        // WithdrawFragment.
        withdrawInfo.balance = this.withdrawInfo.balance;
        changeActivity.updateTitle(getString(R.string.title_change_withdraw));
        changeActivity.setSubTitleVisible(false);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        WithdrawFragment withdrawFragment = WithdrawFragment.newInstance(withdrawInfo);
        withdrawFragment.setTargetFragment(this, 0);
        fragmentTransaction.hide(this);
        fragmentTransaction.addToBackStack("tag_change_withdraw");
        fragmentTransaction.add(R.id.change_fragment_container, withdrawFragment, "tag_change_withdraw").commit();
    }

    @Override
    public void toBindCard(int bindFromTag) {
        hideLoading();
        this.bindFromTag = bindFromTag;
        // Dialog type 102; confirming it leads to onHintConfirmed, which opens the bind screen
        // with the tag stored above.
        HintMessageDialog dialog = HintMessageDialog.newInstance(context.getString(R.string.withdraw_not_psd_msg), 102);
        dialog.setHintDialogListener(this);
        if (getActivity() != null)
            dialog.show(getSupportFragmentManager(getActivity()),"HintMessageDialog");
    }

    /**
     * Changes nothing unless isBindCard is 1. Status 3 makes the row unclickable, and every other
     * status leaves it clickable. Example: status 2 shows the row, keeps it clickable and sets the
     * fail text; status 0 only colors the existing text red.
     */
    private void updateVerifyStatus() {
        if (withdrawInfo.isBindCard == 1) {
            getView().findViewById(R.id.view_line_three).setVisibility(View.VISIBLE);
            verifyIdentityLayout.setVisibility(View.VISIBLE);

            if (withdrawInfo.certificationStatus == 3) {
                verifyIdentityLayout.setClickable(false);
            } else {
                verifyIdentityLayout.setClickable(true);
            }

            if (withdrawInfo.certificationStatus == 0) {
                verifyStatusText.setTextColor(ContextCompat.getColor(context, R.color.rp_text_red_color));
            } else if (withdrawInfo.certificationStatus == 1) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.rp_verify_identity);
                Drawable arrowR = ContextCompat.getDrawable(context, R.drawable.rp_arrow_forward);
                verifyStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, arrowR, null);
                verifyStatusText.setText(R.string.yes_verify);
            } else if (withdrawInfo.certificationStatus == 2) {
                verifyStatusText.setText(R.string.verify_fail);
            } else if (withdrawInfo.certificationStatus == 3) {
                verifyStatusText.setText(R.string.verify_going);
            }
        }
    }

    @Override
    public void WithdrawInfoSuccess(WithdrawInfo withdrawInfo) {
        this.withdrawInfo = withdrawInfo;
        updateVerifyStatus();
    }

    /**
     * 0 hides the verify row, 1 shows it, and 2 marks verification as in progress and locks the
     * row. Every state, including any other value, ends with a balance refresh.
     */
    public void updateBindState(int state) {
        switch (state) {
            case 0:
                withdrawInfo.isBindCard = 0;
                getView().findViewById(R.id.view_line_three).setVisibility(View.GONE);
                verifyIdentityLayout.setVisibility(View.GONE);
                break;
            case 1:
                withdrawInfo.isBindCard = 1;
                getView().findViewById(R.id.view_line_three).setVisibility(View.VISIBLE);
                verifyIdentityLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                withdrawInfo.certificationStatus = 3;
                verifyIdentityLayout.setClickable(false);
                verifyStatusText.setText(R.string.verify_going);
                break;

        }
        ((ChangeContract.Presenter) presenter).getBalance();
    }

    /**
     * The presenter is checked because the token callback can arrive when no presenter exists.
     */
    @Override
    public void onTokenSuccess() {
        if (presenter != null) {
            ((ChangeContract.Presenter) presenter).getBalance();
        }
    }

    @Override
    public void onError(String code, String msg) {
        // the first token failure shows a retry layout; later ones only show the message
        if (errorCount == 0) {
            hideLoading();
            errorCount = 1;
            showNetworkError(true, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeActivity.showProgress();
                    RedPacket.getInstance().initRPToken(fromUserId, ChangeFragment.this);
                }
            });
        } else {
            if (changeActivity != null)
                changeActivity.hideProgress();
            showToastMsg(msg);
        }
    }

    /**
     * Implemented by the host activity; onAttach requires it, and onSettingSuccess calls it.
     */
    public interface UpdateSubTitleListener {
        void updateSubTitle();
    }
}
