/*
 * Shows a screen for asking one member a question with a point reward, filled from the
 * CreaterModel passed in the "userModel" extra. On start it shows a dialog, fetches the user's
 * point balance and, when the cached "seeAnswer" value is "0", also fetches point configuration;
 * the results arrive in onSuccess keyed by the same request codes. The confirm button checks the
 * entered reward against minForAsk and the fetched balance, then opens QAPublishActivity. The
 * activity stays registered on EventBus from onCreate to onDestroy, so a QaEvent of TYPE_FINISH
 * closes it.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.qa.R;
import com.bellalia.qa.model.BalanceResponse;
import com.bellalia.qa.model.ConfigPointModel;
import com.bellalia.qa.model.ConfigPointsResponse;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.utils.PreferencesManager;
import com.bellalia.qa.views.CircleImageView;

import de.greenrobot.event.EventBus;

public class AskActivity extends BaseActivity implements View.OnClickListener {
	public ImageView icon_manage;
	private Button btn_confirm;
	private ClearEditText integral_edit;
	private CreaterModel mCreator;
	private CircleImageView user_avater;
	private TextView user_name;
	private TextView user_title;
	private String mTitle;
	private TextView tv_integral;
	private TextView desp;
	private CheckBox isopen;
	private String minForAsk;
	/**
	 * Request codes used by request(), doInBackground and onSuccess/onFailure; they must stay
	 * distinct so each switch routes the right response.
	 */
	private final int GET_POINT_BALANCE = 9001;
	private final int GET_CONFIG_POINTS = 7001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_ask_layout);
		initView();
		// Registration is what lets onEventMainThread receive QaEvent; onDestroy undoes it.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		icon_manage = (ImageView) getViewById(R.id.icon_manage);
		btn_confirm = (Button) getViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		integral_edit = (ClearEditText) getViewById(R.id.integral_edit);
		integral_edit.addTextChangedListener(watcherIntegral);
		// Every later use of mCreator dereferences it, so callers must supply this extra.
		mCreator = (CreaterModel) getIntent().getSerializableExtra("userModel");
		user_avater = (CircleImageView) getViewById(R.id.user_avater);
		user_name = (TextView) getViewById(R.id.user_name);
		user_title = (TextView) getViewById(R.id.user_title);
		tv_integral = (TextView) getViewById(R.id.tv_integral);
		desp = (TextView) getViewById(R.id.desp);
		int default_id = R.drawable.icon_default_head;
		ImageUtils.showHeadPic(user_avater, mCreator.getHeadPic());
		CommonUtils.showIcon(icon_manage, mCreator.getBizRoleCode());
		user_name.setText(mCreator.getUsername());
		String des = "";
		// Builds the subtitle from organisation and title: org "Sales" with title "Lead" gives
		// "Sales-Lead", only one of them gives that one alone, neither gives an empty string.
		if (TextUtils.isEmpty(mCreator.getTitle())) {
			if (!TextUtils.isEmpty(mCreator.getOrgName())) {
				des = mCreator.getOrgName();
			}
		} else {
			if (!TextUtils.isEmpty(mCreator.getOrgName())) {
				des = mCreator.getOrgName() + "-" + mCreator.getTitle();
			} else {
				des = mCreator.getTitle();
			}
		}
		user_title.setText(des);
		mTitle = getString(R.string.ask_to_member, mCreator.getUsername());
		tv_title.setText(mTitle);
		// Cached minimum reward, default "2"; a config response can replace both the field and the
		// cache.
		minForAsk = PreferencesManager.getInstance(this).get("minForAsk", "2");
		integral_edit.setHint(R.string.min_reward_str_new);
		String seeAnswer = PreferencesManager.getInstance(this).get("seeAnswer",
				"0");
		desp.setText(getString(R.string.ask_integral_desp, seeAnswer));
		isopen = (CheckBox) getViewById(R.id.isopen);
		mDialog.show();
		// With "0" as the default, a missing cached value also triggers the config fetch.
		if (seeAnswer.equals("0")) {
			request(GET_CONFIG_POINTS);
		}
		user_avater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (mCreator != null) {
                	if(mCreator!=null){
               			if(QAHomeActivity.callBackInterface!=null){
               				QAHomeActivity.callBackInterface.callColleagueDetail(mCreator.getUserId(),mCreator.getHeadPic());
               			}
               			
                	}
                }	
			}
		});
		user_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if (mCreator != null) {
		                	if(mCreator!=null){
		               			if(QAHomeActivity.callBackInterface!=null){
		               				QAHomeActivity.callBackInterface.callColleagueDetail(mCreator.getUserId(),mCreator.getHeadPic());
		               			}
		               			
		                	}
		                }
			}
		});
		// The balance request is always sent, so mIntegral is filled on every visit.
		request(GET_POINT_BALANCE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_confirm) {
			String count = integral_edit.getText().toString();
			// Empty, non-numeric or out-of-int-range input makes the click silently do nothing.
			try {
				Integer.parseInt(count);
			} catch (NumberFormatException e) {
				return;
			}
			// Example: minForAsk "2", input "5", balance 3 gives 5 >= 2 but 5 > 3, so the
			// insufficient-points toast is shown. Before the balance arrives mIntegral is 0, so
			// any positive reward is rejected.
			if (Integer.valueOf(count) >= Integer.valueOf(minForAsk)) {
				if (Integer.valueOf(count) > mIntegral) {
					ToastUtil.showToast(this, "您的积分不足");
				} else {
					Intent intent = new Intent(this, QAPublishActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("title", mTitle);
					intent.putExtra("price", count);
					intent.putExtra("userId", mCreator.getUserId());
					// The publish screen receives 1 when the box is checked and 2 otherwise.
					if (isopen.isChecked()) {
						intent.putExtra("secret", 1);
					} else {
						intent.putExtra("secret", 2);
					}
					startActivity(intent);
				}
			} else {
				ToastUtil.showToast(this,
						getString(R.string.less_reward_str, minForAsk));
			}
		}
	}
   private  String mType = "2";
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		switch (requsetCode) {
		case GET_CONFIG_POINTS:
			return mAction.getConfigPoints();
		case GET_POINT_BALANCE:
			return mAction.getPointBalance();
		default:
			break;

		}
		return super.doInBackground(requsetCode);
	}

	/**
	 * Available points; stays 0 until a successful balance response.
	 */
	private int mIntegral = 0;

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case GET_CONFIG_POINTS:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				ConfigPointsResponse res = (ConfigPointsResponse) result;
				if (res.isSuccess()) {
					// Entries are matched by exact name, and several names are only cached for
					// other screens. Only "minForAsk" and "seeAnswer" also change this screen's
					// state.
					for (int i = 0; i < res.getData().size(); i++) {
						ConfigPointModel model = res.getData().get(i);
						if (model.getName().equals("minForAsk")) {
							// Updating the field as well as the cache makes the next confirm use
							// the new minimum.
							minForAsk = model.getValue();
							PreferencesManager.getInstance(this).put(
									"minForAsk", model.getValue());
						}
						if (model.getName().equals("minForReward")) {
							PreferencesManager.getInstance(this).put(
									"minForReward", model.getValue());
						}
						if (model.getName().equals("minForPlay")) {
							PreferencesManager.getInstance(this).put(
									"minForPlay", model.getValue());
						}
						if (model.getName().equals("seeAnswer")) {
							PreferencesManager.getInstance(this).put(
									"seeAnswer", model.getValue());
							desp.setText(getString(R.string.ask_integral_desp,
									model.getValue()));
						}
						if (model.getName().equals("plays")) {
							PreferencesManager.getInstance(this).put("plays",
									CommonUtils.listToString(model.getValues()));
						}

					}
					
				}
			}
			break;
		case GET_POINT_BALANCE:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				BalanceResponse res = (BalanceResponse) result;
				if (res.isSuccess()) {
					// The same value drives both the confirm check and the displayed balance.
					mIntegral = res.getData().getBalance();
					tv_integral.setText(getString(R.string.available_integral,
							mIntegral + ""));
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
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		switch (requestCode) {
		// Only a failed balance request dismisses the dialog here; a failed config request does
		// not.
		case GET_POINT_BALANCE:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Keeps the confirm button disabled and lightly styled while the field is empty. Numeric
	 * validity is checked only on click.
	 */
	TextWatcher watcherIntegral = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(integral_edit.getText()) ) {
				btn_confirm.setBackgroundResource(R.drawable.corner_blue_bg);
				btn_confirm.setEnabled(true);
			} else {
				btn_confirm.setBackgroundResource(R.drawable.corner_light_blue_bg);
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

	/**
	 * EventBus calls this on the main thread because of the method name; other event types are
	 * ignored.
	 */
	public void onEventMainThread(QaEvent event) {
		if (event.getWhat() == QaEvent.TYPE_FINISH) {
			finish();
		}
	}
}
