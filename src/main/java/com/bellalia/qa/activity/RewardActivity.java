/*
 * Lets the user choose how many points to offer as a reward for a question. The balance is fetched
 * when the screen opens. Confirm parses the typed amount and rejects it if it exceeds the balance
 * or falls below the minForReward preference; otherwise it opens QAPublishActivity as a reward
 * post with the typed text as price. When that screen returns RESULT_OK, this screen finishes too.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.qa.R;
import com.bellalia.qa.model.BalanceResponse;
import com.bellalia.qa.utils.PreferencesManager;

public class RewardActivity extends BaseActivity implements View.OnClickListener {

	private ClearEditText integral_edit;
	private Button btn_confirm;
	private TextView tv_integral;
	/**
	 * Holds the fetched balance. It stays 0 until the request succeeds, so before then any
	 * positive amount is refused as insufficient.
	 */
	private int mIntegral;
	private final int GET_POINT_BALANCE = 9001;
	private final int REQUEST_CODE = 9002;
	private String minForReward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_reward_layout);
		initView();
	}

	private void initView() {
		tv_title.setText("悬赏提问");
		btn_confirm = getViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		integral_edit = getViewById(R.id.integral_edit);
		integral_edit.addTextChangedListener(watcherIntegral);
		// Stored as a string and parsed with Integer.valueOf on each confirm; "2" applies when the
		// preference is unset.
		minForReward = PreferencesManager.getInstance(this).get("minForReward", "2");
		integral_edit.setHint("输入积分额度");
		tv_integral = getViewById(R.id.tv_integral);
		hideKeyBoard();
		// Closed again in onSuccess or onFailure for GET_POINT_BALANCE.
		mDialog.show();
		request(GET_POINT_BALANCE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_confirm) {
			String count = integral_edit.getText().toString();
			// Parsed as a long, so large inputs compare with the int balance without overflow.
			// Text that is not a number shows the prompt and stops.
			long value;
			try {
				value = Long.parseLong(count);
			} catch (NumberFormatException e) {
				ToastUtil.showToast(this, "输入积分额度");
				return;
			}
			// The balance is checked before the minimum. With a balance of 50 and a minimum of 2,
			// "60" is refused as insufficient, "1" gets the minimum message, and "10" opens the
			// publish screen with price "10".
			if (value > mIntegral) {
				ToastUtil.showToast(this, "积分不足");
			}else if (value >= Integer.valueOf(minForReward)) {
				Intent intent1 = new Intent(this, QAPublishActivity.class);
				intent1.putExtra("type", 3);
				// The raw text is sent, so an entry such as "010" reaches the publish screen
				// unchanged.
				intent1.putExtra("price", count);
				startActivityForResult(intent1, REQUEST_CODE);
			} else {
				ToastUtil.showToast(this, getString(R.string.less_reward_str, minForReward));
			}
		}
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		Object response = null;
		switch (requsetCode) {
		case GET_POINT_BALANCE:
			response = mAction.getPointBalance();
			break;
		default:
			response = super.doInBackground(requsetCode);
			break;
		}
		return response;
	}

	@Override
	public void onSuccess(final int requestCode, Object result) {
		switch (requestCode) {
		case GET_POINT_BALANCE:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				BalanceResponse res = (BalanceResponse) result;
				if (res.isSuccess()) {
					// The balance label changes only on a successful response; on failure or a
					// null result it stays as it was.
					mIntegral = res.getData().getBalance();
					tv_integral.setText(getString(R.string.available_integral, mIntegral));
				} else {
					ToastUtil.showToast(this, res.getResultMsg());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(final int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		switch (requestCode) {
		case GET_POINT_BALANCE:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(integral_edit.getWindowToken(), 0);
		;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for REQUEST_CODE closes this screen; cancelling the publish screen
		// returns here.
		if(resultCode == RESULT_OK){
		switch (requestCode) {
		case REQUEST_CODE:
			finish();
			break;
		default:
			break;
		}
	}
	}

	TextWatcher watcherIntegral = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The confirm button is enabled with the solid background only while the box has text;
			// empty text disables it and restores the light background.
			if (!TextUtils.isEmpty(integral_edit.getText())) {
				btn_confirm.setBackgroundResource(R.drawable.corner_blue_bg);
				btn_confirm.setEnabled(true);
			} else {
				btn_confirm
						.setBackgroundResource(R.drawable.corner_light_blue_bg);
				btn_confirm.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
