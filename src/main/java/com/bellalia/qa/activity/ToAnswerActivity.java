/*
 * Reuses the question-detail screen as the starting point for writing an answer. After the parent
 * builds the detail view, onCreate hides the comment, like, answer and waiting sections and shows
 * an answer panel with the reward score from the "price" extra. The answer button passes the
 * "info" question on to AnswerActivity and waits for its result. onSuccess reapplies the same
 * visibility after each load, and a RESULT_OK return closes this screen.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellalia.qa.R;

import java.io.Serializable;

public class ToAnswerActivity extends AskDetailActivity {
	/**
	 * Request code 2001 (1000 * 2 + 1), matched in onActivityResult.
	 */
	private final int CODE_FINLISH = 1000 * 2 + 1;
	private Serializable mInfo;
	TextView tv_integral;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from = this.getIntent().getStringExtra("from");
		mInfo = getIntent().getSerializableExtra("info");
		setTitle("添加回答");
		toAskType = true;

        comment_lay.setVisibility(View.GONE);
        rl_zan.setVisibility(View.GONE);
        answer_lay.setVisibility(View.GONE);
        wait_lay.setVisibility(View.GONE);
        ll_zan_and_reward.setVisibility(View.GONE);
        tv_readcount.setVisibility(View.GONE);
		txt_position.setVisibility(View.GONE);
		rl_to_anwser.setVisibility(View.VISIBLE);

		tv_integral = (TextView) findViewById(R.id.tv_integral);
		String price = getIntent().getStringExtra("price");
		tv_integral.setText(String.format(getResources().getString(R.string.qa_exceptional_score), price));
		btn_answer.setVisibility(View.VISIBLE);
		btn_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					Intent i = new Intent(ToAnswerActivity.this,
							AnswerActivity.class);
					i.putExtra("info", mInfo);
					// The caller tag passed on is InvitationActivity's TAG, not this class's.
					i.putExtra("from", InvitationActivity.TAG);
					startActivityForResult(i, CODE_FINLISH);
			}
		});
	}

	@Override
	public void onSuccess(int operation, Object result) {
		// Runs after the parent's handling, so these visibility changes are the last ones applied
		// when a request completes.
		super.onSuccess(operation, result);
		comment_lay.setVisibility(View.GONE);
		rl_zan.setVisibility(View.GONE);
		answer_lay.setVisibility(View.GONE);
		txt_integral.setVisibility(View.GONE);
		wait_lay.setVisibility(View.GONE);
		ll_zan_and_reward.setVisibility(View.GONE);
		tv_readcount.setVisibility(View.GONE);
		mZanNameText.setVisibility(View.GONE);
		mRewardImageLay.setVisibility(View.GONE);
		rl_to_anwser.setVisibility(View.VISIBLE);
		btn_answer.setVisibility(View.VISIBLE);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the answer screen closes this one; any other result leaves
        // the question shown.
        if(requestCode == CODE_FINLISH && resultCode == RESULT_OK) {
            finish();
        }
    }

	public static final String TAG = ToAnswerActivity.class.getSimpleName();


}
