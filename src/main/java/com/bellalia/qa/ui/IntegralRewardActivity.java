/*
 * Lets the user reward a reply's author with points, either by tapping a preset package in a grid
 * or by typing an amount. An intent extra decides which of two reply models supplies the name, org
 * and avatar shown, and the id sent with the reward. On start it requests the preset packages and
 * the balance. Confirm sends REWARD_REPLY, and on success a dialog shows for two seconds before
 * the page closes with RESULT_OK. Grid taps and the edit box share mCount and isSelect, and a
 * choice from one source clears the other.
 */
package com.bellalia.qa.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.CircleImageView;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.qa.R;
import com.bellalia.qa.action.InformationCenterAction;
import com.bellalia.qa.adapter.IntegralPackageAdapter;
import com.bellalia.qa.model.GetBalanceResponse;
import com.bellalia.qa.model.GetConfigPointResponse;
import com.bellalia.qa.model.ReplyDetailResult;
import com.bellalia.qa.model.ReplyListResult;
import com.bellalia.qa.model.RewardReplyResponse;
import com.bellalia.qa.widget.CustomRewardDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Arrays;

/**
 * 积分打赏页面
 *
 */
public class IntegralRewardActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set only when mFrom is empty; otherwise resultData holds the reward target, and each later
	 * use repeats the same mFrom test to pick one.
	 */
	private ReplyListResult.Data.PageData data;
	private ReplyDetailResult.Data  resultData;
	/**
	 * Amount to send: the tapped package's value or the typed text, whichever came last.
	 */
	private String mCount;
	private IntegralPackageAdapter mAdapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();  
	
	private TextView back_btn;
	private  TextView common_title_textView;
	private CircleImageView user_avater;
	private TextView user_title;
	private TextView user_name;
	private NoScrollerGridView integral_gridview;
	private ClearEditText integral_edit;
	private Button btn_confirm;
	private TextView tv_integral;

	private DisplayImageOptions options; 

	/**
	 * Request codes handed to request() and matched again in doInBackground and onSuccess.
	 */
	private static final int GET_CONFIG_POINT = 1;
	private static final int REWARD_REPLY = 2;
	private static final int GET_BALANCE = 3;
	private TextView common_desc;
	private String mFrom;
	/**
	 * True while the amount came from a grid tap, so emptying the edit box keeps confirm enabled.
	 */
	private boolean isSelect;
	/**
	 * Holds the delayed close after a successful reward; onDestroy clears it.
	 */
	private Handler mRewardHandler = new Handler();
	private CustomRewardDialog mRewardDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icl_activity_integral_reward);
		mFrom=getIntent().getStringExtra("mFrom");
		if(TextUtils.isEmpty(mFrom)){
			data = (ReplyListResult.Data.PageData) getIntent().getSerializableExtra("REWARD_USER");
		}else{
			resultData=(ReplyDetailResult.Data) getIntent().getSerializableExtra("REWARD_USER");
		}
		// initConfiguration must run before initView, since initView passes options to
		// displayImage; getData runs last so replies find the adapter and balance view already set
		// up.
		initConfiguration();
		initView();
		getData();
	}
	
	private void initView() {
		back_btn =(TextView) findViewById(R.id.back_btn);
		common_title_textView =(TextView) findViewById(R.id.common_title_textView);
		user_avater =(CircleImageView) findViewById(R.id.user_avater);
		user_title =(TextView) findViewById(R.id.user_title);
		user_name =(TextView) findViewById(R.id.user_name);
		integral_gridview=(NoScrollerGridView) findViewById(R.id.integral_gridview);
		integral_edit=(ClearEditText) findViewById(R.id.integral_edit);
		btn_confirm=(Button) findViewById(R.id.btn_confirm);
		tv_integral=(TextView) findViewById(R.id.tv_integral);
		btn_confirm.setOnClickListener(this);
		
		common_title_textView.setText("积分打赏");
		common_desc = (TextView) findViewById(R.id.common_desc2);
		common_desc.setVisibility(View.GONE);
		
		integral_edit.addTextChangedListener(watcherIntegral);
		back_btn.setOnClickListener(this);
		
		if(TextUtils.isEmpty(mFrom)){
			user_name.setText(data.getUserName());
			user_title.setText(data.getOrgName());
			imageLoader.displayImage(data.getHeadUrl(), user_avater, options);
		}else{
			user_name.setText(resultData.getUserName());
			user_title.setText(resultData.getOrgName());
			imageLoader.displayImage(resultData.getHeadUrl(), user_avater, options);
		}
		
		mAdapter=new IntegralPackageAdapter(this);
		integral_gridview.setAdapter(mAdapter);
		integral_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing the box fires watcherIntegral with empty text, which leaves mCount
				// untouched, so the tapped value set below is not overwritten.
				integral_edit.setText("");
				mAdapter.setSeclection(position);
				mAdapter.notifyDataSetChanged();
				// Only rows carrying the adapter's ViewHolder supply a value; other views only
				// move the highlight.
				if(view.getTag() instanceof IntegralPackageAdapter.ViewHolder){
					IntegralPackageAdapter.ViewHolder viewHolder=(IntegralPackageAdapter.ViewHolder) view.getTag();
					mCount=viewHolder.integral;
					btn_confirm.setBackgroundResource(R.drawable.icl_corner_blue_bg);
					btn_confirm.setEnabled(true);
					isSelect=true;
				}
			}
		});
		hideKeyBoard();
	}

	private void initConfiguration() {
		// Avatars use a 360-pixel corner radius and show the default head image while loading, on
		// an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisc(true)
			    .resetViewBeforeLoading(true)
		        .displayer(new RoundedBitmapDisplayer(360))
				.showImageForEmptyUri(R.drawable.ic_default_head)
				.showImageOnFail(R.drawable.ic_default_head)
				.showImageOnLoading(R.drawable.ic_default_head).build();
	}
	
	private void getData() {
		// The two requests are independent; onSuccess handles each reply by its code, in whatever
		// order they arrive.
		request(GET_CONFIG_POINT);
		request(GET_BALANCE);
	}
	
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		InformationCenterAction action = new InformationCenterAction(this);
		switch (requsetCode) {
		case GET_CONFIG_POINT:
			return action.getConfigPoint();
		case REWARD_REPLY://打赏
			if(TextUtils.isEmpty(mFrom)){
				// The id comes from whichever reply model the intent supplied, paired with the
				// current mCount.
				return action.rewardReply(data.getId(), mCount,"2");
			}else{
				return action.rewardReply(resultData.getId(), mCount,"2");
			}
		case GET_BALANCE:
			return action.getBalance();
		}
		return super.doInBackground(requsetCode);
	}
	
	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case REWARD_REPLY:
			if (result instanceof RewardReplyResponse) {
				RewardReplyResponse response=(RewardReplyResponse) result;
				if (response.isSuccess()) {
					UIHelper.ToastMessage(this, "打赏成功");
					
					// The dialog stays up for 2000 ms before the runnable dismisses it, sets
					// RESULT_OK and finishes, so a caller sees RESULT_OK only after a successful
					// reward.
					final CustomRewardDialog dialog=new CustomRewardDialog.Builder(this).create();
					dialog.show();
					mRewardDialog = dialog;
					mRewardHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							dialog.dismiss();
							setResult(RESULT_OK);
							finish();
						}
					}, 2000);
				} else {
					UIHelper.ToastMessage(this, response.getResultMsg());
				}
			}
			break;
		case GET_CONFIG_POINT:
			if (result instanceof GetConfigPointResponse) {
				GetConfigPointResponse response = (GetConfigPointResponse) result;
				if (response.isSuccess()) {
					if (response.getData() != null && response.getData().size() > 0) {
						// Only the first config entry's values become grid items; null or empty
						// data leaves the grid as it was.
						mAdapter.setDataSet(Arrays.asList(response.getData().get(0).getValues()));
						mAdapter.notifyDataSetChanged();
					}
				} else {
					UIHelper.ToastMessage(this, response.getResultMsg());
				}
			}
			break;
		case GET_BALANCE:
			if (result instanceof GetBalanceResponse) {
				GetBalanceResponse response = (GetBalanceResponse) result;
				if (response.isSuccess()) {
					// For a balance of 120 this shows "可用120积分".
					tv_integral.setText("可用"+response.getData().getBalance()+"积分");
				} else {
					UIHelper.ToastMessage(this, response.getResultMsg());
				}
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back_btn){
			finish();
		}else if(v.getId()==R.id.btn_confirm){
		    // An empty box with an empty mCount asks for a choice. Typed text made only of zeros,
		    // such as "0" or "000", is refused. Any other typed text, or a grid pick with an empty
		    // box, is sent.
		    if(TextUtils.isEmpty(integral_edit.getText().toString()) && mCount.equals("")){
		    	ToastUtil.showToast(this, "请选择打赏积分");
		    }else if(!TextUtils.isEmpty(integral_edit.getText().toString()) && integral_edit.getText().toString().matches("0+")){
		    	ToastUtil.showToast(this, "请输入≥1积分");
		    } else{
		    	request(REWARD_REPLY);
		    }
		}
	}
	
	TextWatcher watcherIntegral = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
          // Any typed text replaces the grid choice: the selection is cleared with -1, mCount
          // becomes the text and isSelect turns false. When the box empties, confirm stays enabled
          // only if the amount came from a tap.
          String integral_str=integral_edit.getText().toString();
          if(!TextUtils.isEmpty(integral_str)){
        	  btn_confirm.setBackgroundResource(R.drawable.icl_corner_blue_bg);
		      btn_confirm.setEnabled(true);
		      mAdapter.setSeclection(-1);
	    	  mAdapter.notifyDataSetChanged();
		      mCount=integral_str;
		      isSelect=false;
          }else{
        	  if(!isSelect){
        		  btn_confirm.setBackgroundResource(R.drawable.icl_corner_light_blue_bg);
			      btn_confirm.setEnabled(false);
        	  }else{
        		  btn_confirm.setBackgroundResource(R.drawable.icl_corner_blue_bg);
        		  btn_confirm.setEnabled(true);
        	  }
          }
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	@Override
	protected void onDestroy() {
		// Dropping the pending runnable keeps it from dismissing the dialog and finishing an
		// already destroyed activity; the dialog is then closed here instead.
		mRewardHandler.removeCallbacksAndMessages(null);
		if (mRewardDialog != null && mRewardDialog.isShowing()) {
			mRewardDialog.dismiss();
		}
		super.onDestroy();
	}
	
	private void hideKeyBoard(){	
		// Runs at the end of initView, so the page opens with the edit box unfocused and the soft
		// keyboard hidden.
		integral_edit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(integral_edit.getWindowToken(), 0);
	}
}
