/*
 * Presents a dimmed dialog at the bottom of the screen with three composer actions, each starting
 * a different publishing activity. Callers configure it through chained setters (platform type and
 * id, margins) before show. onCreate binds the views and window attributes, and show applies any
 * requested margins afterwards. Tapping an action toggles areButtonsShowing, enlarges the tapped
 * button and shrinks the other two, resets the toggle icon, dismisses, logs an event named by
 * platform type, and launches its activity only when UIHelper.checkMoreAuth allows it. Tapping the
 * wrapper area just dismisses.
 */
package com.bellalia.mutuallibrary.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.utils.MobclickUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.activity.InquireActivity;
import com.bellalia.mutuallibrary.activity.RewardSetActivity;
import com.bellalia.mutuallibrary.activity.SendSetActivity;

public class QADialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout composerButtonsShowHideButton;
    private ImageView composerButtonsShowHideButtonIcon;
    private RelativeLayout composerButtonsWrapper;
    private TextView composer_button_send;
    private TextView composer_button_ask;
    private TextView composer_button_reward;
    /**
     * Tracks whether the toggle icon is in its close state. Both the toggle listener and each
     * action tap flip it.
     */
    private boolean areButtonsShowing;
    private String mColumnId;
    private String mTitle;
    /**
     * Any plateformType other than PLATEFORM_TYPE_CIRCLE makes onClick log the home event names.
     */
    public static final int PLATEFORM_TYPE_PLATEFORM = 1;
    public static final int PLATEFORM_TYPE_CIRCLE = 2;
    private int plateformType = PLATEFORM_TYPE_PLATEFORM;
    private String plateformId = "";
    private boolean isDept;
    private String[] mobclickAgent;

    /**
     * Returns this for chaining. The values are read only when an action is tapped.
     */
    public QADialog setPlateformType(int plateformType, String plateformId,boolean isDept) {
        this.plateformType = plateformType;
        this.plateformId = plateformId;
        this.isDept = isDept;
        return this;
    }

    /**
     * -1 means no override: show changes only a margin whose value is not -1.
     */
    private int bottom = -1;
    private int right = -1;

    public QADialog setBottomAndRight(int bottom, int right) {
        this.bottom = bottom;
        this.right = right;
        return this;
    }

    /**
     * With this constructor mColumnId and mTitle stay null, so the send and reward intents carry
     * null for those extras.
     */
    public QADialog(Context context) {
        super(context, R.style.AlertActivity_AlertStyle);
        this.mContext = context;
    }

    public QADialog(Context context, String columnId, String title) {
        super(context, R.style.AlertActivity_AlertStyle);
        this.mContext = context;
        this.mColumnId = columnId;
        this.mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_layout_qa_dialog);
        // Runs with the dialog's context before any action can be tapped and start the
        // MyAnimations animations.
        MyAnimations.initOffset(mContext);
        composer_button_send = (TextView) findViewById(R.id.composer_button_send);
        composer_button_send.setOnClickListener(this);
        composer_button_ask = (TextView) findViewById(R.id.composer_button_ask);
        composer_button_ask.setOnClickListener(this);
        composer_button_reward = (TextView) findViewById(R.id.composer_button_reward);
        composer_button_reward.setOnClickListener(this);
        composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
        composerButtonsShowHideButtonIcon = (ImageView) findViewById(R.id.composer_buttons_show_hide_button_icon);
        composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
        composerButtonsWrapper.setOnClickListener(this);

        final Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The assignment replaces all existing window flags with dim-behind alone; with dimAmount
        // 0.5 the content behind is half dimmed.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        // Makes the bottom-gravity window span the full width and take only the height of its
        // content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // The listener must be installed before performClick below, or the simulated click would
        // run nothing.
        setListener();
        //打开/关闭
        composerButtonsShowHideButton.performClick();
    }

    private void setListener() {
        composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon follows the state being entered: going from hidden to showing sets the
                // close icon, the reverse sets the publish icon. The dialog is dismissed either
                // way.
                if (!areButtonsShowing) {
                    composerButtonsShowHideButtonIcon.setImageResource(R.drawable.icon_qa_close);
                } else {
                    composerButtonsShowHideButtonIcon.setImageResource(R.drawable.icon_qa_publish);
                }
                areButtonsShowing = !areButtonsShowing;
                QADialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (bottom != -1 || right != -1) {
            View layout = findViewById(R.id.root_layout);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) params;
                if (bottom != -1)
                    p.bottomMargin = bottom;
                if (right != -1)
                    p.rightMargin = right;
                layout.setLayoutParams(p);
            }
        }
    }

    /**
     * Stores the varargs array as given and returns this for chaining.
     */
    public QADialog setMobclickAgent(String... mobclickAgent) {
        this.mobclickAgent = mobclickAgent;
        return this;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // mContext must be an Activity: this cast runs on every click, including the wrapper tap,
        // and throws otherwise.
        Activity activity = (Activity)mContext; if (i == R.id.composer_button_send) {
            areButtonsShowing = !areButtonsShowing;
            // The tapped button gets the animation from getMaxAnimation and the other two get
            // getMiniAnimation, all with 300 as the argument.
            composer_button_send.startAnimation(MyAnimations.getMaxAnimation(300));
            composer_button_ask.startAnimation(MyAnimations.getMiniAnimation(300));
            composer_button_reward.startAnimation(MyAnimations.getMiniAnimation(300));

            composerButtonsShowHideButtonIcon.setImageResource(R.drawable.icon_qa_publish);
            dismiss();
            if (plateformType == QADialog.PLATEFORM_TYPE_CIRCLE) {
                MobclickUtil.onMobclick(mContext, "circleDetail_editButton_posted");
            } else {
                MobclickUtil.onMobclick(mContext, "home_editButton_posted");
            }

            // The activity starts only when checkMoreAuth returns true. The dialog is already
            // dismissed and the event already logged either way.
            if (UIHelper.checkMoreAuth(true,activity)) {
                Intent intent = new Intent(mContext,
                        SendSetActivity.class);
                // The send screen gets the column id and platform extras. The ask screen below
                // gets isFromDept and no column.
                intent.putExtra("columnId", mColumnId);
                intent.putExtra("plateformType", plateformType);
                intent.putExtra("plateformId", plateformId);
                mContext.startActivity(intent);
            }

        } else if (i == R.id.composer_button_ask) {
            areButtonsShowing = !areButtonsShowing;

            composer_button_ask.startAnimation(MyAnimations.getMaxAnimation(300));
            composer_button_send.startAnimation(MyAnimations.getMiniAnimation(300));
            composer_button_reward.startAnimation(MyAnimations.getMiniAnimation(300));

            composerButtonsShowHideButtonIcon.setImageResource(R.drawable.icon_qa_publish);
            dismiss();
            if (plateformType == QADialog.PLATEFORM_TYPE_CIRCLE) {
                MobclickUtil.onMobclick(mContext, "circleDetail_editButton_questions");
            } else {
                MobclickUtil.onMobclick(mContext, "home_editButton_questions");
            }

            if (UIHelper.checkMoreAuth(true, activity)) {
                Intent inquireIntent = new Intent(mContext,
                        InquireActivity.class);
                inquireIntent.putExtra("plateformType", plateformType);
                inquireIntent.putExtra("plateformId", plateformId);
                inquireIntent.putExtra("isFromDept", isDept);
                mContext.startActivity(inquireIntent);
            }
        } else if (i == R.id.composer_button_reward) {
            areButtonsShowing = !areButtonsShowing;
            composer_button_reward.startAnimation(MyAnimations.getMaxAnimation(300));
            composer_button_ask.startAnimation(MyAnimations.getMiniAnimation(300));
            composer_button_send.startAnimation(MyAnimations.getMiniAnimation(300));

            composerButtonsShowHideButtonIcon.setImageResource(R.drawable.icon_qa_publish);
            dismiss();
            if (plateformType == QADialog.PLATEFORM_TYPE_CIRCLE) {
                MobclickUtil.onMobclick(mContext, "circleDetail_editButton_reward");
            } else {
                MobclickUtil.onMobclick(mContext, "home_editButton_reward");
            }

            if (UIHelper.checkMoreAuth(true,activity)) {
                Intent intent = new Intent(mContext,
                        RewardSetActivity.class);
                intent.putExtra("columnId", mColumnId);
                // Only the reward screen receives the title, passed as columnName.
                intent.putExtra("columnName", mTitle);
                intent.putExtra("plateformType", plateformType);
                intent.putExtra("plateformId", plateformId);
                mContext.startActivity(intent);
            }
        } else if (i == R.id.composer_buttons_wrapper) {
            // A tap on the wrapper outside the three actions closes the dialog without logging or
            // navigation.
            dismiss();
        }
    }
}
