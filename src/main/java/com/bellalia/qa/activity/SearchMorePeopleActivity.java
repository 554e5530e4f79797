/*
 * Lists further people matching a search string in a pull-to-refresh list, and hands a colleague's
 * details on when a row is tapped. onCreate reads the searchStr extra before initView, since both
 * the adapter and every request use it. initData then shows the dialog and loads page 0. Pull-down
 * resets pageIndex to 0, while pull-up reuses the pageIndex that the last success set from the
 * server's reply. onSuccess replaces, extends or empties the adapter depending on the page and its
 * contents.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.SearchPeopleAdapter;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.model.SearchMorePeopleResponse;
import com.bellalia.qa.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class SearchMorePeopleActivity extends BaseActivity implements
    PullToRefreshBase.OnRefreshListener2<ListView> {

  private PullToRefreshListView listView;
  private SearchPeopleAdapter adapter;
  private final int GET_SEARCH_MORE_PEOPLE = 1001;
  /**
   * Starts as an empty string, so a missing searchStr extra still sends a non-null search term.
   */
  private String searchStr = "";
  
  /**
   * Next page to request. onSuccess sets it from the server's page index; pull-up does not
   * increment it.
   */
  private int pageIndex = 0; 
  private int pageSize = 20;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qa_invitatation_layout);
    Intent intent = getIntent();
    if (intent.hasExtra("searchStr")) {
    	searchStr = intent.getStringExtra("searchStr");
    }
    initView();
    initData();
  }

  private void initView() {
	  setTitle(this.getResources().getString(R.string.search_more_people));
	  
	  listView = (PullToRefreshListView) getViewById(R.id.listview);
	  adapter = new SearchPeopleAdapter(this,searchStr);
	  listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
	          .getInstance(), true, true));
	  listView.setMode(PullToRefreshBase.Mode.BOTH);
	  listView.setOnRefreshListener(this);
	  listView.setAdapter(adapter);
	
	  NoDataView.setViewData(this,listView);
	  listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
	      @Override
	      public void onItemClick(AdapterView<?> parent, View view, int position,
	              long id) {
	          // A tap passes the user id and head picture to QAHomeActivity's static callback. A
	          // row with no user id, or no registered callback, does nothing.
	          CreaterModel info = (CreaterModel) parent.getAdapter().getItem(position);
	          if (info != null && !TextUtils.isEmpty(info.getUserId())) {
                  if (QAHomeActivity.callBackInterface != null) {
                    QAHomeActivity.callBackInterface.callColleagueDetail(info.getUserId(),info.getHeadPic());
                  }
	          }
	      }
	  });
  }
  
  private void initData() {
	  showDialog();
	  refreshData();
  }
  
  private void refreshData() {
    // Back to the first page, so onSuccess clears the list before adding the results.
    pageIndex = 0;
	loadList();
  }
  
  private void showDialog() {
      // Only shows a dialog that exists and is not already showing.
      if(mDialog != null && !mDialog.isShowing()){
          mDialog.show();
      }
  }

  private void loadList() {
    request(GET_SEARCH_MORE_PEOPLE);
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    refreshData();
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // No increment here, because pageIndex already points at the next page after the last success.
    loadList();
  }

  @Override
  public Object doInBackground(int requsetCode) throws HttpException {
    switch (requsetCode) {
      case GET_SEARCH_MORE_PEOPLE:
        return mAction.getQASearchMorePeople(searchStr,pageIndex,pageSize);
      default:
        break;
    }
    return super.doInBackground(requsetCode);
  }

  @Override
  public void onSuccess(int requestCode, Object result) {
    super.onSuccess(requestCode, result);
    dismissDialog();
    switch (requestCode) {
      case GET_SEARCH_MORE_PEOPLE:
        // Called first so the pull indicator ends even on the early return below.
        listView.onRefreshComplete();
        if (result != null) {
          SearchMorePeopleResponse res = (SearchMorePeopleResponse) result;
          if (res.isSuccess()) {
        	  // A missing or empty page after the first shows a no-more-data toast; on page 0 it
        	  // empties the list instead. In both cases pageIndex stays unchanged and the method
        	  // returns.
        	  if (res.getData() == null || res.getData().getPageData() == null
        	          || res.getData().getPageData().isEmpty()) {
        			if (pageIndex != 0) {
        				ToastUtil.showToast(this, this.getResources().getString(R.string.no_more_data));
        			}
        			if (pageIndex == 0 && adapter != null) {
    	                adapter.removeAll();
    	                adapter.notifyDataSetChanged();
    	            }
        			return;
        	  }
    	      // A non-empty first page replaces the current rows; later pages are appended.
    	      if (pageIndex == 0 && adapter != null) {
    	            adapter.removeAll();
    	      }
        	  adapter.addData(res.getData().getPageData());
    	      adapter.notifyDataSetChanged();
    	      // The server's own page index plus one becomes the next request. For example, a
    	      // reply for page 0 sets pageIndex to 1.
    	      pageIndex = res.getData().getPageIndex() + 1;
          } else {
            ToastUtil.showToast(this, res.getResultMsg());
          }
        } else {
        	// A null result is reported with the same data-failed toast as a request failure.
        	ToastUtil.showToast(this, this.getResources().getString(R.string.data_failed));
        }
        break;
    }
  }

  @Override
  public void onFailure(int requestCode, int state, Object result) {
    super.onFailure(requestCode, state, result);
    switch (requestCode) {
      case GET_SEARCH_MORE_PEOPLE:
        dismissDialog();
        // A failure leaves pageIndex untouched, so the next pull-up asks for the same page again.
        listView.onRefreshComplete();
        ToastUtil.showToast(this, this.getResources().getString(R.string.data_failed));
        break;
    }
  }
}
