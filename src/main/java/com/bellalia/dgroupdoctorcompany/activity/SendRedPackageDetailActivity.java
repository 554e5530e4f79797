/*
 * Shows the details of an existing red packet passed in as the "pageData" extra: its title, how
 * many people were chosen, the update time and a summary of its money levels. The level field
 * holds a JSON array that Gson decodes into MoneyLevels. The summary pairs the number of levels
 * with the total money. Clicks and HTTP callbacks carry no logic here, and onDestroy empties the
 * static selection list of ChoicePeopleDepForRedPackageActivity.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.MoneyLevels;
import com.bellalia.dgroupdoctorcompany.entity.RedPackageLevel;
import com.bellalia.dgroupdoctorcompany.entity.SendRedPackage;
import com.bellalia.dgroupdoctorcompany.utils.MoneyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发包
 * 
 */
public class SendRedPackageDetailActivity extends BaseRedPackageActivity implements HttpManager.OnHttpListener {

	RelativeLayout rl_choicepeople;
	/**
	 * Starts empty, so without level JSON the summary falls to the blank branch; Gson replaces it
	 * when JSON is present.
	 */
	ArrayList<MoneyLevels> lists = new ArrayList<MoneyLevels>();
	double alltotalMoney;
	TextView tv_levels;
	int selectPeoplesize;
	CompanyContactDao dao;
	TextView tv_time;
	TextView tv_titledes;
	TextView tv_total_people;
	TextView tv_totalmoney;
	String level = "";
	String msg = "";
	ArrayList<RedPackageLevel> levels;
	HashMap<String, String> userIdMaps = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = View.inflate(this, R.layout.activity_send_packagedetail, null);
		setContentView(layout);
		setTitle("包红包");
		setTitleBarColor(R.color.red);
		findViewById(R.id.rl_choicepeople).setOnClickListener(this);
		findViewById(R.id.rl_totalmoney).setOnClickListener(this);
		findViewById(R.id.btn_packfirst).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		levels = new ArrayList<RedPackageLevel>();
		tv_levels = (TextView) findViewById(R.id.tv_levels);
		tv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
		tv_total_people = (TextView) findViewById(R.id.tv_total_people);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_titledes = (TextView) findViewById(R.id.tv_titledes);
		dao = new CompanyContactDao(this);
		Intent intent = getIntent();
		SendRedPackage.Data.PageData pageData = (SendRedPackage.Data.PageData) intent.getSerializableExtra("pageData");
		// Without pageData every view keeps its layout default and the title stays 包红包.
		if (pageData != null) {
			setTitle(pageData.title);
			tv_total_people.setText("已选" + pageData.totalUser + "人");

			tv_time.setText(TimeUtils.getTimedes(pageData.updatorDate));
			tv_titledes.setText(pageData.title);
			level = pageData.level;
			if(!TextUtils.isEmpty(level)){
				Gson gson = new Gson();
				// A JSON literal null makes Gson return null, which is why the check below tests
				// lists for null as well as for size.
				lists = gson.fromJson(level, new TypeToken<List<MoneyLevels>>() {}.getType());
			}
			
			// For example three decoded levels show "3档,共" followed by the total from
			// MoneyUtils.getMoney and "元".
			if (lists != null && lists.size() > 0) {
				String moneys = MoneyUtils.getMoney(pageData.totalMoney);
				tv_levels.setText(lists.size() + "档" + "," + "共" + moneys + "元");
			} else {
				tv_levels.setText("");
			}
		}

	}

	/**
	 * The four click listeners set in onCreate all land here and are passed straight to the base
	 * class.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onSuccess(Result result) {

	}

	@Override
	public void onSuccess(ArrayList result) {

	}

	@Override
	public void onFailure(Exception e, String msg, int errorNo) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// listsHorizon is static and belongs to the people-choosing screen, so it is emptied here
		// so that the selection does not outlive this screen.
		if (ChoicePeopleDepForRedPackageActivity.listsHorizon != null) {
			ChoicePeopleDepForRedPackageActivity.listsHorizon.clear();
		}

	}

}
