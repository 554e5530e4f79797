/*
 * Plain Dialog showing the same three publishing buttons as a bottom sheet two fifths of the
 * screen high. onCreate binds each button and the close icon to onClick, then sizes the window
 * from the Activity's display metrics and sets its animations. Each button starts its
 * enlarge-and-shrink animations, dismisses the dialog and starts its activity with the stored
 * context. The close icon only dismisses.
 */
package com.bellalia.qa.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.qa.R;
import com.bellalia.qa.activity.MemberListActivity;
import com.bellalia.qa.activity.QAPublishActivity;
import com.bellalia.qa.activity.RewardActivity;

public class QASendQADialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private TextView composer_button_send,
			composer_button_ask, composer_button_reward;
	private boolean areButtonsShowing;
	private ImageView iv_close;

	public QASendQADialog(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_layout_sendqa_dialog);
		DisplayMetrics metric = new DisplayMetrics();
		// Metrics are read only from an Activity; for any other context they stay zero.
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		}
		composer_button_send = (TextView) findViewById(R.id.composer_button_send);
		composer_button_send.setOnClickListener(this);
		composer_button_ask = (TextView) findViewById(R.id.composer_button_ask);
		composer_button_ask.setOnClickListener(this);
		composer_button_reward = (TextView) findViewById(R.id.composer_button_reward);
		composer_button_reward.setOnClickListener(this);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Example: a 1920 px display gives 1920 * 2 / 5 = 768; with zero metrics the height is 0.
		// Multiplying before dividing keeps integer rounding to a single step.
		lp.height = metric.heightPixels * 2 / 5;
		// The window's enter and exit animations come from the show_dialog style.
		lp.windowAnimations = R.style.show_dialog;
		window.setAttributes(lp);
		// Passing lp.height keeps the computed height while the width is set to fill the screen.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, lp.height);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.composer_button_send) {
			areButtonsShowing = !areButtonsShowing;
			composer_button_send.startAnimation(MyAnimations
					.getMaxAnimation(300));
			composer_button_ask.startAnimation(MyAnimations
					.getMiniAnimation(300));
			composer_button_reward.startAnimation(MyAnimations
					.getMiniAnimation(300));
			// The dialog is dismissed right after the animations start and before the activity is
			// launched.
			dismiss();
			Intent intent = new Intent(mContext, QAPublishActivity.class);
			mContext.startActivity(intent);
		} else if (id == R.id.composer_button_ask) {
			areButtonsShowing = !areButtonsShowing;
			composer_button_ask.startAnimation(MyAnimations
					.getMaxAnimation(300));
			composer_button_send.startAnimation(MyAnimations
					.getMiniAnimation(300));
			composer_button_reward.startAnimation(MyAnimations
					.getMiniAnimation(300));
			dismiss();
			Intent intent1 = new Intent(mContext, MemberListActivity.class);
			mContext.startActivity(intent1);
		} else if (id == R.id.composer_button_reward) {
			areButtonsShowing = !areButtonsShowing;
			composer_button_reward.startAnimation(MyAnimations
					.getMaxAnimation(300));
			composer_button_ask.startAnimation(MyAnimations
					.getMiniAnimation(300));
			composer_button_send.startAnimation(MyAnimations
					.getMiniAnimation(300));
			dismiss();
			Intent intent2 = new Intent(mContext, RewardActivity.class);
			mContext.startActivity(intent2);
		} else if (id == R.id.iv_close) {
			dismiss();
		}
	}

	/**
	 * Both overrides only call Dialog's own show and dismiss.
	 */
	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
