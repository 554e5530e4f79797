/*
 * Shows one point record, identified by the "id" extra, with its source, signed value, reason,
 * creation time and optional order id. onCreate binds the views, reads the id and sends the single
 * request. onSuccess fills the fields or shows the server's message as a toast.
 */
package com.bellalia.qa.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.qa.R;
import com.bellalia.qa.action.InformationCenterAction;
import com.bellalia.qa.model.GetPointDetailResponse;

public class PointGetInfoActivity extends BaseActivity implements View.OnClickListener{
	private TextView back_btn,common_title_textView;
	private TextView mFrom,point_tv,reason,update_time,orderId;
	private LinearLayout orderId_layout;
	private TextView orderId_line;
	private String id;
	private static final int GET_POINT_INFO = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_getinfo);
		initView();
		// Read before the request, because doInBackground sends it.
		id = getIntent().getStringExtra("id");
		request(GET_POINT_INFO);
	}

	private void initView() {
		back_btn = (TextView) findViewById(R.id.back_btn);
		common_title_textView = (TextView) findViewById(R.id.common_title_textView);
		mFrom = (TextView) findViewById(R.id.mFrom);
		point_tv = (TextView) findViewById(R.id.point_tv);
		reason = (TextView) findViewById(R.id.reason);
		update_time = (TextView) findViewById(R.id.update_time);
		orderId = (TextView) findViewById(R.id.orderId);
		orderId_layout = (LinearLayout) findViewById(R.id.orderId_layout);
		orderId_line = (TextView) findViewById(R.id.orderId_line);
		common_title_textView.setText("积分详情");
		back_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_btn){
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		if(requsetCode == GET_POINT_INFO){
			return new InformationCenterAction(this).getPointDetail(id);
		}
		return super.doInBackground(requsetCode);
	}
	
	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		// The handler runs only for this request code and only when the result has the expected
		// response type.
		if(requestCode == GET_POINT_INFO && result != null && result instanceof GetPointDetailResponse){
			GetPointDetailResponse pointResponse = (GetPointDetailResponse)result;
			if(pointResponse.isSuccess()){
				mFrom.setText(pointResponse.getData().getSource());
				// The value arrives as a string and is parsed to choose the sign. "5" is shown as
				// "+5" and "0" as "+0", while "-3" already has its minus and is shown unchanged.
				if(Integer.parseInt(pointResponse.getData().getValue()) >= 0){
					point_tv.setText("+" + pointResponse.getData().getValue());
				}else{
					point_tv.setText(pointResponse.getData().getValue());
				}
				reason.setText(pointResponse.getData().getReason());
				// The creation time is unboxed from its Long before formatting.
				update_time.setText(TimeUtils.f_long_3_str(pointResponse.getData().getCreateTime().longValue()));
				// When the order id is empty or null, both the order row and its divider line are
				// hidden.
				if(!TextUtils.isEmpty(pointResponse.getData().getOrderId())){
					orderId.setText(pointResponse.getData().getOrderId());
				}else{
					orderId_layout.setVisibility(View.GONE);
					orderId_line.setVisibility(View.GONE);
				}
			}else{
				UIHelper.ToastMessage(PointGetInfoActivity.this, pointResponse.getResultMsg());
			}
		}
	}
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
	}
}
