/*
 * Shows a pull-to-refresh, paged list of questions for one topic label read from the launching
 * intent. It also lets the user pin, unpin, recommend, unrecommend and delete items, and pay
 * points to see an answer. Each server call is keyed by a request code: doInBackground picks the
 * mAction call for that code, and onSuccess or onFailure applies the result to the adapter's list
 * in place. procelItemId, helpId and mTopicId are shared state, so a click or handler message must
 * set them before firing the request that reads them. Returning from any screen started with
 * REFRESH_ITEM, and each resume with a non-empty helpId, reloads that one item.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.config.DepAdminsList;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.FlowLayout;
import com.bellalia.common.widget.FlowLayout.OnTagClickListener;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.AllAdapter;
import com.bellalia.qa.adapter.ChoiceAdpHorizonqaAdapter;
import com.bellalia.qa.fragments.ColumnFragmentStatePagerAdapter;
import com.bellalia.qa.model.BalanceResponse;
import com.bellalia.qa.model.HotPosition;
import com.bellalia.qa.model.MedicalMyLabelModel;
import com.bellalia.qa.model.MedicalMyLabelModel.DataBean;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.QuestionDetailResponse;
import com.bellalia.qa.model.QuestionListResponse;
import com.bellalia.qa.utils.ActivityChoiceUtils;
import com.bellalia.qa.utils.PreferencesManager;
import com.bellalia.qa.views.ChoiceDepDialogQa;
import com.bellalia.qa.views.ChoiceDepDialogQa.DepId;
import com.bellalia.qa.views.DragGrid;
import com.bellalia.qa.views.NoDataView;
import com.bellalia.qa.views.PayDialog;
import com.bellalia.qa.views.SangPointDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TopicActivity3 extends BaseActivity implements OnItemClickListener,
		OnRefreshListener2<ListView>, OnClickListener {
	
	/**
	 * Public key name for passing a helper id; it is not read anywhere in this class.
	 */
	public static final String HELP_ID = "helperId";
	/**
	 * Request code for loading a page of the topic's question list; doInBackground and onSuccess
	 * both branch on it.
	 */
	protected static int QUESTION_ALL_CODE = 8001;
	private static final int DEL_ARTICLE = 19007;
	public static int QUESTION_Item = 8010;
	
	/**
	 * Request code that fetches the user's current point balance to refresh the pay dialog.
	 */
	private int GET_POINT_BALANCE = 9001;
	/**
	 * Request code for paying points to unlock the answer of the question in mTopicId.
	 */
	private int GET_SEEANSWER = 9002;
	
	protected View fragmentView;
	protected PullToRefreshListView refreshlistview;
	/**
	 * Zero-based page index sent with each list request; 0 means the adapter is cleared before the
	 * reply is merged.
	 */
	protected int pageNo = 0;
	private int pageSize = 20;
	String type = "";
	private String mTopicId = "";
	private AllAdapter mAdapter;
	/**
	 * Set after a successful pay-to-see; onResume uses it once to mark the unlocked item as
	 * visible.
	 */
	private boolean refreshCanSee;
	private PayDialog payDialog;
	/**
	 * Point cost of seeing an answer, read from preferences as a string (default "10") and parsed
	 * with Integer.valueOf where compared.
	 */
	private String seeAnswer;
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	ColumnFragmentStatePagerAdapter columnPagerAdapter;
	
	public int REFRESHTITLE = 100;
	DragGrid grid;
	LinearLayout ll_qaheader;
	FlowLayout alltag;
	
	RelativeLayout composer_buttons_show_hide_button;
	View headerView;
	public static final int REFRESH_ITEM = 200;

	private static int QUESTION_LIKE_CODE = 8002;
	
	public static String EssenceFragment_Type="EssenceFragment";
	public static String HotFragment_Type="HotFragment";
	public static String AllFragment_Type="AllFragment";
	public static String ConcernFragment_Type="ConcernFragment";
	
	public String from="";
	public String labelName;
	/**
	 * Passed to getQuestionList as its last argument; set from network availability at start and
	 * forced true by pull-down or refreshAgain.
	 */
	public boolean isRefresh=false;
	
	ListView lv;
	ChoiceAdpHorizonqaAdapter adapter;
	LinearLayout ll_emptycus;
	LinearLayout ll_item_checkmydep;
	TextView tv_choicecompanydep;
	FlowLayout hlist_depart;
	/**
	 * Tracks whether the "my department" row in the header is showing; toggled by the close
	 * button.
	 */
	boolean close;
	private static final int QUESTION_SETTOP = 8004;
	private static final int QUESTION_CANCELTOP = 8005;
	private static final int QUESTION_SETRECOMMENDS = 8006;
	private static final int QUESTION_CANCELCOMMENDS = 8007;
	/**
	 * Cleared after each list load and set when an unpinned item had to be dropped and the list
	 * re-requested.
	 */
	boolean isCancelTop;
	/**
	 * When true, the next successful list load at page 0 scrolls the list back to the top;
	 * onSuccess clears it after any success.
	 */
	boolean toTop;
	/**
	 * Id of the item the pending top, recommend or delete request acts on; set from handler
	 * messages before the request runs.
	 */
	private String procelItemId= "";
	ChoiceDepDialogQa depDialog;
	/**
	 * Id of the item to reload with QUESTION_Item; onResume reloads it whenever it is non-empty.
	 */
	public String helpId= "";
	String columnIds;
	String labelIds;
	List<DepAdminsList> deps;
	String depId;
	/**
	 * Not read in this class.
	 */
	int add;
	
	public void reportDialog() {
		
		
	}
	/**
	 * Gives callers the inner ListView wrapped by the pull-to-refresh view.
	 */
	public ListView getListView(){
		
		return refreshlistview.getRefreshableView();
		
	}
	
	/**
	 * Each of these action methods relies on procelItemId having been set already, usually by the
	 * handler.
	 */
	public void delDialog() {
		
		request(DEL_ARTICLE, false);
		
	}

	public void recommends() {
		
		mDialog.show();
		request(QUESTION_SETRECOMMENDS, false);
		
	}
	
	public void cancelRecommends() {
		
		mDialog.show();
		request(QUESTION_CANCELCOMMENDS, false);
		
	}
	
	public void toTop() {
		
		mDialog.show();
		request(QUESTION_SETTOP, false);
		
	}
	
	public void cancelTop() {
		
		mDialog.show();
		request(QUESTION_CANCELTOP, false);
		
	}
	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is made focusable and given focus so that no child view grabs focus when
		// the screen opens.
		fragmentView = View.inflate(TopicActivity3.this, R.layout.activity_qa_all, null);
		setContentView(fragmentView);
		fragmentView.setFocusable(true);
		fragmentView.setFocusableInTouchMode(true);
		fragmentView.requestFocus();
		initView();
	}


	String topic = "";
	/**
	 * Reads the topic label and builds the list; when the intent carries no "labelName" extra,
	 * nothing below runs and no list is set up.
	 */
	private void initView() {
		labelName = getIntent().getStringExtra("labelName");
		topic = labelName;
		if(labelName!=null){
			
			setTitle(topic);
		
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
			btn_right.setText(getString(R.string.send));
			
//去掉话题两端的#
			if (labelName.startsWith("#") && labelName.endsWith("#")) {
				// Strips the leading '#' and then cuts at the next '#'. For example "#abc#"
				// becomes "abc#", then p = 3 gives "abc". For "##", what remains is "#" with p =
				// 0, so it is left as "#".
				labelName = labelName.replaceFirst("#", "");
				int p = labelName.indexOf("#");
				if (p >= 1) {
					labelName = labelName.substring(0, p);
				}
			}
			
			refreshlistview = (PullToRefreshListView)getViewById(R.id.refreshlistview);
			ll_emptycus=(LinearLayout) getViewById(R.id.ll_emptycus);
			refreshlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
			refreshlistview.setMode(Mode.PULL_FROM_START);
			refreshlistview.setOnRefreshListener(this);
			refreshlistview.setOnItemClickListener(this);	
			
//选择科室弹窗
			depDialog=new ChoiceDepDialogQa(this, new DepId() {
				@Override
				public void getDepId(String departmentId, String departmentName) {
					reversTextColor("",alltag.mAllViews);//重置TextView颜色
					tv_choicecompanydep.setText(departmentName);
					tv_choicecompanydep.setTextColor(getResources().getColor(R.color.color_3cbaff));
					isMydep=2;
					pageNo=0;
					depId=departmentId;
					request(QUESTION_ALL_CODE);
				}
			});
			
//刷新及加载		
			refreshlistview.setOnScrollListener(new OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					//数据存在 且是最后一页 则不会再次刷新
					if (mAdapter.getDataSet() != null ) {
						int currentFirstVisibleItem = refreshlistview.getRefreshableView().getFirstVisiblePosition();						
						int nowTotal =mAdapter.getDataSet().size();
						int page = nowTotal / pageSize - 1;
						int last = nowTotal - currentFirstVisibleItem;
						if (pageNo > page || last >= 15) {
							return;
						}
						int k = mAdapter.getDataSet().size();
						pageNo++;
						request(QUESTION_ALL_CODE,isRefresh);
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					
				}
			});
			
		
			
			composer_buttons_show_hide_button=(RelativeLayout) getViewById(R.id.composer_buttons_show_hide_button);
			composer_buttons_show_hide_button.setOnClickListener(this);

			
//精华、热点、全部列表显示科室头部
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The department header is built only when from names the essence, hot or all list;
			// otherwise headerView stays null and event-driven header updates are skipped.
			if(from.equals(EssenceFragment_Type)||from.equals(HotFragment_Type)||from.equals(AllFragment_Type)){
				headerView=getLayoutInflater().inflate(R.layout.qa_header_item_horizon, null,false);
				lv= refreshlistview.getRefreshableView();
				
				ll_item_checkmydep=(LinearLayout) headerView.findViewById(R.id.ll_item_checkmydep);
				headerView.findViewById(R.id.ll_item_close).setOnClickListener(this);
				headerView.setLayoutParams(layoutParams);
				
				hlist_depart=(FlowLayout) headerView.findViewById(R.id.hlist_depart);

				ll_qaheader=(LinearLayout) headerView.findViewById(R.id.ll_qaheader);
				// alltag and hlist_depart refer to the same FlowLayout; alltag is the reference
				// used by the tag methods.
				alltag = (FlowLayout) headerView.findViewById(R.id.hlist_depart);
				tv_choicecompanydep=(TextView) headerView.findViewById(R.id.tv_choicecompanydep);
				tv_choicecompanydep.setOnClickListener(this);
				
				// setAdapter fills alltag, so the header views must be looked up before this call.
				setAdapter();
				
				lv.addHeaderView(headerView);
			
				
			}
			
//空白视图
			NoDataView.setViewData(this, refreshlistview);
			mAdapter = new AllAdapter(TopicActivity3.this, TopicActivity3.this);
			refreshlistview.setAdapter(mAdapter);
			// Point cost of seeing an answer, default "10"; it must parse as an integer wherever
			// it is compared with the balance.
			seeAnswer = PreferencesManager.getInstance(this).get("seeAnswer", "10");
			mDialog.show();
			
			// isRefresh records network availability and is passed to the first list request.
			if(NetUtil.checkNetworkEnable(this)){
				isRefresh =true;
			}else{
				isRefresh = false;
			}
			request(QUESTION_ALL_CODE,isRefresh);
		}
	}
	
	/**
	 * Restarts from page 0 by triggering the pull-to-refresh view's refreshing state; the position
	 * argument is not used.
	 */
	public void refreshAgain(int position) {
		
		isRefresh = true;
		pageNo=0;
		refreshlistview.setRefreshing();
		
		
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		QuestionData data = null;
		// The row at list position 0 is treated as a header, so data row i sits at position i + 1.
		// Out-of-range positions give null, which click ignores.
		if (position >= 1&& (mAdapter.getDataSet().size() > (position - 1))) {
			data = mAdapter.getDataSet().get(position - 1);
		}
		click(data);
		
	}

	public void click(QuestionData data) {

		if (data != null) {
			// helpId is stored so that onResume or onActivityResult reloads this item after the
			// detail screen closes.
			helpId = data.getId();
			ActivityChoiceUtils.startActivityForResult(TopicActivity3.this,data.getType(), helpId);
		}
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// Pull-down restarts at page 0, so onSuccess clears the adapter before adding the reply.
		isRefresh=true;
		pageNo =0;
		request(QUESTION_ALL_CODE,false);
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	
		// If this page fails, onFailure steps pageNo back so the same page is requested again.
		pageNo+=1;
		request(QUESTION_ALL_CODE,false);
		
	}
	
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		
		return requsetCode == QUESTION_ALL_CODE ? mAction.getQuestionList(labelName,pageNo,pageSize,isRefresh) 
				:requsetCode == QUESTION_LIKE_CODE ? mAction.getQALike(mTopicId, "1") 
				: requsetCode == GET_POINT_BALANCE ? mAction.getPointBalance() 
				: requsetCode == GET_SEEANSWER ? mAction.seeAnswer(mTopicId) 
				: requsetCode == QUESTION_SETTOP ? mAction.setTop(procelItemId) 
				: requsetCode == QUESTION_CANCELTOP ? mAction.cancelTop(procelItemId) 
				: requsetCode == QUESTION_SETRECOMMENDS ? mAction.setRecommeds(procelItemId) 
				: requsetCode == QUESTION_CANCELCOMMENDS ? mAction.cancelRecommeds(procelItemId) 
				: requsetCode == QUESTION_Item ? mAction.getQuestionDetail(helpId)
				:requsetCode == DEL_ARTICLE ? mAction.deleteMyPublicContent(procelItemId):null;
		
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		
		super.onSuccess(requestCode, result);
		
		if (requestCode == QUESTION_ALL_CODE) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				QuestionListResponse res = (QuestionListResponse) result;
				if (res.isSuccess()) {
					if (res.getData() != null && res.getData().getPageData() != null) {
						// Page 0 replaces the whole list. Later pages merge: an item already
						// present, found by QuestionData equality, is overwritten in place, and
						// only unseen items are appended.
						if (pageNo == 0) {
							mAdapter.removeAll();
						}
						
 						if (res.getData() != null && res.getData().getPageData() != null) {
							List<QuestionData> data = res.getData().getPageData();
							List<QuestionData> newData = new ArrayList<QuestionData>();
							List<QuestionData> oldData = mAdapter.getDataSet();
							for (int i = 0; i < data.size(); i++) {
								if(oldData.contains(data.get(i))){
									
									int p = oldData.indexOf(data.get(i));
									oldData.set(p, data.get(i));
								}else{
									newData.add(data.get(i));
								}
							}
							
							// The total from the server is kept on the adapter; cancelTop compares
							// it with the loaded count.
							mAdapter.addTotal(res.getData().getTotal());
							mAdapter.addData(newData);
							
							cancelTop(procelItemId,false);
							mAdapter.notifyDataSetChanged();
 							// doPageInfo receives page, total and page size together with the
 							// refresh view.
 							res.doPageInfo(refreshlistview, pageNo, res.getData().getTotal(),pageSize);
						}
						
					}
						// The custom empty view is shown only for the hot list when the server
						// reports zero items.
						if(res.getData()!=null&&res.getData().getTotal()==0&&from.equals(HotFragment_Type)){
							ll_emptycus.setVisibility(View.VISIBLE);
						}
				} else {
					Toast.makeText(TopicActivity3.this, res.getResultMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			isCancelTop=false;
			refreshlistview.onRefreshComplete();
			
			//刷新成功后置顶
			if (toTop &&pageNo == 0) {
				handler.sendEmptyMessage(SCROLL_TO_NOW);
			}
			
		}  else if (requestCode == GET_POINT_BALANCE) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				BalanceResponse res = (BalanceResponse) result;
				if (res.isSuccess()) {
					int mIntegral = res.getData().getBalance();
					PreferencesManager.getInstance(this).put("balance",mIntegral);
					if (payDialog != null && payDialog.isShowing()) {
						// Integer.valueOf throws if the stored cost is not an integer. Only the
						// dialog's message is updated here; its buttons keep what showPayDialog
						// gave them.
						if (mIntegral < Integer.valueOf(seeAnswer)) {
							payDialog.setMessageStr(mIntegral + "", "");
						} else {
							payDialog.setMessageStr(seeAnswer,mIntegral + "");
						}
					}
				} else {
					ToastUtil.showToast(this, res.getResultMsg());
				}
			}
		} else if (requestCode == GET_SEEANSWER) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				BaseResponse res = (BaseResponse) result;
				if (res.isSuccess()) {
					refreshCanSee =true;
					// After a successful payment, a points dialog stays up for 2000 ms and is then
					// replaced by the detail screen for mTopicId.
					final SangPointDialog dialog = new SangPointDialog(this);
					dialog.show();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							dialog.dismiss();
							toDetail(mTopicId);
							
						}
						
					}, 2000);
				}
			}
		}else if(requestCode ==QUESTION_SETTOP){
			
			if(mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}
			// These branches cast without a null check, so they expect a non-null BaseResponse on
			// success.
			BaseResponse response = (BaseResponse) result;
			
			if(response.isSuccess()){
				setTop(procelItemId);
			}
			
		}else if(requestCode ==QUESTION_CANCELTOP){
			
			if(mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}
			BaseResponse response = (BaseResponse) result;
			
			if(response.isSuccess()){
				cancelTop(procelItemId,true);
			}
			
		}else if(requestCode ==QUESTION_SETRECOMMENDS){
			
			if(mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}
			BaseResponse response = (BaseResponse) result;
			
			if(response.isSuccess()){
				ToastUtil.showToast(TopicActivity3.this, "推荐成功");
			}
			
		}else if(requestCode ==QUESTION_CANCELCOMMENDS){
			
			if(mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}
			BaseResponse response = (BaseResponse) result;
			
			if(response.isSuccess()){
				cancelRecomends(procelItemId);
			}
			
		}else if(requestCode ==QUESTION_Item){
			
			if(mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}
			QuestionDetailResponse response = (QuestionDetailResponse) result;
			
			if(response.isSuccess()){
				
				QuestionData data = new QuestionData();
				data = response.getData();
				if (data != null) {
					List<QuestionData> datas = mAdapter.getDataSet();
					int index = datas.indexOf(data);
					if (index >= 0) {
						// A reloaded item whose status is "6" is dropped from the list; any other
						// status replaces the row in place. An item not currently in the list is
						// ignored.
						if (TextUtils.equals(data.getStatus(), "6")) {
							datas.remove(index);
						}else{
							datas.set(index, data);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}  else if (requestCode == DEL_ARTICLE){
			if(mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}
			if (result != null) {
				BaseResponse res = (BaseResponse) result;
				if (res.isSuccess()) {
					deleteItem(procelItemId);
				}else{
					ToastUtil.showToast(this, res.getResultMsg());
				}
			}
		}
		
		// Cleared after every successful reply of any code, so a pending scroll-to-top only
		// survives until the next success.
		toTop = false;
		
}
	
	/**
	 * Finds the row by building a probe object with only the id set and calling indexOf, so a
	 * match depends on QuestionData's equality. The matched row is removed from this list.
	 */
	public void cancelRecomends(String id) {
		
		ToastUtil.showToast(TopicActivity3.this, "取消推荐成功");
		QuestionData data = new QuestionData();
		data.id = id;
		List<QuestionData> datas = mAdapter.getDataSet();
		int index = datas.indexOf(data);
		if (index >= 0) {
			mAdapter.getDataSet().remove(index);
			mAdapter.notifyDataSetChanged();
		}
		
	}
	

	public void deleteItem(String id) {
		
		ToastUtil.showToast(TopicActivity3.this, "删除成功");
		QuestionData data = new QuestionData();
		data.id = id;
		List<QuestionData> datas = mAdapter.getDataSet();
		int index = datas.indexOf(data);
		if (index >= 0) {
			mAdapter.getDataSet().remove(index);
			mAdapter.notifyDataSetChanged();
		}
		
	}
	

	/**
	 * Marks the item pinned (top = 1) and moves it to the head of the list; an id not in the list
	 * changes nothing.
	 */
	public void setTop(String id) {
		
		ToastUtil.showToast(TopicActivity3.this, "置顶成功");
		QuestionData data = new QuestionData();
		data.id = id;
		List<QuestionData> datas = mAdapter.getDataSet();
		int index = datas.indexOf(data);
		if (index >= 0) {
			QuestionData data2 = mAdapter.getDataSet().get(index);
			data2.top=1;
			mAdapter.getDataSet().remove(index);
			mAdapter.getDataSet().add(0, data2);
			mAdapter.notifyDataSetChanged();
		}
		
	}
	

	/**
	 * Unpins an item locally and re-sorts: pinned items first, then unpinned by createTime/100,
	 * newest first. With request false, the whole block below is skipped.
	 */
	public void cancelTop(String id, boolean request) {
		
		List<QuestionData> lists = mAdapter.getDataSet();
		int total = mAdapter.getTotal();
		if (request) {
			ToastUtil.showToast(TopicActivity3.this, "取消置顶成功");
			boolean show = false;

			QuestionData dataset = new QuestionData();
			dataset.setId(id);
			dataset.top = 0;
			int p = lists.indexOf(dataset);
			if (p >= 0) {
				dataset = lists.get(p);
				dataset.top = 0;
				lists.set(p, dataset);
			}

			List<QuestionData> liststop = new ArrayList<QuestionData>();
			List<QuestionData> listsnottop = new ArrayList<QuestionData>();
			for (int i = 0; i < lists.size(); i++) {
				QuestionData data = lists.get(i);
				if (data.top == 1) {
					liststop.add(data);
				} else {
					listsnottop.add(data);
				}
			}
			Collections.sort(listsnottop, new Comparator<QuestionData>() {
				@Override
				public int compare(QuestionData question1, QuestionData question2) {
					// 按创建时间降序
					long time1=question1.getCreateTime()/100;
					long time2=question2.getCreateTime()/100;
					return (int) (time2-time1 );
				}
			});

			List<QuestionData> listsNew = new ArrayList<QuestionData>();
			listsNew.addAll(liststop);
			listsNew.addAll(listsnottop);

			// Decides whether the unpinned item can stay where the re-sort put it. If it lands
			// last but fewer than total rows are loaded (say 40 of 50), its real place may be on
			// an unloaded page. If it is not found, show also stays false.
			if (listsNew.indexOf(dataset) != -1&& listsNew.indexOf(dataset) == listsNew.size() - 1) {
				if (listsNew.size() == total) {
					show = true;
				} else {
					show = false;
				}
			} else if (listsNew.indexOf(dataset) != -1&& (listsNew.indexOf(dataset) < listsNew.size() - 1)) {
					show = true;
			}
			
			isCancelTop=false;
			if (show) {
				
				mAdapter.getDataSet().clear();
				mAdapter.getDataSet().addAll(liststop);
				mAdapter.getDataSet().addAll(listsnottop);

				mAdapter.notifyDataSetChanged();
			
			} else {
				
				// When the position can't be trusted, the row is removed and the list reloaded
				// from the current pageNo, with isCancelTop left true.
				if (p >= 0) {
					mAdapter.getDataSet().remove(p);
				}
				mAdapter.notifyDataSetChanged();
				isCancelTop=true;
					if(request){
						request(QUESTION_ALL_CODE);
					}
							
					}
				}
		
	}

	/**
	 * btn1 sends the pay request only when a second button label was given. In the close-only
	 * variant, btn1 does nothing here.
	 */
	private void showPayDialog(String btn1, final String btn2, String message1,String message2) {
		payDialog = new PayDialog(this, "",btn1, btn2, message1, message2);
		payDialog.setBtn1ClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(btn2)) {
					request(GET_SEEANSWER);
				}
			}
		});
		payDialog.setBtn2ClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();
			}
		});
		payDialog.show();
	}
	
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		
		super.onFailure(requestCode, state, result);
		if (requestCode ==QUESTION_ALL_CODE){
			// Undoes the page step taken by scroll or pull-up so the failed page is retried, never
			// going below 0.
			if (pageNo > 0) {
				pageNo--;
			}
			refreshlistview.onRefreshComplete();
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	public void replyTopic(String id) {
		helpId = id;
			Intent intent = new Intent(this,SendCommentActivity.class);
			intent.putExtra("topicId", id);
			intent.putExtra("from", "all");
						
			// Uses REFRESH_ITEM, so returning from the comment screen also
			// reloads the item stored in helpId.
			startActivityForResult(intent, REFRESH_ITEM);

	}
	
	/**
	 * A question that is already rewarded opens its reward list. One created by the current user
	 * is refused with a toast. Otherwise the reward screen opens for its creator.
	 */
	public void sangClick(QuestionData data) {
		mTopicId = data.getId();
		helpId = data.getId();
		
		if (data.isRewarded()) {
			Intent intent = new Intent(this,RewardListActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("id", mTopicId);
			startActivityForResult(intent, REFRESH_ITEM);
		} else if (data.getCreator().getUserId().equals(JumpHelper.method.getUserId())) {
			ToastUtil.showToast(this, "不能给自己打赏");
		} else {
			Intent intent = new Intent(this,IntegralRewardActivity.class);
			intent.putExtra("userModel", data.getCreator());
			intent.putExtra("type", "1");
			intent.putExtra("topicId", mTopicId);
			intent.putExtra("from", "all");
			startActivityForResult(intent, REFRESH_ITEM);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen started with REFRESH_ITEM reloads the item in helpId when it returns,
		// whatever the result code.
		if (requestCode == REFRESH_ITEM) {
			request(QUESTION_Item);
		}	
		
	}
	
	public void toDetail(String topicId) {
		
		helpId = topicId;
		Intent intent = new Intent(TopicActivity3.this, AskDetailActivity.class);
		intent.putExtra("topicId", topicId);
		startActivityForResult(intent, REFRESH_ITEM);
		
	}
	
	/**
	 * The dialog is first built from the cached balance (default 0), then GET_POINT_BALANCE
	 * fetches the live balance and rewrites the message. For example, a cached 0 against cost 10
	 * shows the close-only dialog.
	 */
	public void payDialog(String topicId) {

		mTopicId = topicId;
		helpId = topicId;
		
		int mIntegral = PreferencesManager.getInstance(this).get("balance", 0);
		if (mIntegral < Integer.valueOf(seeAnswer)) {
			showPayDialog("关闭", "", mIntegral + "", "");
		} else {
			showPayDialog("支付并查看", "取消", seeAnswer, mIntegral + "");
		}
		request(GET_POINT_BALANCE);
		
	}
	
	@SuppressWarnings("unused")
	public void onEventMainThread(QaEvent event) {
		
		int type = event.what;
		String id = event.value;
		if (event.what == QaEvent.TYPE_REFRESH_SUBMIT) {
			pageNo = 0;
			toTop=true;
			request(QUESTION_ALL_CODE,isRefresh);
		}else if (event.what != QaEvent.TYPE_HORIZON && !TextUtils.isEmpty(from)&& (from.equals(EssenceFragment_Type) || from.equals(AllFragment_Type))) {
			if (type == QaEvent.TYPE_CLEANRECOMMEND) {
				cancelRecomends(id);
			} else if (type == QaEvent.TYPE_CLEANTOP) {
				cancelTop(id,true);
			} else if (type == QaEvent.TYPE_TOP) {
				setTop(id);
			} else if(type ==QaEvent.TYPE_RECOMMEND){
				ToastUtil.showToast(TopicActivity3.this, "推荐成功");
			} else if(type ==QaEvent.TYPE_DELETE){
				deleteItem(id);
			}
		}else if(event.what==QaEvent.TYPE_HORIZON && headerView!=null){
			setAdapter();
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs once after a paid unlock: every row whose id equals mTopicId is marked visible and
		// gets one more view.
		if (refreshCanSee) {
			refreshCanSee = false;
			List<QuestionData> mDatas = mAdapter.getDataSet();
			for (int i = 0; i < mDatas.size(); i++) {
				if (mDatas.get(i).getId().equals(mTopicId)) {
					mDatas.get(i).setCanSee(true);
					mDatas.get(i).setViews(mDatas.get(i).getViews() + 1);
				}
			}
			mAdapter.resetData(mDatas);
			mAdapter.notifyDataSetChanged();
		}
		if (!TextUtils.isEmpty(helpId)) {// 刷新单个item
			request(QUESTION_Item);
		}
		
		System.out.println("---onResume----");

	}
	
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("---onStart----");
	}

	/**
	 * Rebuilds the department tags from QAHomeActivity.list only when
	 * QAHomeActivity.callBackInterface is set. Otherwise it just refreshes the horizontal adapter,
	 * if there is one.
	 */
	public void setAdapter() {
		
		if(QAHomeActivity.callBackInterface!=null){
			deps =QAHomeActivity.list;
			alltag.removeAllViews();
			alltag.setColor(getResources().getColor(R.color.color_666666),getResources().getColor(R.color.head_title_bg_color));
			setData(deps);
		}else if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Highlights the tag whose text equals departmentName and greys all others; passing "" greys
	 * every tag with non-empty text. Each view in mAllViews must be a RelativeLayout holding
	 * R.id.tv_text.
	 */
	public void reversTextColor(String departmentName,List<List<View>>mAllViews){
		
		for(List<View> views:mAllViews){
			
			for(View view:views){
				
				RelativeLayout vl = (RelativeLayout)view;
				TextView textView=(TextView) vl.findViewById(R.id.tv_text);
				if(departmentName.equals(textView.getText().toString())){
					
					textView.setTextColor(getResources().getColor(R.color.head_title_bg_color));
					
				}else{
					
					textView.setTextColor(getResources().getColor(R.color.color_666666));
				}
			}
		}
	}

	public void setData(List<DepAdminsList> list) {
		
		// Each department becomes a tag carrying its orgId under R.id.tag, which the click
		// listener below reads back as depId.
		for (int i = 0; i < list.size(); i++) {
			DepAdminsList model = list.get(i);
			DataBean dataBean=new MedicalMyLabelModel.DataBean();
			dataBean.setId(model.orgId);
			dataBean.setName(model.orgName);
			addTag(dataBean);
		}
		
		alltag.setOnTagClickListener(new OnTagClickListener() {
			
			@Override
			public void onClick(View v) {
				
				RelativeLayout vl = (RelativeLayout)v;
				TextView tagView=(TextView) vl.findViewById(R.id.tv_text);
				reversTextColor(tagView.getText().toString(),alltag.mAllViews);
				String id = (String) tagView.getTag(R.id.tag);
				tv_choicecompanydep.setTextColor(getResources().getColor(R.color.color_666666));
				// Tag clicks set isMydep = 1, while the dialog path sets 2; either one restarts
				// the list at page 0.
				isMydep=1;
				depId=id;
				pageNo=0;
				request(QUESTION_ALL_CODE);

			}
		});
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		// Toggles the "my department" row; starting from close = false, the first click shows it.
		// The tags are rebuilt after each toggle.
		if(id == R.id.ll_item_close){
			if(close){
				close=false;
				ll_item_checkmydep.setVisibility(View.GONE);
			}else{
				close=true;
				ll_item_checkmydep.setVisibility(View.VISIBLE);
			}
			setAdapter();
			

		}else if(id == R.id.tv_choicecompanydep){
			depDialog.showDialog("0");

		}else if(id == R.id.composer_buttons_show_hide_button){
			// Posted so that the scroll to row 0 runs after any pending layout of the list.
			refreshlistview.post(new Runnable() {
				@Override
				public void run() {
					refreshlistview.getRefreshableView().setSelection(0);
				}
			});

		}else if(id == R.id.btn_right){
		}
	}
	
	public void sendEvent(HotPosition position){
		EventBus.getDefault().post(position);
	}
	
	@Override
	public void setTitleColor(int color) {}
	/**
	 * 添加一个科室标签
	 * @param d
	 */
	private void addTag(DataBean d){
		// The tag is inflated against ll_qaheader only for its layout parameters and is then added
		// to alltag; a null d adds nothing.
		if(d!=null){
			View v = LayoutInflater.from(this).inflate(R.layout.qamedical_recommend_tag_text_blue_layout,
					ll_qaheader,false);
			TextView tagView=(TextView) v.findViewById(R.id.tv_text);
			tagView.setText(d.getName());
			tagView.setTag(R.id.tag, d.getId());
			alltag.addView(v);
		}
	}
	

    /**
     * Messages may carry a HashMap whose "id" entry becomes procelItemId before the action runs.
     * Codes: 1 report, 2 delete, 4 pin, 5 recommend, 6 unrecommend, 7 unpin, and SCROLL_TO_NOW
     * scrolls the list to the top.
     */
    Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
    		if(msg.obj !=null){
    			HashMap<String,String> map =(HashMap<String, String>)msg.obj;
    			procelItemId =map.get("id");
    		}
    		
			if(msg.what==2){
				delDialog();
				
			}else if(msg.what==1){
				reportDialog();
				
			}else if(msg.what==4){
			
				toTop();
				
			}else if(msg.what==5){
				
				recommends();
				
			}else if(msg.what==6){
				
				cancelRecommends();
			
			}else if(msg.what==7){
				
				cancelTop();
				
			}else if(msg.what==SCROLL_TO_NOW){
				refreshlistview.post(new Runnable() {
					@Override
					public void run() {
						refreshlistview.getRefreshableView().scrollTo(0, 0);
					}
				});
			}
			
    	};
    };	

	/**
	 * Message code used by onSuccess to ask the handler to scroll the list to the top.
	 */
	private final int SCROLL_TO_NOW=10000;
	/**
	 * 0 at start, 1 after picking a department tag, 2 after picking from the department dialog.
	 */
	int isMydep=0;
}
