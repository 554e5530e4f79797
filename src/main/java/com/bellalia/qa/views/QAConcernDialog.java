/*
 * Bottom-anchored dialog of follow options that turns taps into integer codes for a refreshData
 * callback. setName stores the MyFollow state and sets the labels. onClick reads that state to
 * pick a code and then always dismisses.
 */
package com.bellalia.qa.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.qa.R;
import com.bellalia.qa.model.MyFollow;

public class QAConcernDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	TextView tv_accept, tv_myconcernname;
	public MyFollow state;
	/**
	 * Receives 0 or 1 from the cancel row and 2 or 3 from the update row.
	 */
	refreshData data;

	public interface refreshData {
		void refreshData(int concern);

	}

	public QAConcernDialog(Context context,refreshData data) {
		super(context, R.style.AlertActivity_AlertStyle);
		this.mContext = context;
		this.data = data;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metric = new DisplayMetrics();
		// The metrics stay zero unless the context is an Activity.
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		}
		setContentView(R.layout.layout_qa_concern_dialog);
		findViewById(R.id.ll_myconcern).setOnClickListener(this);
		findViewById(R.id.ll_notupdate).setOnClickListener(this);
		findViewById(R.id.ll_cancelconcel).setOnClickListener(this);
		findViewById(R.id.ll_concel).setOnClickListener(this);
		tv_accept = (TextView)findViewById(R.id.tv_accept);
		tv_myconcernname = (TextView)findViewById(R.id.tv_myconcernname);
		
		// The window sits at the bottom; after the final setLayout it spans the full width and
		// wraps its content height.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = metric.heightPixels* 2 / 5;
		window.setAttributes(lp);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void setName(String name,MyFollow state){
		// Labels are set only after onCreate has bound the views, but the state is stored either
		// way. A null name shows as the text null.
		if(tv_myconcernname != null)
			tv_myconcernname.setText(""+name);
		this.state = state;
		if(tv_accept != null){
			// A null state gets the same stop-receiving label as a follow with inform on.
			if(this.state ==null || this.state.data.inform)
				tv_accept.setText("不再接收 TA 的更新信息");
			else
				tv_accept.setText("接收 TA 的更新消息");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_notupdate) {
			// Example: with inform true the code is 3, and with inform false it is 2. Without
			// state or data nothing is sent.
			if(state != null && state.data != null){
				if(!state.data.inform)
					data.refreshData(2);
				else
					data.refreshData(3);
			}
		} else if (id == R.id.ll_cancelconcel) {
			if(state != null && state.data != null){
				// A followed state sends 0, otherwise 1.
				if (state.data.followed)
					data.refreshData(0);
				else
					data.refreshData(1);
			}
		}
		// Runs for every click, so the two rows with no branch only close the dialog.
		dismiss();
	}


}
