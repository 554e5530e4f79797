/*
 * Shows a pull-to-refresh, paged list of question items and lets the user filter, open, reward,
 * pin, recommend and delete them. Each network action is named by an integer request code:
 * doInBackground maps the code to its mAction call, and onSuccess or onFailure apply the result
 * for the same code to the adapter's data set. The fields pageNo, depId, labelIds and columnIds
 * form the list query. procelItemId is the target of the item operations and is set by the handler
 * before an operation runs. mTopicId and helpId name the item for the answer, reward and detail
 * refresh calls. The fragment registers with EventBus in onCreate and unregisters in onDestroy,
 * and incoming QaEvents edit the list in place.
 */
package com.bellalia.qa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.config.DepAdminsList;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.FlowLayout;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.AskDetailActivity;
import com.bellalia.qa.activity.IntegralRewardActivity;
import com.bellalia.qa.activity.MyTrendsActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.activity.RewardListActivity;
import com.bellalia.qa.activity.SendCommentActivity;
import com.bellalia.qa.adapter.AllAdapter;
import com.bellalia.qa.adapter.ChoiceAdpHorizonqaAdapter;
import com.bellalia.qa.http.action.QAAction;
import com.bellalia.qa.model.BalanceResponse;
import com.bellalia.qa.model.HotPosition;
import com.bellalia.qa.model.MaterialLable;
import com.bellalia.qa.model.MedicalMyLabelModel;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.QuestionDetailResponse;
import com.bellalia.qa.model.QuestionListResponse;
import com.bellalia.qa.utils.ActivityChoiceUtils;
import com.bellalia.qa.utils.PreferencesManager;
import com.bellalia.qa.utils.PushUtils;
import com.bellalia.qa.utils.ReportUils;
import com.bellalia.qa.utils.ToTopUtils;
import com.bellalia.qa.views.ChoiceDepDialogQa;
import com.bellalia.qa.views.PayDialog;
import com.bellalia.qa.views.SangPointDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Handles row taps, pull-down and pull-up refresh, and clicks on its own header views. The from
 * field holds one of the *_Type constants below and decides which header, row offset and
 * operations dialog apply.
 */
public class BaseAllFragment extends BaseFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener {
	public static final String mateialId = "materialId";
	public static final String articleId = "topicId";
	/**
	 * Request code for loading a list page; both pull gestures, filter changes and some events
	 * reuse it.
	 */
	protected static int QUESTION_ALL_CODE = 8001;
	private static int QUESTION_Item = 8010;
	private static int QUESTION_LIKE_CODE = 8002;
	/**
	 * The balance and pay-to-see-answer codes are instance fields but are used only as fixed
	 * request codes.
	 */
	private int GET_POINT_BALANCE = 9001;
	private int GET_SEEANSWER = 9002;
	private static final int QUESTION_SETTOP = 8004;
	private static final int QUESTION_CANCELTOP = 8005;
	private static final int QUESTION_SETRECOMMENDS = 8006;
	private static final int QUESTION_CANCELCOMMENDS = 8007;

	private final static int DEL_ARTICLE = 19007;
	/**
	 * Request code for every screen this fragment starts for an item; onActivityResult answers it
	 * by re-fetching that item.
	 */
	public static final int REFRESH_ITEM = 200;

	public static String EssenceFragment_Type = "EssenceFragment";
	public static String HotFragment_Type = "HotFragment";
	public static String AllFragment_Type = "AllFragment";
	public static String ConcernFragment_Type = "ConcernFragment";
	public static String TopFragment_Type = "TopFragment";
	public static String MyFragment_Type = "MyFragment";

	/**
	 * A value of 0 means the first page: a successful list response then empties the adapter
	 * before adding rows.
	 */
	public int pageNo = 0;
	public int pageSize = 20;
	protected PullToRefreshListView refreshlistview;
	public AllAdapter mAdapter;
	protected String mUserId,  type = "";
	/**
	 * The item used by the like, see-answer and reward flows; onResume also uses it to mark an
	 * item as seen after payment.
	 */
	private String mTopicId = "";
	public LinearLayout ll_emptycus;
	LinearLayout ll_choice_emptycus;
	/**
	 * Set when paying to see an answer succeeds; onResume consumes it once and clears it.
	 */
	private boolean refreshCanSee;
	public String from = "";
	/**
	 * Price in points for seeing an answer, read from preferences with "10" as the default and
	 * compared as an int with the cached balance.
	 */
	private String seeAnswer;
	private PayDialog payDialog;
	/**
	 * Passed through to getQuestionList; initView sets it from network availability, and pull-down
	 * sets it to true.
	 */
	public boolean isRefresh = false;
	String labelIds;
	String columnIds;
	String depId;
	TextView tv_clear;
	LinearLayout ll_item_checkmydep;
	/**
	 * Target id for the delete, pin, unpin, recommend and unrecommend requests; it is written only
	 * by the handler, from the message map's "id".
	 */
	private String procelItemId = "";
	FlowLayout alltag;
	ListView lv;

	/**
	 * When non-empty, onResume and onActivityResult re-fetch this item with QUESTION_Item and
	 * merge it into the list.
	 */
	public String helpId = "";
	String lableName;
	LinearLayout ll_qaheader;
	TextView tv_empty;
	protected ViewGroup fragmentView;
	RelativeLayout composer_buttons_show_hide_button;
	LinearLayout ll_mustread;
	TextView tv_mustread;
	List<DepAdminsList> deps;
	ChoiceAdpHorizonqaAdapter adapter;
	ChoiceDepDialogQa depDialog;
	/**
	 * True while the department or tag panel in the header is expanded; onClick toggles it, and
	 * tv_clear resets filters only while it is true.
	 */
	boolean close;
	String dilogDepId;
	String selectTagName;
	TextView tv_choicecompanydep;
	ImageView iv_irr_selectdep;
	/**
	 * 0 at start, 1 after a header tag is tapped, 2 after a department is picked in the dialog.
	 */
	int isMydep = 0;
	boolean isCancelTop;
	boolean toTop;
	List<MaterialLable.Data> materialData;
	public int empty = 2001;

	/**
	 * When false, an item re-fetched with status "6" is removed from the list instead of being
	 * updated.
	 */
	boolean showDelete;

	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = (ViewGroup) inflater.inflate(R.layout.activity_qa_all, container, false);
		// Focus is taken on the root so the fragment view receives key and touch focus once it is
		// shown.
		fragmentView.setFocusable(true);
		fragmentView.setFocusableInTouchMode(true);
		fragmentView.requestFocus();
		return fragmentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here must stay paired with the unregister call in onDestroy, or events keep
		// reaching a destroyed fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pageNo = 0;
		// getArguments() must be set with an "id" entry, and initView later calls equals on
		// columnIds in the header and filter paths.
		columnIds = (String) getArguments().get("id");
		initView();
		mActivity.setTheme(R.style.ActionSheetStyleiOS7);
	}
	
	/**
	 * Empty hook, reached from handler message 1.
	 */
	public  void reportDialog(){};
	
	public   ListView getListView(){
		return refreshlistview.getRefreshableView();
	}
	
	public void delDialog(){
		// Unlike the other operations, delete shows no progress dialog, and onSuccess only
		// dismisses one if it is already showing.
		request(DEL_ARTICLE, false);
	}
	public void recommends(){
		// Each operation shows the progress dialog, and onSuccess for the matching code dismisses
		// it; procelItemId must already hold the target id.
		mDialog.show();
		request(QUESTION_SETRECOMMENDS, false);
	}
	
	public void cancelRecommends(){
		mDialog.show();
		request(QUESTION_CANCELCOMMENDS, false);
	}
	
	public void toTop(){
		mDialog.show();
		request(QUESTION_SETTOP, false);
	}
	public void cancelTop(){
		mDialog.show();
		request(QUESTION_CANCELTOP, false);
	}
	
	
	
	View headerView;
	// 初始化界面建纯代码方法
	public void initView() {
		refreshlistview = getViewById(R.id.refreshlistview);
		ll_emptycus = getViewById(R.id.ll_emptycus);
		tv_empty = getViewById(R.id.tv_empty);
		refreshlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		refreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshlistview.setOnRefreshListener(this);
		refreshlistview.setOnItemClickListener(this);
		
		composer_buttons_show_hide_button = getViewById(R.id.composer_buttons_show_hide_button);
		composer_buttons_show_hide_button.setOnClickListener(this);
		depDialog = new ChoiceDepDialogQa(mActivity, new ChoiceDepDialogQa.DepId() {

			@Override
			public void getDepId(String depId, String name) {
				// An empty department id is ignored; otherwise tag highlights are cleared, the
				// choice is shown in the header, and the list reloads from page 0 filtered by that
				// department.
				if (!TextUtils.isEmpty(depId)) {
					reversTextColor("", alltag.mAllViews);
					tv_choicecompanydep.setText(name);
				tv_choicecompanydep.setTextColor(mActivity.getResources().getColor(R.color.color_3cbaff));
					isMydep = 2;
					pageNo = 0;
					BaseAllFragment.this.depId = depId;
					selectTagName = name;
					dilogDepId = depId;
					request(QUESTION_ALL_CODE);
				}
			}
		});
		
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		mAdapter = new AllAdapter(getActivity(),this);
		refreshlistview.setAdapter(mAdapter);
		// The scroll helper calls back with a page number; the fragment stores it in pageNo and
		// reloads with the same isRefresh flag.
		refreshlistview.setOnScrollListener(ToTopUtils.toTop(mActivity, mAdapter, refreshlistview,composer_buttons_show_hide_button, new ToTopUtils.refreshData() {

			@Override
			public void refresh(int page) {
				pageNo = page;
				getDetail();
			}
		},this));

		seeAnswer = PreferencesManager.getInstance(mContext).get("seeAnswer", "10");
		mDialog.show();
		if (NetUtil.checkNetworkEnable(getActivity())) {
			isRefresh = true;
		} else {
			isRefresh = false;
		}
		// The "comes from" label on rows is shown for the reward and all columns and for the
		// concern and top lists.
		if ((!TextUtils.isEmpty(columnIds) && (columnIds.equals(QAAction.REWARD) || columnIds.equals(QAAction.ALL)))
				|| (!TextUtils.isEmpty(from) && (from.equals(ConcernFragment_Type) || from.equals(TopFragment_Type)))) {
			mAdapter.setShowComfrom(true);
		}
		// The header exists only for the Essence, Hot and All lists, so header fields such as
		// alltag, ll_mustread and tv_clear stay null in the other lists; later code null-checks
		// some of them.
		if(!TextUtils.isEmpty(from)&&(from.equals(EssenceFragment_Type)||from.equals(HotFragment_Type)||from.equals(AllFragment_Type))){
			headerView = mActivity.getLayoutInflater().inflate(R.layout.qa_header_item_horizon,null, false);
			lv = refreshlistview.getRefreshableView();
			tv_clear = (TextView) headerView.findViewById(R.id.tv_clear);
			tv_clear.setOnClickListener(this);
			ll_choice_emptycus = (LinearLayout) headerView.findViewById(R.id.ll_choice_emptycus);
			ll_choice_emptycus.setVisibility(View.GONE);
			ll_item_checkmydep = (LinearLayout) headerView.findViewById(R.id.ll_item_checkmydep);
			headerView.setLayoutParams(layoutParams);
			hlist_depart = (FlowLayout) headerView.findViewById(R.id.hlist_depart);
			ll_qaheader = (LinearLayout) headerView.findViewById(R.id.ll_qaheader);
			alltag = (FlowLayout) headerView.findViewById(R.id.hlist_depart);
			tv_choicecompanydep = (TextView) headerView.findViewById(R.id.tv_choicecompanydep);
			tv_choicecompanydep.setOnClickListener(this);
			  iv_irr_selectdep = (ImageView) headerView.findViewById(R.id.iv_irr_selectdep);
			ll_mustread = (LinearLayout) headerView.findViewById(R.id.ll_mustread);
			// The must-read banner is shown only when PushUtils reports unread items and
			// QAHomeActivity.read is false.
			if(PushUtils.haveRead(mActivity)>0&&!QAHomeActivity.read){
				ll_mustread.setVisibility(View.VISIBLE);
			}else{
				ll_mustread.setVisibility(View.GONE);
			}
			ll_mustread.setOnClickListener(this);
			tv_mustread = (TextView) headerView.findViewById(R.id.tv_mustread);
			int num = PushUtils.haveRead(mActivity);
			tv_mustread.setText("你有"+num+"篇必读帖子");
			headerView.findViewById(R.id.rl_choicedep).setOnClickListener(this);
			// Tags are built before the header is attached; setAdapter fills alltag, which is the
			// same hlist_depart view.
			setAdapter();
			lv.addHeaderView(headerView);
			LinearLayout ll_otherdepter = (LinearLayout) headerView.findViewById(R.id.ll_otherdepter);
			TextView tv_mydep = (TextView) headerView.findViewById(R.id.tv_mydep);
			// In the material column the header lists material topics instead of departments, and
			// the other-departments row is hidden.
			if(columnIds.equals(QAAction.MATERIAL)){
				ll_otherdepter.setVisibility(View.GONE);
				tv_mydep.setText("资料所属话题");
				mAdapter.setShowComfrom(true);
			}else{
				tv_mydep.setText("我的部门");
				ll_otherdepter.setVisibility(View.VISIBLE);
			}
		}
		showMust();
		request(QUESTION_ALL_CODE, isRefresh);
	}
	
	public void getDetail(){
		request(QUESTION_ALL_CODE, isRefresh);
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Any playing video is stopped before a new screen opens.
		JCVideoPlayer.releaseAllVideos();
		QuestionData data = null;
		// List positions include header rows. Lists with the custom header subtract 2, and the
		// others subtract 1. For example, tapping position 3 in the All list opens data item 1.
		// Taps on the headers, or past the data, are ignored.
		if(!from.equals(HotFragment_Type)&&!from.equals(AllFragment_Type)&&!from.equals(ConcernFragment_Type)&&!from.equals(EssenceFragment_Type)){
			if (position>=1&&from!=null&&!from.equals(HotFragment_Type)) {
				if(mAdapter.getDataSet().size()>position-1){
					data = mAdapter.getDataSet().get(position - 1);
				}
			} else {
				// In lists without the custom header, position 0 reads data item 0 directly.
				data = mAdapter.getDataSet().get(position);
			}
		}else{
			if(position>=2&&mAdapter.getDataSet().size()>position-2){
				data = mAdapter.getDataSet().get(position-2);
			}
		}
		if (data != null) {
			click(data);
		}
	}

	public void click(QuestionData data){
		if (data != null) {
			// helpId is set so the item is re-fetched and merged when this screen resumes.
			helpId = data.getId();
			ActivityChoiceUtils.startActivity(mContext, data.getType(), helpId, from);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at page 0, so the success handler replaces the list rather than
		// appending to it.
		isRefresh = true;
		pageNo = 0;
		request(QUESTION_ALL_CODE, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up requests with the current pageNo and does not change it here.
		request(QUESTION_ALL_CODE, false);
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		// Maps each request code to its blocking server call. An unknown code returns null. The
		// item operations use procelItemId, the like and see-answer calls use mTopicId, and the
		// item refresh uses helpId.
		return requsetCode == QUESTION_ALL_CODE ?
				getList():
					requsetCode == QUESTION_LIKE_CODE ?
							mAction.getQALike(mTopicId, "1") :
								requsetCode == GET_POINT_BALANCE ?
										mAction.getPointBalance():
											(requsetCode == GET_SEEANSWER ?
													mAction.seeAnswer(mTopicId):
														requsetCode == QUESTION_SETTOP?
																mAction.setTop(procelItemId):
																	requsetCode == QUESTION_CANCELTOP?
																			mAction.cancelTop(procelItemId):
																				requsetCode == QUESTION_SETRECOMMENDS ?
																						mAction.setRecommeds(procelItemId): 
																							requsetCode == QUESTION_CANCELCOMMENDS?
																									mAction.cancelRecommeds(procelItemId):
																										requsetCode == QUESTION_Item?
																												mAction.getQuestionDetailItem(helpId):
																													requsetCode == DEL_ARTICLE?
																															mAction.deleteMyPublicContent(procelItemId):null);
	}

	/**
	 * The query combines the user, label, department, label and column ids, type and paging
	 * fields. An HttpException is printed and null returned, so a failed list load reaches
	 * onSuccess with null; that path only dismisses the dialog and ends the refresh.
	 */
	Object getList() {
		QuestionListResponse response = null;
		try {
			response = mAction.getQuestionList(mUserId, lableName, depId, labelIds, columnIds, type, pageNo, pageSize, isRefresh);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Merges a page into the adapter. Rows already present, found by equality, are replaced in
	 * place; new ones are appended in server order. For example, old [A,B] with data [B',C] gives
	 * [A,B',C]. Type "4" rows take their text from name. A positive size is added to the adapter's
	 * total.
	 */
	public void getQuestionData(List<QuestionData> data,int size){
		List<QuestionData> newData = new ArrayList<QuestionData>();
		List<QuestionData> oldData = mAdapter.getDataSet();
		if (data != null) {
			for (int i=0;i<data.size();i++){
				if(!oldData.contains(data.get(i))){
					if (!TextUtils.isEmpty(data.get(i).getType())&&data.get(i).getType().equals("4")) {
						data.get(i).setText(data.get(i).name);
					}
					newData.add(data.get(i));
				}else{
					int p = oldData.indexOf(data.get(i));
					oldData.set(p, data.get(i));
				}
			}
			if(size>0){
				mAdapter.addTotal(size);
			}
			mAdapter.addData(newData);
			// With false as the second argument cancelTop does nothing, so this call leaves the
			// list unchanged.
			cancelTop(procelItemId,false);
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		// List page result: page 0 clears the adapter, rows are merged, paging state is passed to
		// the list view, and the empty views are updated.
		if (requestCode == QUESTION_ALL_CODE) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null && result instanceof QuestionListResponse) {
				QuestionListResponse res = (QuestionListResponse) result;
				if (res.isSuccess()) {
					if (pageNo == 0) {
						mAdapter.removeAll();
					}
					if (res.getData() != null && res.getData().getPageData() !=null) {
						
							if(res.getData()!=null&&res.getData().getPageData()!=null){
								List<QuestionData> data = res.getData().getPageData();
								getQuestionData(data,res.getData().getTotal());
						}
						res.doPageInfo(refreshlistview, pageNo, res.getData().getTotal(), pageSize);
					}
					// The empty text and empty header block are toggled for every list except
					// Concern. They show only when the server total is 0 and the adapter holds no
					// rows.
					if(res.getData()!=null&&!TextUtils.isEmpty(from)&&!from.equals(ConcernFragment_Type)){
						if (res.getData().getTotal() == 0 && mAdapter.getDataSet().size() == 0) {
							if (tv_empty != null) {
								tv_empty.setVisibility(View.VISIBLE);
							}
							if (ll_choice_emptycus != null) {
								ll_choice_emptycus.setVisibility(View.VISIBLE);
							}
						} else {
							if (tv_empty != null) {
								tv_empty.setVisibility(View.GONE);
							}
							if (ll_choice_emptycus != null) {
								ll_choice_emptycus.setVisibility(View.GONE);
							}

						}
					}
					// Concern and My lists report emptiness through the setEmptyView hook instead.
					if(res.getData()!=null&&!TextUtils.isEmpty(from)&&(from.equals(ConcernFragment_Type)||from.equals(MyFragment_Type))){
						if (res.getData().getTotal() == 0 && mAdapter.getDataSet().size() == 0) {
							setEmptyView(true);
						} else {
							setEmptyView(false);
						}
					}
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showToast(getActivity(), res.getResultMsg());
				}
			}
			isCancelTop = false;
			// The refresh indicator is stopped whatever the result was, including a null one.
			refreshlistview.onRefreshComplete();
		} else if (requestCode == GET_POINT_BALANCE) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				BalanceResponse res = (BalanceResponse) result;
				if (res.isSuccess()) {
					// The fresh balance is cached for the next payDialog call. If the pay dialog
					// is open, its message is updated. With a price of 10, a balance of 6 gives
					// ("6",""), and a balance of 25 gives ("10","25").
					int mIntegral = res.getData().getBalance();
					PreferencesManager.getInstance(getActivity()).put("balance", mIntegral);
					if (payDialog != null && payDialog.isShowing()) {
						if (mIntegral < Integer.valueOf(seeAnswer)) {
							payDialog.setMessageStr("" + mIntegral, "");
						} else {
							payDialog.setMessageStr(seeAnswer, "" + mIntegral);
						}
					}
				} else {
					ToastUtil.showToast(getActivity(), res.getResultMsg());
				}
			}
		} else if (requestCode == GET_SEEANSWER) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				BaseResponse res = (BaseResponse) result;
				if (res.isSuccess()) {
					// After a successful payment, a points dialog shows for 2000 ms and then
					// closes before the detail screen opens; onResume then marks the item as
					// visible.
					refreshCanSee = true;
					final SangPointDialog dialog = new SangPointDialog(getActivity());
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
		}else if(requestCode == QUESTION_SETTOP){
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			BaseResponse baseResponse = (BaseResponse) result;
			if (baseResponse.isSuccess()) {
				ToastUtil.showToast(mActivity, "置顶成功");
				// A successful pin moves the row to the top of the list.
				setTop(procelItemId);
			}
		}else if(requestCode == QUESTION_CANCELTOP){
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			BaseResponse baseResponse = (BaseResponse) result;
			if (baseResponse.isSuccess()) {
				ToastUtil.showToast(mActivity, "取消置顶成功");
				// A successful unpin re-sorts the list and may reload it; see cancelTop.
				cancelTop(procelItemId,true);
			}
		}else if(requestCode == QUESTION_SETRECOMMENDS){
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			BaseResponse baseResponse = (BaseResponse) result;
			if (baseResponse.isSuccess()) {
				ToastUtil.showToast(mActivity, "推荐成功");
			}
		}else if(requestCode == QUESTION_CANCELCOMMENDS){
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			BaseResponse baseResponse = (BaseResponse) result;
			if (baseResponse.isSuccess()) {
				// A successful unrecommend removes the row from the list.
				cancelRecomends(procelItemId);
			}
		}else if(requestCode == QUESTION_Item){
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			QuestionDetailResponse response = (QuestionDetailResponse) result;
			if (response.isSuccess()) {
				QuestionData data = new QuestionData();
				data = response.getData();
				if (data != null) {
					List<QuestionData> datas = mAdapter.getDataSet();
					int index = datas.indexOf(data);
					if (index >= 0) {
						// A refreshed item replaces its old row, keeping fields the detail
						// response may lack. The answer and respondent carry over when the old row
						// had a respondent and the new one has none, and text, digest and name
						// always come from the old row. Status "6" removes the row unless
						// showDelete is set.
						if (TextUtils.equals(data.getStatus(), "6")&&!showDelete) {
							datas.remove(index);
						} else {
							if(datas.get(index).getRespondent()!=null&&data.getAnswer()==null){
								data.setAnswer(datas.get(index).getAnswer());
							}
							if(datas.get(index).getRespondent()!=null&&data.getRespondent()==null){
								data.setRespondent(datas.get(index).getRespondent());
							}
							if(datas.get(index)!=null){
								data.setText(datas.get(index).getText());
							}
							data.digest=datas.get(index).digest;
							data.name=datas.get(index).name;
							datas.set(index, data);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}else if (requestCode == DEL_ARTICLE) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				BaseResponse res = (BaseResponse) result;
				if (res.isSuccess()) {
					// A successful delete removes the row for procelItemId.
					deleteItem(procelItemId);
				} else {
					ToastUtil.showToast(mActivity, res.getResultMsg());
				}
			}
		}
		// Cleared after every success, whatever the request code was.
		toTop = false;
	}

	/**
	 * Lookups here and in deleteItem and setTop use a probe holding only the id, so they rely on
	 * QuestionData equality matching by id. No match leaves the list unchanged.
	 */
	public void cancelRecomends(String id){
		ToastUtil.showToast(mActivity, "取消推荐成功");
		QuestionData data = new QuestionData();
		data.id = id;
		List<QuestionData> datas = mAdapter.getDataSet();
		int index = datas.indexOf(data);
		if (index >= 0) {
			mAdapter.getDataSet().remove(index);
			mAdapter.notifyDataSetChanged();
		}
	}
	public void deleteItem(String id){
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
	 * Marks the row pinned and moves it to index 0. For example, [A,B,C] with setTop(C) gives
	 * [C,A,B].
	 */
	public void setTop(String id){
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
	 * Does nothing when request is false. Otherwise the row is unpinned and the list rebuilt as
	 * the pinned rows followed by the rest, newest first.
	 */
	public void cancelTop(String id,boolean request){
		boolean show =false;
		List<QuestionData> lists = mAdapter.getDataSet();
		int total= mAdapter.getTotal();
		if(request){
			QuestionData dataset = new QuestionData();
			dataset.setId(id);
			dataset.top = 0;
			int p = lists.indexOf(dataset);
			if(p>=0){
				dataset = lists.get(p);
				dataset.top = 0;
				lists.set(p, dataset);
			}
			List<QuestionData> liststop = new ArrayList<QuestionData>();
			List<QuestionData> listsnottop = new ArrayList<QuestionData>();
			for(int i= 0;i<lists.size();i++){
				QuestionData data = lists.get(i);
				if(data.top==1){
					liststop.add(data);
				}else{
					listsnottop.add(data);
				}
			}
			// newest first
			Collections.sort(listsnottop, new Comparator<QuestionData>() {

				@Override
				public int compare(QuestionData question1, QuestionData question2) {

					// Times are compared in units of 100, so values such as 1234 and 1299 both
					// become 12 and compare equal.
					long time1 = question1.getCreateTime() / 100;
					long time2 = question2.getCreateTime() / 100;
					return (int) (time2 - time1);
				}

			});
			List<QuestionData> listsNew =new ArrayList<QuestionData>();
			listsNew.addAll(liststop);
			listsNew.addAll(listsnottop);

			// The unpinned row is kept if it lands before the last position. If it lands last, it
			// is kept only when every row of the total is loaded, since it may belong on a page
			// not yet fetched. For example, with 20 of 30 loaded, a row that sorts last is removed
			// and the list reloaded.
			if((listsNew.indexOf(dataset))!=-1&&listsNew.indexOf(dataset)==listsNew.size()-1){
				if(listsNew.size()==total){
					show = true;
				}else{
					show =  false;
				}
			}else if(listsNew.indexOf(dataset)!=-1&&listsNew.indexOf(dataset)<listsNew.size()-1){
				show =  true;
			}
			isCancelTop = false;
			if(show){
				mAdapter.getDataSet().clear();
				mAdapter.getDataSet().addAll(liststop);
				mAdapter.getDataSet().addAll(listsnottop);
				mAdapter.notifyDataSetChanged();
			}else{
				// When the row is not kept, it is removed at its old index. The reload request is
				// unconditional here, because this block only runs with request true. If the id
				// was not in the list, the code also reaches this branch.
				if(p>=0){
					mAdapter.getDataSet().remove(p);
				}
				mAdapter.notifyDataSetChanged();
				isCancelTop = true;
				if(request){
					request(QUESTION_ALL_CODE);
				}
			}
		}
		
	} 
	
	private void showPayDialog(String btn1, final String btn2, String message1, String message2) {
		payDialog = new PayDialog(getActivity(), "", btn1, btn2, message1, message2);
		payDialog.setBtn1ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first button pays only when a second button label exists, which payDialog
				// passes only when the cached balance covers the price.
				if (!TextUtils.isEmpty(btn2)) {
					request(GET_SEEANSWER);
				}
			}
		});
		payDialog.setBtn2ClickListener(new View.OnClickListener() {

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
		if (requestCode == QUESTION_ALL_CODE) {
			// Only the list request has a refresh indicator to stop; the progress dialog is
			// dismissed for every failed code.
			refreshlistview.onRefreshComplete();
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	public void replyTopic(String id) {
		// Each started screen uses REFRESH_ITEM with helpId set, so the item is re-fetched when it
		// returns.
		helpId = id;
		Intent intent = new Intent(getActivity(), SendCommentActivity.class);
		intent.putExtra("topicId", id);
		intent.putExtra("from",  "all");
		getActivity().startActivityForResult(intent, REFRESH_ITEM);
	}

	public void sangClick(QuestionData data) {
		mTopicId = data.getId();
		helpId = data.getId();
		// Items already rewarded open the reward list. The user's own items get a toast instead of
		// the reward screen, and other items open the reward screen.
		if(data.isRewarded()){
			Intent intent = new Intent(getActivity(), RewardListActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("id", mTopicId);
			getActivity().startActivityForResult(intent,REFRESH_ITEM);
		}else{
			if (data.getCreator().getUserId().equals(JumpHelper.method.getUserId())) {
				ToastUtil.showToast(getActivity(), "不能给自己打赏");
			}else{
				Intent intent = new Intent(getActivity(), IntegralRewardActivity.class);
				intent.putExtra("userModel", data.getCreator());
				intent.putExtra("type", "1");
				intent.putExtra("topicId", mTopicId);
				intent.putExtra("from", "all");
				getActivity().startActivityForResult(intent,REFRESH_ITEM);
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REFRESH_ITEM) {
			// The result code and data are ignored; any return from these screens re-fetches
			// helpId.
			request(QUESTION_Item);
		}
	}
	

	public void toDetail(String topicId) {
		helpId = topicId;
		Intent intent = new Intent(getActivity(), AskDetailActivity.class);
		intent.putExtra("topicId", topicId);
		getActivity().startActivityForResult(intent, REFRESH_ITEM);
	}

	public void payDialog(String topicId) {
		mTopicId = topicId;
		helpId = topicId;
		// The dialog first uses the cached balance, so it appears at once. The GET_POINT_BALANCE
		// request then refreshes the cached value and updates the open dialog.
		int mIntegral = PreferencesManager.getInstance(getActivity()).get("balance", 0);
		if (mIntegral < Integer.valueOf(seeAnswer)) {
			showPayDialog("关闭", "", "" + mIntegral, "");
		} else {
			showPayDialog("支付并查看", "取消",seeAnswer , "" + mIntegral);
		}
		request(GET_POINT_BALANCE);
	}
	
	/**
	 * EventBus calls this on the main thread for each posted QaEvent. Must-read events update the
	 * banner or a row's read flag, and a submit event reloads from page 0. For Essence and All
	 * lists, every other event type falls into the list-edit branch, so the TYPE_HORIZON branch is
	 * reached only in other lists.
	 */
	public  void onEventMainThread(QaEvent event) {
		int type = event.what;
		String id = event.value;
		if(event.what==QaEvent.TYPE_MUST_READ){
			if(event.value.equals(QaEvent.CLEAR_READ)){
				if(ll_mustread!=null){
					ll_mustread.setVisibility(View.GONE);
				}
			}	else if(event.value.equals(QaEvent.HAVE_READ)){
				if(ll_mustread!=null&&!QAHomeActivity.read){
					ll_mustread.setVisibility(View.VISIBLE);
					int num = PushUtils.haveRead(mActivity);
					tv_mustread.setText("你有"+num+"篇必读帖子");
				}
			}else if(event.value.equals(QaEvent.CLEAR_ONE_READ)){
				if(event.getMap()!=null){
					QuestionData data = new QuestionData();
					data.id = (String) event.getMap().get("topicId");
					// If the read item is in the list, only its read flag changes; otherwise the
					// banner count is re-read and shown.
					int p = mAdapter.getDataSet().indexOf(data);
					if(p>=0){
						QuestionData data1 = mAdapter.getDataSet().get(p);
						data1.read = true;
						mAdapter.getDataSet().set(p, data1);
						mAdapter.notifyDataSetChanged();	
					}else{
						if(ll_mustread!=null&&!QAHomeActivity.read){
							ll_mustread.setVisibility(View.VISIBLE);
							int num = PushUtils.haveRead(mActivity);
							tv_mustread.setText("你有"+num+"篇必读帖子");
						}
					}
				}
			}else if(event.value.equals(QaEvent.CLEAR_HORIZON)){
				if(ll_mustread!=null){
					ll_mustread.setVisibility(View.GONE);
				}
			}
		}else if(event.what==QaEvent.TYPE_REFRESH_SUBMIT){
			pageNo = 0;
			toTop =true;
			request(QUESTION_ALL_CODE, isRefresh);
		}else if(!TextUtils.isEmpty(from)&&(from.equals(EssenceFragment_Type)||from.equals(AllFragment_Type))){
			if(type==QaEvent.TYPE_CLEANRECOMMEND){
				cancelRecomends(id);
			}else if(type==QaEvent.TYPE_CLEANTOP){
				cancelTop(id,true);
			}else if(type==QaEvent.TYPE_TOP){
				setTop(id);
			}else if(type==QaEvent.TYPE_RECOMMEND){
			}else if(type==QaEvent.TYPE_DELETE){
				deleteItem(id);
			}
		}else if(event.what==QaEvent.TYPE_HORIZON&&alltag!=null){
			setAdapter();
		}
	}
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// After a paid answer view, the matching row is marked visible and its view count raised
		// by one before the adapter is refreshed.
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
		// Any item opened from this list is re-fetched whenever the fragment resumes.
		if(!TextUtils.isEmpty(helpId)){
			request(QUESTION_Item);
			
		}
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("---onStart----");
	}
	
	
	public void setTitleColor(int ps){
		
	}
	
	/** 我的分类，按部门分类**/
	FlowLayout hlist_depart;
	/**
	 * When QAHomeActivity.callBackInterface is set, all tags are rebuilt from that activity's
	 * static data: material labels for the material column, departments otherwise. Then the tag
	 * click listener is installed.
	 */
	public void setAdapter(){
		if(QAHomeActivity.callBackInterface!=null){
			if(columnIds.equals(QAAction.MATERIAL)){
				materialData = QAHomeActivity.materialData;
				alltag.removeAllViews();
				alltag.setColor(getResources().getColor(R.color.color_666666), getResources().getColor(R.color.head_title_bg_color));
				setDataMaterial(materialData);
				setData();
			}else{
				deps = QAHomeActivity.list;
				alltag.removeAllViews();
				alltag.setColor(getResources().getColor(R.color.color_666666), getResources().getColor(R.color.head_title_bg_color));
				setData(deps);
				setData();
			}
		}else if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * Highlights every tag whose text equals departmentName and greys the rest, so an empty name
	 * clears all highlights. Each tag view must be a RelativeLayout with a tv_text child.
	 */
	public void reversTextColor(String departmentName,List<List<View>> mAllViews){

			for(List<View> views:mAllViews){
				for(View view:views){
					RelativeLayout vl=(RelativeLayout)view;
					TextView textView = (TextView)vl.findViewById(R.id.tv_text);
					if(departmentName.equals(textView.getText().toString())){
						textView.setTextColor(getResources().getColor(R.color.head_title_bg_color));
					}else{
						textView.setTextColor(getResources().getColor(R.color.color_666666));
					}
				}
			}
	
		
	}
	/**
	 * Material tags are added with their arrow hidden.
	 */
	public void setDataMaterial(List<MaterialLable.Data> list){
		for (int i = 0; i < list.size(); i++) {
			MaterialLable.Data model = list.get(i);
			MedicalMyLabelModel.DataBean dataBean= new MedicalMyLabelModel.DataBean();
			dataBean.setId(model.getId());
			dataBean.setName(model.getName());
				addTag(dataBean, false);
		}
	}
	public void setData(List<DepAdminsList> list){
		for (int i = 0; i < list.size(); i++) {
			DepAdminsList model = list.get(i);
			MedicalMyLabelModel.DataBean dataBean= new MedicalMyLabelModel.DataBean();
			dataBean.setId(model.orgId);
			dataBean.setName(model.orgName);
			// Department tags show an arrow after each one except the last.
			if(i==list.size()-1){
				addTag(dataBean, false);
			}else{
				addTag(dataBean, true);
			}
			
		}
	}
	
	
	
	public void setData(){
		alltag.setOnTagClickListener(new FlowLayout.OnTagClickListener() {
			
			@Override
			public void onClick(View v) {
				RelativeLayout vl=(RelativeLayout)v;
				TextView tagView = (TextView)vl.findViewById(R.id.tv_text);
				reversTextColor(tagView.getText().toString(), alltag.mAllViews);
				// The id was stored under R.id.tag by addTag. The material column filters by
				// label, other columns by department with isMydep 1.
				String id = (String) tagView.getTag(R.id.tag);
				tv_choicecompanydep.setTextColor(mActivity.getResources().getColor(R.color.color_666666));
				selectTagName=tagView.getText().toString();
				pageNo = 0;
				// A tag in the material column sets the label filter; in other columns it sets the
				// department filter. Either way the list reloads from page 0.
				if(columnIds.equals(QAAction.MATERIAL)){
					labelIds = id;
				}else{
					isMydep=1;
					depId = id;
				}
				request(QUESTION_ALL_CODE);
			}

		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_choicedep) {
			// Collapsing the panel shows the selected tag name in tv_clear, or hides tv_clear when
			// nothing is selected. Expanding it shows the reset text.
			if (close) {
				close = false;
				ll_item_checkmydep.setVisibility(View.GONE);
				iv_irr_selectdep.setBackgroundResource(R.drawable.qa_icon_down_arrow);
				tv_clear.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(selectTagName)){
					tv_clear.setText(selectTagName);		
				}else{
					tv_clear.setVisibility(View.GONE);
					tv_clear.setText("重置");
				}
			} else {
				close = true;
				ll_item_checkmydep.setVisibility(View.VISIBLE);
				tv_clear.setVisibility(View.VISIBLE);
				iv_irr_selectdep.setBackgroundResource(R.drawable.qa_icon_up_arrow);
				tv_clear.setText("重置");
			}
		} else if (id == R.id.tv_choicecompanydep) {
			depDialog.showDialog(tv_choicecompanydep.getText().toString());
		} else if (id == R.id.composer_buttons_show_hide_button) {
			ToTopUtils.toTop(refreshlistview);
		} else if (id == R.id.tv_clear) {
			// Reset only works while the panel is expanded. It clears the department and selected
			// name, and the label filter in the material column, then reloads page 0 and resets
			// the dialog.
			if(close){
				tv_choicecompanydep.setText("点击选择");
				tv_choicecompanydep.setTextColor(mActivity.getResources().getColor(R.color.color_666666));
				selectTagName="";
				depId = "";
				pageNo=0;
				if(columnIds.equals(QAAction.MATERIAL)){
					labelIds = "";
				}
				reversTextColor("", alltag.mAllViews);
				request(QUESTION_ALL_CODE);
				depDialog.resetData();
			}
		} else if (id == R.id.ll_mustread) {
			Intent intent = new Intent(mActivity, MyTrendsActivity.class);
			intent.putExtra("type", "mustRead");
			startActivityForResult(intent,1004);
		}
	}
	
	public void sendEvent(HotPosition position) {
		EventBus.getDefault().post(position);
	}
	
	private void addTag(MedicalMyLabelModel.DataBean d,boolean b) {
		if (d == null) {
			return;
		}
		// ll_qaheader serves only as the parent for layout parameters; the view is attached to
		// alltag instead.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.qamedical_recommend_tag_text_blue_layout, ll_qaheader, false);
		TextView tagView = (TextView) v.findViewById(R.id.tv_text);
		tagView.setText(d.getName());
		// The id stored here is what the tag click listener reads back to filter the list.
		tagView.setTag(R.id.tag, d.getId());
		if (!b) {
			v.findViewById(R.id.iv_arr).setVisibility(View.INVISIBLE);
		}else{
			v.findViewById(R.id.iv_arr).setVisibility(View.VISIBLE);
		}
		alltag.addView(v);
	}
	
	/**
	 * Receives choices from the operations dialog. A message map's "id" updates procelItemId
	 * before dispatch; without one, the previous id is reused. Message 1 reports, 2 deletes, 4
	 * pins, 5 recommends, 6 unrecommends and 7 unpins. Other values only update the id.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			if(msg.obj!=null){
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				procelItemId = map.get("id");
			}
			if (msg.what == 2) {
				delDialog();
			} else if (msg.what == 1) {
				reportDialog();
			}else if (msg.what == 4) {
				toTop();
			}else if (msg.what == 5) {
				recommends();
			}else if (msg.what == 6) {
				cancelRecommends();
			}else if (msg.what == 7) {
				cancelTop();
			}
		};
	};
	
	public void showAlertDialog(HashMap<String, String> map) {
		// The dialog variant follows the list type, and the handler is passed so the user's choice
		// returns as a message.
		if (!TextUtils.isEmpty(from) && from.equals(EssenceFragment_Type)) {
			ReportUils.showOperateCancelRecommendDialog(mActivity, getChildFragmentManager(), null, 1, map, handler);
		} else if (!TextUtils.isEmpty(from) && from.equals(HotFragment_Type)) {
			ReportUils.showOperateDialog(mActivity, getChildFragmentManager(), null, 2, map, handler);
		}else {
			ReportUils.showOperateRecommendDialog(mActivity, getChildFragmentManager(), null, 1, map, handler);
		}
	}
	
	public void setGuiderVier(){}
	public void setEmptyView(boolean isShow){}
	public void showMust(){
		// Passes 3 to the adapter's must-read tag display.
		mAdapter.showMustTag(3);
	}
	public void showDelete(boolean show){
		this.showDelete = show;
	}
}
