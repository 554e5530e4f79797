/*
 * Lists the logged-in user's collected items with pull-to-refresh paging, and lets a long press
 * remove an item from the collection. Requests go through the base activity's request,
 * doInBackground and onSuccess cycle, keyed by request code: MY_COLLECT_LIST fetches page pageNo
 * of size pageSize, and UNCOLLECT sends the topicId stored by the long press. Pull-down resets
 * pageNo and pageIndex to 0, so the next result replaces the list; pull-up increments pageNo, and
 * its result is appended. Failed loads step pageNo back so a retry asks for the same page again.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.MyCollectAdapter;
import com.bellalia.qa.model.CollectListModle;
import com.bellalia.qa.model.CollectListResponse;
import com.bellalia.qa.utils.ActivityChoiceUtils;
import com.bellalia.qa.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class MyCollectActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener , AdapterView.OnItemLongClickListener{

	private int scrollY;
    private int scrollX;
    /**
     * Nonzero pageIndex is read as "append"; 0 means the next list result clears the adapter
     * first. Example: a first page of 20 items sets it to 21, so pull-up pages are appended until
     * a pull-down resets it.
     */
    public static final int LOOK_ANSWER = 1;//看回复
    private final int MY_COLLECT_LIST = 1001;//我的收藏
    private CollectListResponse.DataBean mBean;
    private int pageIndex = 0;
	private PullToRefreshListView listView;
	private MyCollectAdapter adapter;
	 private int pageSize = 20;
	/**
	 * Page number sent to the server, starting at 0.
	 */
	private int pageNo;
	 private int flag = 2;
	 public static final int ME_ANSWER = 2;

	public static final String TAG = "MyCollectActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_invitatation_layout);
		initView();
		initData();
	}
	
	private  void initView() {
		setTitle(getResources().getString(R.string.qa_collect_str)); 
		listView = (PullToRefreshListView) getViewById(R.id.listview);
	        adapter = new MyCollectAdapter(this);
	        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	        listView.setMode(PullToRefreshBase.Mode.BOTH);
	        listView.setOnRefreshListener(this);
	        listView.setOnItemClickListener(this);
			listView.getRefreshableView().setOnItemLongClickListener(this);
	        listView.setAdapter(adapter);
	        NoDataView.setViewData(this, listView);
	}
	
	private void initData() {
		showDialog();
		refreshData();
	}
	private void refreshData() {
		pageIndex = 0;
		loadList();
		
	}
	private void showDialog() {
		// Shows the loading dialog only if it exists and is not already visible.
		if(mDialog != null && mDialog.isShowing() == false) {
			mDialog.show();
		}
		
	}
	private void loadList() {
		request(MY_COLLECT_LIST);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mDialog.show();
		// Together with refreshData resetting pageIndex, this makes the response replace the
		// current list.
		pageNo = 0;
        scrollY = 0;
        scrollX = 0;
        refreshData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances the page before loading; the result handlers step it back if the load fails.
		pageNo++;
        scrollY = listView.getRefreshableView().getScrollY();
        scrollX = listView.getRefreshableView().getScrollX();
        loadList();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CollectListModle info = (CollectListModle) parent.getAdapter().getItem(position);
		if(info==null)
			return;
		// The type string must parse as an integer. Type 1 opens the question screen through
		// ActivityChoiceUtils, type 2 opens ReplyListActivity with dataId as replyId, and any
		// other value does nothing.
		int	type =  Integer.valueOf(info.type);
		if(type==1){
			if(info.questionVO!=null)
				  ActivityChoiceUtils.startActivity(MyCollectActivity.this,""+info.questionVO.type, info.questionVO.id);
		   }else if(type==2){
			   Intent intent = new Intent(this, ReplyListActivity.class);
			   intent.putExtra("from", "MyCollectActivity");
			   intent.putExtra("creator",info.creator);
		       intent.putExtra("replyId", info.dataId);
		       intent.putExtra("isImJump", true);
			   startActivity(intent);
		   }
	}
	
	 @Override
	    public Object doInBackground(int requsetCode) throws HttpException {
	        Object result = null;
	        switch (requsetCode) {
	        case MY_COLLECT_LIST:
	        	result = mAction.getMyCollectList(UserInfo.getInstance(this).getId(), pageNo, pageSize);
	        	break;
			case UNCOLLECT:
				// topicId is the field set in onItemLongClick just before this request is made.
				result = mAction.unCollect(topicId, UserInfo.getInstance(this).getId());
				break;
	        default:
	            result = super.doInBackground(requsetCode);
	            break;
	        }

	        return result;
	    }
	 
	 @Override
	    public void onSuccess(int requestCode, Object result) {
	        super.onSuccess(requestCode, result);
	        dismissDialog();
	        switch (requestCode) {
	            case MY_COLLECT_LIST:
					// Runs before any result check, so the pull indicator stops in every branch.
					listView.onRefreshComplete();
	                if (result != null) {
	                	CollectListResponse res = (CollectListResponse)result;
	                    if (res.isSuccess()) {
							mBean = res.data;
	                        // An empty page clears the adapter on a first-page load; on later
	                        // pages it only shows the no-more-data toast.
	                        if (mBean != null && mBean.pageData!=null&&mBean.pageData.isEmpty()) {
	                            if (pageIndex != 0) {
	                                ToastUtil.showToast(this, getResources().getString(R.string.no_more_data));
	                            }
	                            if (pageIndex == 0 && adapter != null) {
	                                adapter.removeAll();
	                                adapter.notifyDataSetChanged();
	                            }
	                            break;
	                        } else {
	                            if (pageIndex == 0 && adapter != null) {
	                                adapter.removeAll();
	                            }
								if(mBean!=null&&mBean.pageData!=null)
									adapter.addData(mBean.pageData);
								adapter.notifyDataSetChanged();
								// pageIndex becomes the page size plus one, for example 21 after
								// 20 items, marking later results as appends.
								if(mBean!=null&&mBean.pageData!=null)
	                            pageIndex = mBean.pageData.size() + 1;
	                        }
	                    } else {
	                        // Steps back the page that pull-up advanced, so the next pull-up
	                        // retries it.
	                        if (pageNo > 0) pageNo--;
	                        ToastUtil.showToast(this, res.getResultMsg());
	                    }
	                } else {
	                    if (pageNo > 0) pageNo--;
	                    ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
	                }
	                break;
			case UNCOLLECT:
				if(result instanceof BaseResponse){
					BaseResponse data = (BaseResponse) result;
					if (data.isSuccess()) {
						// Builds a probe item with only dataId set; removing it from the data set
						// depends on CollectListModle's equals matching it to the listed item.
						CollectListModle info = new CollectListModle();
						info.dataId = this.topicId;
						adapter.getDataSet().remove(info);
						adapter.notifyDataSetChanged();
						ToastUtil.showToast(this,"取消收藏成功");
					}
				}
				break;
	        default:
	            break;
	        }
	 }
	 @Override
	    public void onFailure(int requestCode, int state, Object result) {
	        super.onFailure(requestCode, state, result);
	        dismissDialog();
	        switch (requestCode) {
	            case MY_COLLECT_LIST:
	            	// Steps back the page that pull-up advanced, so the next pull-up retries it.
	            	if (pageNo > 0) {
	            		pageNo--;
	            	}
	            	dismissDialog();
	            	listView.onRefreshComplete();
	                ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
	                break;
	            default:
	                break;
	        }
	 }

	@Override
	protected void onResume() {
        super.onResume();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Stores dataId in the topicId field for the UNCOLLECT request. Returning true consumes
		// the long press, so no item click follows it.
		CollectListModle info = (CollectListModle) adapterView.getItemAtPosition(i);
		topicId = info.dataId;
		showCancelDilog(topicId);
		return true;
	}
	/**
	 * A code distinct from MY_COLLECT_LIST (1001), so the handlers can route the unfavourite
	 * result separately.
	 */
	private final int UNCOLLECT = 7211;
	String topicId = "";
	public void showCancelDilog(String topicId){
		final MessageDialog messageDialog = new MessageDialog(this, null,  getResources().getString(R.string.qa_search_close),getResources().getString(R.string.sure), "是否确定取消收藏?", false);
		// Button 2 confirms the removal: it closes the dialog, shows the loading dialog and sends
		// UNCOLLECT. Button 1 only closes the dialog.
		messageDialog.setBtn2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				showDilog();
				request(UNCOLLECT);
			}
		});
		messageDialog.setBtn1ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				
			}
		});
		messageDialog.show();
	}
	

}
