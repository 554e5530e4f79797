/*
 * Bottom dialog offering three publishing actions, each starting an activity after a short
 * animation. onCreate wires every button to this dialog's onClick and dims the screen behind. It
 * then clicks the show/hide button itself, so the listener from setListener runs once at startup.
 * That listener picks the in or out animation from areButtonsShowing and flips the flag. Each
 * action button also flips the flag, swaps the toggle icon back to the publish icon, dismisses the
 * dialog and launches its activity with the stored context.
 */
package com.bellalia.qa.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.qa.R;
import com.bellalia.qa.activity.MemberListActivity;
import com.bellalia.qa.activity.QAPublishActivity;
import com.bellalia.qa.activity.RewardActivity;

public class QADialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private RelativeLayout composerButtonsShowHideButton;
	private ImageView composerButtonsShowHideButtonIcon;
	private RelativeLayout composerButtonsWrapper;
	private TextView composer_button_send, composer_button_ask, composer_button_reward;
	/**
	 * False until the toggle listener first runs; it decides whether that listener animates the
	 * buttons in or out.
	 */
	private boolean areButtonsShowing;

	public QADialog(Context context) {
		super(context, R.style.AlertActivity_AlertStyle);
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_qa_dialog);
		// Called before any MyAnimations call made by the listeners set up below.
		MyAnimations.initOffset(mContext);
		composer_button_send = (TextView) findViewById(R.id.composer_button_send);
		composer_button_send.setOnClickListener(this);
		composer_button_ask = (TextView) findViewById(R.id.composer_button_ask);
		composer_button_ask.setOnClickListener(this);
		composer_button_reward = (TextView)findViewById(R.id.composer_button_reward);
		composer_button_reward.setOnClickListener(this);
		composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
		composerButtonsShowHideButtonIcon = (ImageView) findViewById(R.id.composer_buttons_show_hide_button_icon);
		composerButtonsWrapper = (RelativeLayout)findViewById(R.id.composer_buttons_wrapper);
		// A tap on the wrapper itself, outside the buttons, reaches onClick and only dismisses.
		composerButtonsWrapper.setOnClickListener(this);
		
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Assigning rather than OR-ing replaces any flags already in the attributes, leaving
        // dim-behind as the only one. A dimAmount of 0.5 darkens what is behind by half.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
		window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		// The listener must be set before performClick, or the click would have no handler.
		// Because areButtonsShowing is still false, that first click takes the animate-in branch.
		setListener();
		composerButtonsShowHideButton.performClick();
	}

	private void setListener() {
		composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!areButtonsShowing) {
					MyAnimations.startAnimationsIn(composerButtonsWrapper, 10);
					composerButtonsShowHideButtonIcon.setImageResource(R.drawable.icon_qa_close);
				} else {
					MyAnimations.startAnimationsOut(composerButtonsWrapper, 10);
					composerButtonsShowHideButtonIcon.setImageResource(R.drawable.icon_qa_publish);
					
					// Every child of the wrapper is cast to TextView, so the wrapper must hold
					// only TextViews.
					for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
						TextView smallIcon = (TextView)composerButtonsWrapper.getChildAt(i);
						smallIcon.startAnimation(MyAnimations.getMiniAnimation(10));
					}
				}
				// Flipped after the branch, so the next click takes the opposite one.
				areButtonsShowing = !areButtonsShowing;
				dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.composer_button_send) {
			// Each action enlarges the tapped button and shrinks the other two over 300 ms, then
			// dismisses before starting its activity.
			areButtonsShowing = !areButtonsShowing;
			composer_button_send.startAnimation(MyAnimations.getMaxAnimation(300));
			composer_button_ask.startAnimation(MyAnimations.getMiniAnimation(300));
			composer_button_reward.startAnimation(MyAnimations.getMiniAnimation(300));
			composerButtonsShowHideButtonIcon.setImageResource(R.drawable.icon_qa_publish);
			dismiss();
			Intent intent = new Intent(mContext, QAPublishActivity.class);
			mContext.startActivity(intent);
		} else if (id == R.id.composer_button_ask) {
			areButtonsShowing = !areButtonsShowing;
			composer_button_ask.startAnimation(MyAnimations.getMaxAnimation(300));
			composer_button_send.startAnimation(MyAnimations.getMiniAnimation(300));
			composer_button_reward.startAnimation(MyAnimations.getMiniAnimation(300));
			composerButtonsShowHideButtonIcon.setImageResource(R.drawable.icon_qa_publish);
			dismiss();
			Intent intent1 = new Intent(mContext, MemberListActivity.class);
			mContext.startActivity(intent1);
		} else if (id == R.id.composer_button_reward) {
			areButtonsShowing = !areButtonsShowing;
			composer_button_reward.startAnimation(MyAnimations.getMaxAnimation(300));
			composer_button_ask.startAnimation(MyAnimations.getMiniAnimation(300));
			composer_button_send.startAnimation(MyAnimations.getMiniAnimation(300));
			composerButtonsShowHideButtonIcon.setImageResource(R.drawable.icon_qa_publish);
			dismiss();
			Intent intent2 = new Intent(mContext, RewardActivity.class);
			mContext.startActivity(intent2);
		} else if (id == R.id.composer_buttons_wrapper) {
			dismiss();
		}
	}


}
