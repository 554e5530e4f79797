/*
 * Shows the "我的" page, whose two rows open the received-replies and received-information screens,
 * plus a dot telling whether there are new messages. The message status is fetched again on every
 * onResume, so coming back from either screen refreshes the dot. The request runs through
 * doInBackground, and onSuccess sets the dot from the returned status.
 */
package com.bellalia.qa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.qa.R;
import com.bellalia.qa.action.InformationCenterAction;
import com.bellalia.qa.model.GetMsgReplyResult;

public class MeActivity extends BaseActivity implements View.OnClickListener{
	private TextView common_desc2;
	private  TextView common_title_textView;
	private TextView back_btn;
	private RelativeLayout reply_layout;
	private RelativeLayout information_layout;
	
	private ImageView dot_iv;
	
	/**
	 * Request code shared by onResume, doInBackground and onSuccess.
	 */
	private final static int GetMsgReply=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_me);
		 initView();
	}
	
	
	private void initView() {
		common_title_textView=(TextView) findViewById(R.id.common_title_textView);
		common_desc2=(TextView) findViewById(R.id.common_desc2);
		reply_layout=(RelativeLayout) findViewById(R.id.reply_layout);
		information_layout=(RelativeLayout) findViewById(R.id.information_layout);
		back_btn=(TextView) findViewById(R.id.back_btn);
		dot_iv=(ImageView) findViewById(R.id.dot_iv);
		
		common_desc2.setVisibility(View.GONE);
		common_title_textView.setText("我的");
		
		reply_layout.setOnClickListener(this);
		information_layout.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sent on each resume rather than once in onCreate, so messages read in a sub-screen are
		// reflected on return.
		request(GetMsgReply);// 消息提示
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.reply_layout){
			startActivity(new Intent(this, ReceivedReplyActivity.class));
		}else if(v.getId()==R.id.information_layout){
			startActivity(new Intent(this, ReceivedInformationActivity.class));
		}else if(v.getId()==R.id.back_btn){
			finish();
		}
	}
	
	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		switch (requestCode) {
		case GetMsgReply:
			// Any reply that is not a GetMsgReplyResult is ignored and leaves the dot as it was.
			if (result != null && result instanceof GetMsgReplyResult) {
				GetMsgReplyResult response = (GetMsgReplyResult) result;
				if (response.isSuccess()) {
					// Status 0 hides the dot; any other value, such as 1, shows it.
					if(response.getData().getStatus()==0){//0无1有
						dot_iv.setVisibility(View.GONE);
					}else{
						dot_iv.setVisibility(View.VISIBLE);
					}
				} else {
					UIHelper.ToastMessage(this, response.getResultMsg());
				}
			}
			break;
		}
	}
	
	@Override
	public void onFailure(int requestCode, int errorNo, Object result) {
		super.onFailure(requestCode, errorNo, result);
		
	}
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		switch (requsetCode) {
		case GetMsgReply:
			// Only GetMsgReply is handled here; other codes fall through to the base class.
			InformationCenterAction action=new InformationCenterAction(this);
			return action.getMsgReply();
		}
		return super.doInBackground(requsetCode);
	}

}
