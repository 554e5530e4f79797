/*
 * Hosts the wallet's fragment container under its own title bar, with a subtitle and a progress
 * view that child screens drive through the public methods. ChangeFragment is added only on a
 * fresh start, so a recreated activity keeps the restored fragment instead of stacking a second
 * one. Screens pushed on the back stack are popped by both the system Back key and the back icon.
 * Each pop resets the title, the subtitle and the card-list flag.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.ui.fragment.ChangeFragment;

/**
 * The wallet ("change"): hosts ChangeFragment and the screens it opens over it (bank cards,
 * recharge, withdraw, identity). The title follows the shown screen; Back returns to the wallet.
 */
public class RPChangeActivity extends FragmentActivity implements ChangeFragment.UpdateSubTitleListener {
    private TextView mTitle, mSubTitle;
    private View mProgress;
    /**
     * Set by child screens through setCardListShown and cleared on each back-stack pop.
     */
    private boolean cardListShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp_activity_change);
        mTitle = (TextView) findViewById(R.id.rp_tv_title);
        mSubTitle = (TextView) findViewById(R.id.rp_tv_subtitle);
        mProgress = findViewById(R.id.rp_progress);
        findViewById(R.id.rp_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending the icon through onBackPressed makes it pop a pushed screen before it
                // leaves the activity.
                onBackPressed();
            }
        });
        updateTitle(getString(R.string.rp_change));
        if (savedInstanceState == null) {
            // A missing extra becomes an empty RedPacketInfo, so ChangeFragment always gets a
            // non-null argument.
            RedPacketInfo info = getIntent().getParcelableExtra("red_packet_info");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.change_fragment_container, ChangeFragment.newInstance(info == null ? new RedPacketInfo() : info))
                    .commit();
        }
    }

    public void updateTitle(String title) {
        mTitle.setText(title);
    }

    public void setSubTitleVisible(boolean visible) {
        mSubTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCardListShown(boolean shown) {
        cardListShown = shown;
    }

    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void updateSubTitle() {
        mSubTitle.setText(R.string.rp_records);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Only one entry is popped per press. The title, subtitle and flag are set back to the
            // wallet's state at once, before the asynchronous pop has finished.
            getSupportFragmentManager().popBackStack();
            cardListShown = false;
            updateTitle(getString(R.string.rp_change));
            setSubTitleVisible(true);
        } else {
            super.onBackPressed();
        }
    }
}
