/*
 * In-layout overlay that slides up to show three publishing buttons and slides down to hide.
 * show() hides the buttons and plays a fade plus slide-up on the whole view, with this view as the
 * animation listener. When that animation ends, onAnimationEnd darkens the background and brings
 * the buttons and captions in with staggered bounce and fade animations. hid() clears the
 * background, slides the view down by its height and sets it gone. Every click ends in hid(), and
 * the three buttons first start their activity.
 */
package com.bellalia.qa.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.qa.R;
import com.bellalia.qa.activity.MemberListActivity;
import com.bellalia.qa.activity.QAPublishActivity;
import com.bellalia.qa.activity.RewardActivity;

public class QASendDialogView extends RelativeLayout implements View.OnClickListener ,
Animation.AnimationListener {

	private TextView composer_button_send,composer_button_send_txt,
			composer_button_ask,composer_button_ask_txt,
			composer_button_reward,composer_button_reward_txt;
	private boolean areButtonsShowing;
	private Context mContext;
	private ImageView iv_close;
	private View dialog_t_bg;
	private int mHeight;
	/**
	 * Duration in milliseconds shared by the slide, the fade and the close-icon rotations.
	 */
	public static final int ANIMATION_TIME = 300;

	public QASendDialogView(Context context) {
		this(context, null);
	}

	public QASendDialogView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QASendDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// All three constructors end here, so the views are bound whether the overlay is created
		// in code or from XML.
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this as root attaches the layout directly as children of this view.
		View view = inflate(context, R.layout.qa_layout_sendqa_dialog, this);
		composer_button_send = (TextView) view.findViewById(R.id.composer_button_send);
		composer_button_send_txt = (TextView) view.findViewById(R.id.composer_button_send_txt);
		composer_button_send.setOnClickListener(this);
		composer_button_ask = (TextView) view.findViewById(R.id.composer_button_ask);
		composer_button_ask_txt = (TextView) view.findViewById(R.id.composer_button_ask_txt);
		composer_button_ask.setOnClickListener(this);
		composer_button_reward = (TextView) view.findViewById(R.id.composer_button_reward);
		composer_button_reward_txt = (TextView) view.findViewById(R.id.composer_button_reward_txt);
		
		dialog_t_bg = view.findViewById(R.id.dialog_t_bg);
		// Taps on the background and on the close icon match no branch in onClick and only reach
		// its final hid() call.
		dialog_t_bg.setOnClickListener(this);
		composer_button_reward.setOnClickListener(this);
		iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.composer_button_send) {
			areButtonsShowing = !areButtonsShowing;
			composer_button_send.startAnimation(MyAnimations.getMaxAnimation(300));
			composer_button_ask.startAnimation(MyAnimations.getMiniAnimation(300));
			composer_button_reward.startAnimation(MyAnimations.getMiniAnimation(300));
			Intent intent = new Intent(mContext, QAPublishActivity.class);
			mContext.startActivity(intent);
		} else if (id == R.id.composer_button_ask) {
			areButtonsShowing = !areButtonsShowing;
			composer_button_ask.startAnimation(MyAnimations.getMaxAnimation(300));
			composer_button_send.startAnimation(MyAnimations.getMiniAnimation(300));
			composer_button_reward.startAnimation(MyAnimations.getMiniAnimation(300));
			Intent intent1 = new Intent(mContext, MemberListActivity.class);
			mContext.startActivity(intent1);
		} else if (id == R.id.composer_button_reward) {
			areButtonsShowing = !areButtonsShowing;
			composer_button_reward.startAnimation(MyAnimations.getMaxAnimation(300));
			composer_button_ask.startAnimation(MyAnimations.getMiniAnimation(300));
			composer_button_send.startAnimation(MyAnimations.getMiniAnimation(300));
			Intent intent2 = new Intent(mContext, RewardActivity.class);
			mContext.startActivity(intent2);
		}
		// Runs after any click, including the ones that start an activity.
		hid();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//消费事件
		return true;
	}
	
	public void hid() {
		// Before the first layout getHeight returns 0 and the slide covers no distance.
		int height = getHeight();
		// Fully transparent, which removes the dim set when the show animation ended.
		dialog_t_bg.setBackgroundColor(Color.parseColor("#00000000"));
		TranslateAnimation translateAnimation0 = new TranslateAnimation(0, 0, 0, height);
		translateAnimation0.setDuration(ANIMATION_TIME);
		startAnimation(translateAnimation0);
		closeAnimationClose();
		// Set right after the animations are started, without waiting for them to end.
		setVisibility(View.GONE);

	}


	public void show() {
		// The set starts the view this many pixels below its place and moves it up to zero.
		mHeight = getHeight();
		// Passing true makes every animation in the set share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		TranslateAnimation dh = new TranslateAnimation(0, 0,
				mHeight, 0);
		set.addAnimation(alpha);
		set.addAnimation(dh);
		set.setDuration(ANIMATION_TIME);
		// With this view as the listener, onAnimationEnd reveals the buttons only after the set
		// finishes.
		set.setAnimationListener(this);
		startAnimation(set);

		// The buttons and captions stay invisible during the slide; onAnimationEnd makes them
		// visible.
		composer_button_ask.setVisibility(View.INVISIBLE);
		composer_button_ask_txt.setVisibility(View.INVISIBLE);
		composer_button_send.setVisibility(View.INVISIBLE);
		composer_button_send_txt.setVisibility(View.INVISIBLE);
		composer_button_reward.setVisibility(View.INVISIBLE);
		composer_button_reward_txt.setVisibility(View.INVISIBLE);
		closeAnimationShow();
		setVisibility(View.VISIBLE);
	}
	
	private void closeAnimationShow(){
		// Pivot type 1 is RELATIVE_TO_SELF, so the icon turns 180 degrees clockwise about its own
		// centre. Without fillAfter it is drawn back in its original pose afterwards.
		RotateAnimation mRotateAnimation = new RotateAnimation(0, 180, 1, 0.5f, 1, 0.5f);
		mRotateAnimation.setDuration(ANIMATION_TIME);
		iv_close.startAnimation(mRotateAnimation);
	}
	
	private void closeAnimationClose(){
		// Same pivot as the show rotation, turning the opposite way.
		RotateAnimation mRotateAnimation = new RotateAnimation(0, -180, 1, 0.5f, 1, 0.5f);
		mRotateAnimation.setDuration(ANIMATION_TIME);
		iv_close.startAnimation(mRotateAnimation);
	}

	/**
	 * 动画 结束 后使 显示view
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// An alpha of 0x66 out of 0xFF gives a partly transparent black.
		dialog_t_bg.setBackgroundColor(Color.parseColor("#66000000"));
		// Start offsets of 0, 20 and 40 ms bring send in first, then reward, then ask, each
		// caption together with its button.
		showImageAnim(composer_button_send, 0);
		showTextAnmi(composer_button_send_txt, 0);
		showImageAnim(composer_button_reward, 20);
		showTextAnmi(composer_button_reward_txt, 20);
		showImageAnim(composer_button_ask, 40);
		showTextAnmi(composer_button_ask_txt, 40);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	private void showImageAnim(View view, int StartOffset) {
		view.setVisibility(View.VISIBLE);
		// The view starts 40 px below its place and rises to it over 1000 ms after the given
		// delay.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 40, 0);
		anim.setInterpolator(new MyBounceInterpolator());
		anim.setDuration(1000);
		anim.setStartOffset(StartOffset);
		view.startAnimation(anim);
	}

	private void showTextAnmi(View view, int StartOffset) {
		// The caption fades in over 200 ms after the given delay.
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(200);
		alpha.setStartOffset(StartOffset);
		view.startAnimation(alpha);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Stretches time by 1.1226 and maps it through four arcs of 8t². The first arc rises from 0 to
	 * about 1, and later arcs dip to 0.7, 0.9 and 0.95, each time returning to about 1. Over the
	 * 40 px rise the button reaches its place, drops back 12 px, then 4 px, then 2 px, and
	 * settles.
	 */
	private class MyBounceInterpolator extends BounceInterpolator {
		@Override
		public float getInterpolation(float input) {
			// Example: input 1 scales to 1.1226 and takes the last branch. 1.1226 - 1.0435 =
			// 0.0791, and 8 × 0.0791² ≈ 0.050; adding 0.95 gives about 1.0, the final position.
			// Input 0.25 scales to 0.28065 and takes the first arc, giving about 0.63.
			input = 1.1226f * input;
			if (input < 0.3535f)
				return bounce(input);
			else if (input < 0.7408f)
				return bounce(input - 0.54719f) + 0.7f;
			else if (input < 0.9644f)
				return bounce(input - 0.8526f) + 0.9f;
			else
				return bounce(input - 1.0435f) + 0.95f;

		}

		private float bounce(float t) {
			return t * t * 8.0f;
		}

	}

}
