/*
 * Edits the money levels of a red packet, each a RedPackageLevel with an amount and a percentage,
 * and returns the list when confirmed. The list comes from the "levels" extra or starts as one
 * blank level, and AdapterSentLevel shows it with an add-level footer. Each add, delete or amount
 * change the adapter reports through InterfaceRefresh reruns addOrDeleteData, which rewrites the
 * status label. The confirm button checks every row and requires the percentages to total 100
 * before returning the levels.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.AdapterSentLevel;
import com.bellalia.dgroupdoctorcompany.entity.RedPackageLevel;
import com.bellalia.dgroupdoctorcompany.entity.ShowView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 设置档次
 * 
 */
public class SentRedPackageLevelActivity extends BaseRedPackageActivity  {

	ListView listview;
	RelativeLayout btn_add_level;
	AdapterSentLevel adapterSentLevel;
	/**
	 * The adapter receives this same list, so levels added here appear after notifyDataSetChanged.
	 */
	ArrayList<RedPackageLevel> levels;
	/**
	 * Label text used when no level has both a nonzero amount and a nonzero percentage.
	 */
	public static final String notSetLever = "尚未设置有效档次";
	TextView btn_num_total; 
	private View activityRootView; 
	RelativeLayout rl_emptview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendredpackagelevel);
		setTitle("设置档次");
		listview = (ListView) findViewById(R.id.listview);
		btn_num_total = (TextView) findViewById(R.id.btn_num_total);
		rl_emptview= (RelativeLayout) findViewById(R.id.rl_emptview);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		View footerView = View.inflate(this, R.layout.footerredpackage,null);
		btn_add_level = (RelativeLayout) footerView.findViewById(R.id.btn_add_level);
		btn_add_level.setOnClickListener(this);
		
		levels = (ArrayList<RedPackageLevel>) getIntent().getSerializableExtra("levels");
		// A missing or empty extra still gives one blank row, so the editor opens with something
		// to fill in and the label starts at the not-set text.
		if(levels == null||levels.size()==0){
			levels = new ArrayList<RedPackageLevel>();
			RedPackageLevel level = new RedPackageLevel();
			levels.add(level);
			String new_level_num = "尚未设置有效档次";
			btn_num_total.setText(new_level_num);
			btn_num_total.setVisibility(View.VISIBLE);
		}else{
			
			addOrDeleteData();
		}
		adapterSentLevel = new AdapterSentLevel(levels, this, new InterfaceRefresh() {
			@Override
			public void deeteItem(RedPackageLevel level) {
				addOrDeleteData();
			}

			@Override
			public void addData(RedPackageLevel level) {
				addOrDeleteData();
			}

			@Override
			public void setMoney(RedPackageLevel level) {
				addOrDeleteData();
			}
		});
		
 
		listview.addFooterView(footerView);
		listview.setAdapter(adapterSentLevel);
		listview.setEmptyView(rl_emptview);
		
		
		View view= adapterSentLevel.getView(0, null, null);
		EditText editText = (EditText) view.findViewById(R.id.et_editallmoney);
	
		editText.requestFocus();
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true); 
	 
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // Posts a ShowView event on the default EventBus each time the screen resumes.
		 EventBus .getDefault().post(new  ShowView());
	}
	/**
	 * Chooses the label by precedence, with later checks overwriting earlier ones; for example
	 * percentages 30 and 70 with amounts set sum to 100 and give 已设置2个档次 in grey, while 30 and 60
	 * give the red text saying the sum is not 100%.
	 */
	public void addOrDeleteData() {
		boolean shownolevel = false;
		float le =0.0f;
		for (int i = 0; i < levels.size(); i++) {
			le += levels.get(i).percent;
			// shownolevel turns true once any level has both a percentage and an amount.
			if( levels.get(i).percent != 0 ){
				if(levels.get(i).money != 0){
					 shownolevel = true;
				}
				
			}
			 
		}

		String new_level_num = "已设置" + levels.size() + "个档次";
		
		btn_num_total.setTextColor(this.getResources().getColor( R.color.color_aaaaaa));
		// The float sum is compared exactly with 100.
		if(le!=100){
			new_level_num = "已设置" + levels.size() + "个档次，比例之和不等于100%";
			btn_num_total.setTextColor(this.getResources().getColor( R.color.red));
		}
		// With a single level the colour is reset to grey even when the sum text was chosen, and a
		// level without an amount or a percentage shows the not-set text.
		if(levels.size()==1){
			RedPackageLevel level = levels.get(0);
			if(level.money == 0 || level.percent ==0){
				new_level_num = notSetLever;
			}
			btn_num_total.setTextColor(this.getResources().getColor( R.color.color_aaaaaa));
		}
		// Without a fully filled level the not-set text overrides every earlier choice.
		if(!shownolevel){
			new_level_num = notSetLever;
			btn_num_total.setTextColor(this.getResources().getColor( R.color.color_aaaaaa));
		} 
		btn_num_total.setText(new_level_num);
		btn_num_total.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		 switch (view.getId()) {
		case R.id.btn_sure:
			Intent data = new Intent(this,PackAndSendRedPackageActivity.class);
			double percent = 0;
			for (int i = 0; i < levels.size(); i++) {
				// Each row is built afresh through the adapter's getView with no recycled view;
				// its two fields are only checked for emptiness, while the amounts and percentages
				// come from levels.
				View view2 = adapterSentLevel.getView(i, null, null);
				EditText et_editallmoney = (EditText)view2.findViewById(R.id.et_editallmoney);
				EditText et_percent = (EditText)view2.findViewById(R.id.et_percent);
				String m = et_editallmoney.getText().toString();
				String p = et_percent.getText().toString();
				
				if(TextUtils.isEmpty(m)||TextUtils.isEmpty(p)){
					ToastUtil.showToast(this, "请输入正确的金额或比例");
					return;
				}
				// An empty field or a zero amount in any row stops the confirm with a toast, and
				// nothing is returned.
				if(levels.get(i).money==0){
					ToastUtil.showToast(this, "金额不能为0");
					return;
				}
				
				
				percent += levels.get(i).percent ;
				
			}
			// Percentages are summed as a double and must equal exactly 100, so 50 plus 50 passes
			// while 50 plus 40 shows the toast.
			if(percent!=100){
				ToastUtil.showToast(this, "已设置"+levels.size()+"个档次，比例之和不等于100%");
				return;
			}
			
			// The edited list goes back to the caller as the "levels" extra.
			data.putExtra("levels", levels);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.btn_add_level:
			// At most 10 levels; with 10 already present the tap only shows a toast.
			if(levels.size() >=10){
				ToastUtil.showToast(this, "最多只能设置10个档次");
				return;
			}
			refreshdata() ;
			adapterSentLevel.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Appends a blank level and refreshes the label; the caller then notifies the adapter.
	 */
	public void refreshdata() {
		RedPackageLevel level = new RedPackageLevel();
		levels.add(level);
		addOrDeleteData();
	}

	/**
	 * Callbacks through which the adapter reports a deleted, added or repriced level; all three
	 * implementations here rerun addOrDeleteData.
	 */
	public interface InterfaceRefresh {
		public void deeteItem(RedPackageLevel level);

		public void addData(RedPackageLevel level);

		public void setMoney(RedPackageLevel level);
	}
}
