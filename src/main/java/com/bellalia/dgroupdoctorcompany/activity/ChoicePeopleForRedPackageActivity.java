/*
 * Loads the chat group stored locally under the id passed as key_groupId and parses its groupUsers
 * JSON into a list of user entries. Tapping ll_choicepeople opens SelectPeopleActivity.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.AdapterChoicePeopleForRedPackage;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;

import java.util.ArrayList;
import java.util.List;

public class ChoicePeopleForRedPackageActivity extends BaseActivity {
    RelativeLayout ll_choicepeople;
    ArrayList<BaseSearch> listschoicePeople;
    AdapterChoicePeopleForRedPackage adapterChoicePeopleForRedPackage;
    CompanyContactDao contactDao;
    private ChatGroupDao dao;
    public String groupId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitychoicepeople);
		ll_choicepeople = (RelativeLayout) findViewById(R.id.ll_choicepeople);
		// The activity itself is the listener; onClick below passes the click to BaseActivity
		// first and then dispatches on the view id.
		ll_choicepeople.setOnClickListener(this);
		dao = new ChatGroupDao();
		listschoicePeople = new ArrayList<BaseSearch>();
		groupId = getIntent().getStringExtra("key_groupId");
		contactDao = new CompanyContactDao(this);
		init();
	}

	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_choicepeople:
			Intent intent=new Intent(ChoicePeopleForRedPackageActivity.this,SelectPeopleActivity.class);
			// Started without a request code, so nothing is returned to this screen.
			startActivity(intent);
			break;

		default:
			break;
		}
}
	
	public void init(){
		// Read from the local ChatGroupDao; setGroupInfo runs only when a row with this id exists.
		ChatGroupPo group = dao.queryForId(groupId);
		adapterChoicePeopleForRedPackage = new AdapterChoicePeopleForRedPackage(ChoicePeopleForRedPackageActivity.this, listschoicePeople);
		if (null!=group) {
			setGroupInfo(group);
		}
		
	}
	private void setGroupInfo(ChatGroupPo data) {
		if (data != null) {
			// fastjson maps each element of the groupUsers JSON array to a
			// GroupInfo2Bean.Data.UserInfo, and the result is null-checked before use.
			List<GroupInfo2Bean.Data.UserInfo> doctorList = JSON.parseArray(data.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
			if (null!=doctorList) doctorList.size();
			if (null!=doctorList && doctorList.size()>0) {
				for (int i = 0; i < doctorList.size(); i++) {
				}
			}
		}
	}
}
