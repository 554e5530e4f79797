/*
 * Shows one topic list that merges the user's followed labels with hot labels, and opens
 * TopicActivity for a tapped label. Loading is chained: getConcernData posts to the "my" endpoint,
 * and its success clears the list, adds the followed labels with the first one marked type 1, then
 * calls getHotData. The hot result appends labels not already in the list and marks the first one
 * added as type 2. The add flag, shared between responses, records whether a hot entry has been
 * marked. Pull-down and a QaEvent.REFRESH_HOT event both restart the chain, and responses are told
 * apart by their class.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.AdapterMyConcernAndHotTopic;
import com.bellalia.qa.model.MyBase;
import com.bellalia.qa.model.MyConcern;
import com.bellalia.qa.model.MyHot;
import com.bellalia.qa.model.MyHotTop;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.utils.UmengUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的话题
 */

public class MyConcernAndHotActivity extends BaseActivity implements AdapterView.OnItemClickListener , PullToRefreshBase.OnRefreshListener2<ListView>,HttpManager.OnHttpListener{
	protected PullToRefreshListView refreshlistview;
	AdapterMyConcernAndHotTopic adapter;
	List<MyBase.Data> lists;
	boolean add = false;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myconcernandhot);
		// Registration here is paired with unregister in onDestroy; EventBus delivers events to
		// onEventMainThread on the main thread.
		EventBus.getDefault().register(this);
		initView();
		setTitle("话题");
		UmengUtils.UmengEvent(this,"42100_mutual_community_moreTag");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
		refreshlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshlistview.setOnRefreshListener(this);
		// initData later replaces this listener with its own, so the activity's empty onItemClick
		// is not used.
		refreshlistview.setOnItemClickListener(this); 
	
		initData();

	}

	private void initData() {
		adapter = new AdapterMyConcernAndHotTopic(this);
		lists = new ArrayList<MyBase.Data>();
		adapter.setDataSet(lists);
		refreshlistview.setAdapter(adapter);
		refreshlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// List positions count one leading row before the data, so position 1 maps to
					// item 0 and position 0 is ignored.
					if(position>0) {
						MyBase.Data data = adapter.getItem(position - 1);
                           Intent intent = new Intent(MyConcernAndHotActivity.this, TopicActivity.class);
                           intent.putExtra("labelName", "#" + data.labelName + "#");
                           intent.putExtra("id", data.labelId);
                           startActivity(intent);
					}
			}
		});
		getConcernData();
	}

	private void getConcernData() {
		showDilog();
		String url = "qora/question/focus/labels/my";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token",UserInfo.getInstance(this).getSesstion());
		// A page size of 1000 fetches the whole list in one request; the list mode allows only
		// pull-down, so there is no paging.
		map.put("pageSize","1000");
		HttpManager<MyBase> manager = new HttpManager<>();
		manager.post(this, url, MyConcern.class, map, this, false, 1);
	}

	private void getHotData() {
		showDilog();
		String url = "qora/question/focus/labels/hot";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token",UserInfo.getInstance(this).getSesstion());
		map.put("pageSize","1000");
		HttpManager<MyBase> manager = new HttpManager<>();
		manager.post(this, url, MyHot.class, map, this, false, 1);
	}
	private void getHotTopData() {
		showDilog();
		String url = "qora/labels/listTop";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token",UserInfo.getInstance(this).getSesstion());
		HttpManager<MyBase> manager = new HttpManager<>();
		manager.post(this, url, MyHotTop.class, map, this, false, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stops the pull indicator after a fixed second, independent of when the request finishes.
		refreshlistview.postDelayed(new Runnable() {
			@Override
			public void run() {
                refreshlistview.onRefreshComplete();
			}
		},1000);
		getConcernData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onSuccess(Result response) {
		dismissDialog();
	   if(response instanceof MyConcern){
		   // Clearing the list and resetting add restarts the merge, so the hot list can mark its
		   // first entry again.
		   lists.clear();
		   add=false;
		   MyConcern myConcern = (MyConcern)response;
		   if(myConcern!=null){
				if(myConcern.data!=null&&myConcern.data.size()>0){
					myConcern.data.get(0).type = 1;
					lists.addAll(myConcern.data);
				}
		   }
		   adapter.notifyDataSetChanged();
		   getHotData();
	   }else if(response instanceof MyHot){
		   MyHot myHot = (MyHot)response;
		   if(myHot!=null&&myHot.data!=null){
			   for (int i = 0; i<myHot.data.size(); i++) {
                   // Skips hot labels already listed, using MyBase.Data equality. Example:
                   // followed [A, B] and hot [B, C, D] give A (type 1), B, C (type 2), D.
                   if(!lists.contains(myHot.data.get(i))) {
                   	   if(!add)
                       myHot.data.get(i).type = 2;
                       lists.add(myHot.data.get(i));
                       add = true;
                   }
               }
		   }
		   adapter.notifyDataSetChanged();
	   }else if(response instanceof MyHotTop ){
		   MyHotTop hotTop = (MyHotTop)response;
		   if(hotTop!=null&&hotTop.data!=null){
			   	for (int i = 0; i<hotTop.data.size(); i++) {
                   	 // No duplicate check here; with add already set, the getHotData call that
                   	 // follows marks nothing further.
                   	 if(!add)
                       hotTop.data.get(i).type = 2;
                       add = true;
                       // Copies id and name into labelId and labelName, which the click handler
                       // reads.
                       hotTop.data.get(i).labelId = hotTop.data.get(i).id;
                       hotTop.data.get(i).labelName = hotTop.data.get(i).name;
                       lists.add(hotTop.data.get(i));
               }
		   }
		   adapter.notifyDataSetChanged();
		   getHotData();
	   }
	}

	public void onEventMainThread(QaEvent event){
		if(event.what==QaEvent.REFRESH_HOT)
			getConcernData();

	}

	@Override
	public void onSuccess(ArrayList resultList) {

	}

	@Override
	public void onFailure(Exception e, String error, int requestTag) {
		// Only hides the dialog and keeps the list as it was, so a failed hot request leaves the
		// followed labels shown.
		dismissDialog();
	}
}
