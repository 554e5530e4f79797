/*
 * Adapts the parent doctor search for visits by hiding its add-friend controls and turning the
 * guider row into an invite entry. Keyword searches are posted with the session token and
 * hospitId. The response comes back to onSuccess here, which re-shows the guider row and the
 * adapter's add view.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.entity.SearchDoctorListsEntity;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

import java.util.HashMap;

public class SearchDoctorForVisitActivity extends SearchDoctorActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//控件的隐藏与显示
		tv_add1.setVisibility(View.GONE);
		tv_add2.setText("没有找到?邀请医生");
		rl_adddoctor_guider.setBackgroundColor(Color.parseColor("#20ffad42"));
		btn_add_doctorfriend.setVisibility(View.GONE);
	}

	@Override
	public void getSearchResult(String search) {
		// Null or empty input sends no request and leaves searchText unchanged.
		if(!TextUtils.isEmpty(search)){
			searchText = search;
			HashMap<String,String> maps = new HashMap<String,String>();
			maps.put("access_token", UserInfo.getInstance(this).getSesstion());
			maps.put("hospitalId", hospitId);
			maps.put("keyword", search);
			// Passing this activity as the callback sends the response to onSuccess below.
			new HttpManager<SearchDoctorListsEntity>().post(this, Constants.GETDOCTOR, SearchDoctorListsEntity.class,  maps, this, false, 1);
			showLoadingDialog();
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.rl_adddoctor_guider){
			Intent intent = new Intent(this,InviteDoctorActivity.class);
			intent.putExtra("showsearch", "showsearch");
			intent.putExtra("bizType", 1);
			startActivityForResult(intent,101);
		}else if(v.getId() ==R.id.tv_search){
			//取消
			finish();
		}else if(v.getId() ==R.id.btn_clear){
			// Clears the stored records for recordType and the current selections, then hides the
			// history row and refreshes the list.
			searchRecordsDao.clearAll(recordType);
			doctorsSelect.clear();
			rl_history.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onSuccess(Result response) {
		// The parent handles the result first, so the visibility set below overrides any it set.
		super.onSuccess(response);
		btn_add_doctorfriend.setVisibility(View.GONE);
		rl_adddoctor_guider.setVisibility(View.VISIBLE);
		if(adapter!=null){
			adapter.showAddView();
		}
	}

}
