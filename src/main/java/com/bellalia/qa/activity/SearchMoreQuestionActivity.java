/*
 * Lists further questions matching a search string in a pull-to-refresh list, and opens a
 * question's page when a row is tapped. onCreate reads the searchStr extra before initView builds
 * the adapter with it, then initData shows the dialog and requests page 0. Pull-down resets
 * pageIndex to 0, and pull-up requests whatever pageIndex the last success left. onSuccess
 * replaces, appends to or empties the adapter depending on the page number and whether the page
 * has rows.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.SearchQuestionAdapter;
import com.bellalia.qa.model.QAQuestionModel;
import com.bellalia.qa.model.SearchMoreQuestionResponse;
import com.bellalia.qa.utils.ActivityChoiceUtils;
import com.bellalia.qa.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class SearchMoreQuestionActivity extends BaseActivity implements
    PullToRefreshBase.OnRefreshListener2<ListView> {

  private PullToRefreshListView listView;
  private SearchQuestionAdapter adapter;
  private final int GET_SEARCH_MORE_Question = 1001;
  /**
   * Starts as an empty string, so a missing extra still yields a non-null search term for the
   * adapter and the request.
   */
  private String searchStr = "";
  
  /**
   * Next page to fetch; it is set from the server's page index in onSuccess, not by pull-up.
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
	  setTitle(this.getResources().getString(R.string.search_more_question));

	  listView = (PullToRefreshListView) getViewById(R.id.listview);
	  adapter = new SearchQuestionAdapter(this,searchStr);
	  listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
	          .getInstance(), true, true));
	  listView.setMode(PullToRefreshBase.Mode.BOTH);
	  listView.setOnRefreshListener(this);
	  listView.setAdapter(adapter);
	  
	  NoDataView.setViewData(this, listView);
	  listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position,
                  long id) {
              // The question's type, turned into text, and its id decide which screen
              // ActivityChoiceUtils opens; a null item is ignored.
              QAQuestionModel info = (QAQuestionModel)parent.getAdapter().getItem(position);
              if (info != null) {
                  ActivityChoiceUtils.startActivity(SearchMoreQuestionActivity.this, info.getType() + "", info.getId());
              }
          }
	  });
  }
  
  private void initData() {
	  showDialog();
	  // Page 0 makes onSuccess replace the adapter's rows instead of appending.
	  pageIndex = 0;
	  loadList();
  }

  private void showDialog() {
      // Shows the dialog only if it exists and is not already up.
      if(mDialog!=null && !mDialog.isShowing()){
          mDialog.show();
      }
  }

  private void loadList() {
    request(GET_SEARCH_MORE_Question);
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	pageIndex = 0;
    loadList();
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // The page is not advanced here, because onSuccess already stored the next one.
    loadList();
  }

  @Override
  public Object doInBackground(int requsetCode) throws HttpException {
    switch (requsetCode) {
      case GET_SEARCH_MORE_Question:
        return mAction.getQASearchMoreQuestion(searchStr,pageIndex,pageSize);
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
      case GET_SEARCH_MORE_Question:
        // Runs before the checks so the pull indicator stops even when the method returns early.
        listView.onRefreshComplete();
        if (result != null) {
          SearchMoreQuestionResponse res = (SearchMoreQuestionResponse) result;
          if (res.isSuccess()) {
        	  // An empty or missing page after page 0 means no more results and shows a toast; on
        	  // page 0 it clears the list. pageIndex is not changed on this path.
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
	          // Only a non-empty first page wipes the old rows; later pages add to them.
	          if (pageIndex == 0 && adapter != null) {
	              adapter.removeAll();
	          }
        	  adapter.addData(res.getData().getPageData());
	          adapter.notifyDataSetChanged();
	          // The next request uses the server's page index plus one; a reply for page 2 sets
	          // pageIndex to 3.
	          pageIndex = res.getData().getPageIndex() + 1;
          } else {
              ToastUtil.showToast(this, res.getResultMsg());
          }
        } else {
        	// A null result is treated like a failed load.
        	ToastUtil.showToast(this, this.getResources().getString(R.string.data_failed));
        }
        break;
    }
  }

  @Override
  public void onFailure(int requestCode, int state, Object result) {
    super.onFailure(requestCode, state, result);
    switch (requestCode) {
      case GET_SEARCH_MORE_Question:
        dismissDialog();
        // A failure keeps pageIndex, so another pull-up retries the same page.
        listView.onRefreshComplete();
        ToastUtil.showToast(this, this.getResources().getString(R.string.data_failed));
        break;
    }
  }
}
