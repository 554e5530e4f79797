/*
 * Shows a paged, pull-to-refresh list of questions for one column and opens detail, to-do and
 * comment screens from it. Arguments supply the column id, a title and a url, and the title picks
 * which MutualAction list call doInBackground makes. Request codes tie the calls in doInBackground
 * to the branches in onSuccess and onFailure. pageNo is the shared paging state: a refresh resets
 * it to 0, load-more bumps it, a successful page replaces it with the server's page index and a
 * failure steps it back. Voice and video playback are stopped on pause, on stop and when the page
 * is hidden, and the update methods patch single rows in place.
 */
package com.bellalia.mutuallibrary.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.interfaces.GetListView;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.activity.ArticleActivity;
import com.bellalia.mutuallibrary.activity.AskDetailActivity;
import com.bellalia.mutuallibrary.activity.RewardDetailActivity;
import com.bellalia.mutuallibrary.activity.SendCommentActivity;
import com.bellalia.mutuallibrary.activity.ToDoActivity;
import com.bellalia.mutuallibrary.adapter.ColumnQuestionAdapter;
import com.bellalia.mutuallibrary.model.ColumnModel;
import com.bellalia.mutuallibrary.model.CommonResponse;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.model.QuestionListResponse;
import com.bellalia.mutuallibrary.utils.PlayVoiceView;
import com.bellalia.mutuallibrary.utils.VoicePlayImpl;
import com.bellalia.mutuallibrary.views.NoDataView;
import com.bellalia.mutuallibrary.views.QADialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class ColumnFragment extends BaseFragment implements View.OnClickListener,
		GetListView, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>{
	private View fragmentView;
	private ColumnQuestionAdapter mAdapter;
	private VoicePlayImpl voicePlayImpl;
	private PlayVoiceView playVoiceView;
	private TextView txt_notice;
	private View split_view;
	private RelativeLayout composerButtonsShowHideButton;
	/**
	 * Argument key under which the column id is passed; "title" and "url" are read with literal
	 * keys.
	 */
	public static final String ARG_PAGE = "id";
	protected String mColumnId;
	private static final int GET_QUESTION_LIST_CODE = 8001;
	private static final int GET_RECOMMON_LIST_CODE = 8002;

	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments to be set, as BaseFragment.newInstance does; without them
		// getArguments() returns null and this line throws.
		mColumnId = getArguments().getString(ARG_PAGE);
		title = getArguments().getString("title");
	}

	@Override
	public ListView getListView() {
		// Returns null until initView has run in onActivityCreated.
		return refreshlistview == null ? null : refreshlistview
				.getRefreshableView();
	}

	protected PullToRefreshListView refreshlistview;
	/**
	 * Passed with startActivityForResult in reply().
	 */
	private final int COMMENT_REQUEST_CODE = 7007;

	/**
	 * Runs from onActivityCreated, after onCreateView has stored the root, so getViewById can
	 * resolve these ids.
	 */
	private void initView() {
		txt_notice =getViewById(R.id.txt_notice);
		txt_notice.setOnClickListener(this);
		split_view=getViewById(R.id.split_view);

		refreshlistview = getViewById(R.id.refreshlistview);
		refreshlistview
				.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

		// Only the pull-down gesture is enabled here; onPullUpToRefresh runs only if the mode is
		// later widened.
		refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshlistview.setOnRefreshListener(this);

		refreshlistview.setOnItemClickListener(this);

		// Goes through an overridable factory so a subclass can supply a different adapter.
		mAdapter = getColumnQuestionAdapter();
		refreshlistview.setAdapter(mAdapter);
		composerButtonsShowHideButton = getViewById(R.id.composer_buttons_show_hide_button);
		composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QADialog qaDialog=new QADialog(getActivity(),mColumnId,title);
				qaDialog.show();
			}
		});

		voicePlayImpl = new VoicePlayImpl(getActivity(), true);
		playVoiceView = new PlayVoiceView(getActivity(), voicePlayImpl);
		pageNo = 0;
		setEmptyView();
		// When a row leaves the screen and is recycled, its video is paused if it is the player
		// currently tracked by NiceVideoPlayerManager. Without this the off-screen player would
		// keep playing.
		refreshlistview.getRefreshableView().setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				if (view instanceof ViewGroup){
					NiceVideoPlayer nvp = getNiceVideoFromGroup((ViewGroup) view);
					if (nvp!=null&&nvp==NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()){
						nvp.pause();
					}
				}
			}
		});

	}
	/**
	 * Depth-first search that returns the first NiceVideoPlayer found, or null. For a row shaped
	 * LinearLayout > FrameLayout > NiceVideoPlayer, the loop reaches the FrameLayout, recurses and
	 * returns the player from inside it.
	 */
	public NiceVideoPlayer getNiceVideoFromGroup(ViewGroup viewGroup){
		if (viewGroup!=null){
			NiceVideoPlayer nvp = null;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View v = viewGroup.getChildAt(i);
				if (v instanceof NiceVideoPlayer){
					nvp=(NiceVideoPlayer) v;
					return nvp;
				}
				if (v instanceof ViewGroup){
					 nvp = getNiceVideoFromGroup((ViewGroup) v);
				}
				if (nvp!=null){
					return nvp;
				}
			}
			return nvp;
		}
		return null;

	}
	@Override
	public void initViews() {
		getNetData();
	}

	@NonNull
	protected ColumnQuestionAdapter getColumnQuestionAdapter() {
		return new ColumnQuestionAdapter(getActivity(),this,mColumnId,title);
	}

	protected void setEmptyView() {
		NoDataView.setViewData(getActivity(), refreshlistview);
	}
	public String getTitle() {
		return title;
	}

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		fragmentView=inflater.inflate(R.layout.mutual_activity_qa_all, container,false);
		fragmentView.setFocusable(true);
		fragmentView.setFocusableInTouchMode(true);
		fragmentView.requestFocus();

		return fragmentView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
	}
	// 问题类型 1：文章、2：提问、3：悬赏
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The pull-to-refresh list counts its own header at position 0, so row positions are
		// offset by one: position 1 maps to index 0. Any type other than "3" or "2" opens
		// ArticleActivity.
		QuestionData data = mAdapter.getDataSet()
				.get(position - 1);
		if(data.getType().equals("3")){
			Intent intent=new Intent(getActivity(), RewardDetailActivity.class);
			intent.putExtra("topicId", data.getId());
			intent.putExtra("columnId", mColumnId);
			getActivity().startActivity(intent);
		}else if(data.getType().equals("2")){
			Intent intent=new Intent(getActivity(), AskDetailActivity.class);
			intent.putExtra("topicId", data.getId());
			intent.putExtra("columnId", mColumnId);
			getActivity().startActivity(intent);
		}else{
			Intent intent=new Intent(getActivity(), ArticleActivity.class);
			intent.putExtra("topicId", data.getId());
			intent.putExtra("columnId", mColumnId);
			getActivity().startActivity(intent);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshUi();
	}

	/**
	 * Resetting to 0 makes onSuccess clear the adapter before it adds the new page.
	 */
	protected void refreshUi() {
		pageNo = 0;
		getNetData();
	}

	/**
	 * Each load sends two requests: one question-list page and the to-do count.
	 */
	protected void getNetData() {
		request(GET_QUESTION_LIST_CODE, false);
		request(TODO_COUNT, false);
	}

	private int pageNo = 0;
	private int pageSize = 20;

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The increment is provisional. onSuccess overwrites it with the server's page index, and
		// the failure paths undo it.
		pageNo += 1;
		getNetData();
	}
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		switch (requsetCode) {
		case GET_QUESTION_LIST_CODE:
			if("悬赏".equals(title)){
				return mAction.getColumnRewardQuestionList(pageNo,
						pageSize, getArguments().getString("url"));
			}else if("热门".equals(title)){
				return mAction.getColumnHotQuestionList(pageNo,
						pageSize, getArguments().getString("url"));
			}
			return mAction.getColumnQuestionList(mColumnId, pageNo,
					pageSize, getArguments().getString("url"));
		case TODO_COUNT:
			return mAction.toDoCount();
		default:
			break;
		}
		// Reached only for codes other than the two handled above, since those cases return.
		return super.doInBackground(requsetCode);

	}
	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		switch (requestCode) {
			case TODO_COUNT:
			if (result != null) {
				CommonResponse res = (CommonResponse) result;
				if (res.isSuccess()) {
					String count = res.getData();
					showToDo(count);
				}
			}
			break;
		case GET_QUESTION_LIST_CODE:
			if (result != null) {
				QuestionListResponse res = (QuestionListResponse) result;
				if (res.isSuccess()) {
					if(res.getData()!=null){
						// At page 0 the existing rows are dropped first, so a refresh replaces the
						// list instead of appending to it.
						if (pageNo == 0) {
							mAdapter.removeAll();
						}
						pageNo = res.getData().getPageIndex();
						List<QuestionData> dataList = res.getData().getPageData();
						if(dataList==null){
							dataList=new ArrayList<QuestionData>();
						}
						// Only rows not already present are appended, using QuestionData.equals
						// through contains. Example: the adapter holds A and B and the page
						// returns B and C, so only C is added.
						if(mAdapter.getDataSet()!=null&&mAdapter.getDataSet().size()>0){
							List<QuestionData> adapterList = mAdapter.getDataSet();
							List<QuestionData> addList=new ArrayList<QuestionData>();
							for (int i = 0; i < dataList.size(); i++) {
								if(!adapterList.contains(dataList.get(i))){
									addList.add(dataList.get(i));
								}
							}
							mAdapter.addData(addList);
						}else{
							mAdapter.addData(dataList);
						}
						mAdapter.notifyDataSetChanged();
						// The second argument is true when this page brought no rows.
						res.doPageInfo(refreshlistview,
								dataList == null||dataList.size()<=0);
					}else{
						// A response with no data part is passed as the end of data; the "no more
						// data" toast appears only after the first page.
						res.doPageInfo(refreshlistview,true);
						if (pageNo != 0){
							ToastUtil.showToast(getContext(),"没有更多数据");
						}
					}
				} else {
					// A server-side failure undoes the load-more increment; a refresh stays at 0.
					if (pageNo > 0) {
						pageNo -= 1;
					}
					Toast.makeText(getActivity(), res.getResultMsg(),
							Toast.LENGTH_SHORT).show();
				}
			} else if (pageNo > 0) {
				pageNo -= 1;
			}
				// Runs on every path of this case, so the refresh indicator always stops.
				refreshlistview.onRefreshComplete();
			break;
					case GET_RECOMMON_LIST_CODE:
						if (result != null) {
							QuestionListResponse res = (QuestionListResponse) result;
							if (res.isSuccess()) {
								if(res.getData()!=null){
									if(res.getData().getPageData()!=null){
										if (pageNo == 0) {
											mAdapter.removeAll();
										}
										pageNo = res.getData().getPageIndex();
										mAdapter.addData(res.getData().getPageData());
										mAdapter.notifyDataSetChanged();
										res.doPageInfo(refreshlistview,
												res.getData().getPageData() == null||res.getData().getPageData().size()<=0);
									}

								}
							} else {
								Toast.makeText(getActivity(), res.getResultMsg(),
										Toast.LENGTH_SHORT).show();
							}
						}
						refreshlistview.onRefreshComplete();
						break;

					}
	}

	@Override
	public void onFailure(int requestCode, int errorCode, Object result) {
		super.onFailure(requestCode, errorCode, result);
		switch (requestCode) {
			case GET_QUESTION_LIST_CODE:
				if (pageNo > 0) {
					pageNo--;
				}
				refreshlistview.onRefreshComplete();
				break;

					}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The adapter gets the first chance at activity results. The superclass sees a result only
		// when there is no adapter or the adapter returns false.
		if (mAdapter == null || !mAdapter.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * A final int with a constant initializer is a constant variable, which is why it can serve as
	 * a case label above.
	 */
	private final int TODO_COUNT=6006;
	public void showToDo(String count){
		// The notice can appear only when mColumnId is the empty string; a null or any other id
		// hides it. With an empty id, count "0" hides it and any other count, such as "3", shows
		// it with that number in the text.
		if("".equals(mColumnId)){
			if("0".equals(count)){
				txt_notice.setVisibility(View.GONE);
				split_view.setVisibility(View.VISIBLE);
			}else{
				txt_notice.setVisibility(View.VISIBLE);
				split_view.setVisibility(View.GONE);
			}
			txt_notice.setText("您有"+count+"个问题待处理");
		}else{
			txt_notice.setVisibility(View.GONE);
			split_view.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the voice player, the video player and whatever the adapter holds.
		if(voicePlayImpl!=null)	voicePlayImpl.onDestory();
		NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
	if(mAdapter!=null)
		mAdapter.onDestory();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.txt_notice){
			Intent intent=new Intent(getActivity(), ToDoActivity.class);
			getActivity().startActivity(intent);
		}
	}
	private String mTopicId;
	private String mUserName;
	private String mReplyId;
	/**
	 * Stores the target and opens the comment screen; its result returns through onActivityResult,
	 * where the adapter is asked first.
	 */
	public void replyCommentUser(String topicId,String userName){
		this.mTopicId=topicId;
		this.mUserName=userName;
		reply();
	}
	private void reply() {
		Intent intent = new Intent(getActivity(), SendCommentActivity.class);
		// The value is the literal "topicId", not the id; the id travels in the next extra.
		intent.putExtra("from", "topicId");
		intent.putExtra("topicId", mTopicId);
		intent.putExtra("userName", mUserName);
		startActivityForResult(intent, COMMENT_REQUEST_CODE);
	}

	@Override
	public void onStop() {
		super.onStop();
		// A static call, so it does not go through this fragment's voicePlayImpl instance.
		VoicePlayImpl.onStop();
		NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
	}

	@Override
	public void onPause() {
		super.onPause();
		VoicePlayImpl.onStop();

		JCVideoPlayer.releaseAllVideos();
		// Suspends the player here, whereas onStop and the hidden case release it.
		NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the page is marked not visible, playback is stopped as in onStop, and JCVideoPlayer
		// videos are also released.
		if (!isVisibleToUser){
			VoicePlayImpl.onStop();
			JCVideoPlayer.releaseAllVideos();
			NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
		}
	}

	/**
	 * Switches column and reloads from page 0; title is unchanged, so the endpoint chosen in
	 * doInBackground stays the same.
	 */
	public void refreshUI(String columnId) {
		pageNo=0;
		mColumnId=columnId;
		getNetData();
	}

	/**
	 * Each update method does a linear search, changes only the first row whose id matches and
	 * then notifies the adapter. An unknown id changes nothing but still triggers a redraw. Here a
	 * rewardCount of 4 becomes 5 and the row is marked rewarded.
	 */
	public void updateSang(String topicId) {
		List<QuestionData> mDataSet = mAdapter.getDataSet();
		for (int i = 0; i <mDataSet.size() ; i++) {
			if(topicId.equals(mDataSet.get(i).getId())){
				mDataSet.get(i).setRewarded(true);
				mDataSet.get(i).setRewardCount(mDataSet.get(i).getRewardCount()+1);
				break;
			}
		}
		mAdapter.notifyDataSetChanged();

	}

	public void updateLike(String topicId) {
		List<QuestionData> mDataSet = mAdapter.getDataSet();
		for (int i = 0; i <mDataSet.size() ; i++) {
			if(topicId.equals(mDataSet.get(i).getId())){
				mDataSet.get(i).setLiked(true);
				mDataSet.get(i).setLikeCount(mDataSet.get(i).getLikeCount()+1);
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	public void updateComment(String topicId) {
		List<QuestionData> mDataSet = mAdapter.getDataSet();
		for (int i = 0; i <mDataSet.size() ; i++) {
			if(topicId.equals(mDataSet.get(i).getId())){
				mDataSet.get(i).setReplyCount(mDataSet.get(i).getReplyCount()+1);
				break;
			}
		}
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * The reverse of updateLike: clears the liked flag and lowers likeCount by one.
	 */
	public void updateLikeCancel(String topicId) {
		List<QuestionData> mDataSet = mAdapter.getDataSet();
		for (int i = 0; i <mDataSet.size() ; i++) {
			if(topicId.equals(mDataSet.get(i).getId())){
				mDataSet.get(i).setLiked(false);
				mDataSet.get(i).setLikeCount(mDataSet.get(i).getLikeCount()-1);
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	public void updateCanSee(String topicId) {
		List<QuestionData> mDataSet = mAdapter.getDataSet();
		for (int i = 0; i <mDataSet.size() ; i++) {
			if(topicId.equals(mDataSet.get(i).getId())){
				mDataSet.get(i).setCanSee(true);
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes the matching row from the adapter's own list; the removal is shown once
	 * notifyDataSetChanged runs.
	 */
	public void refershData(String topicId) {
		List<QuestionData> mDataSet = mAdapter.getDataSet();
		for (int i = 0; i <mDataSet.size() ; i++) {
			if(topicId.equals(mDataSet.get(i).getId())){
				mDataSet.remove(i);
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private List<ColumnModel> userColumnList=new ArrayList<>();

}
