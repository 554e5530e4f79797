/*
 * Shows a paged ranking for one activity, chosen by the "wwhappy_id" intent extra. Ranks 1 to 3 go
 * into three header views, and the signed-in user's own rank and the other rows go into a
 * RecyclerView. requestList fetches a page. On page 0 its callback fills the headers, the own row
 * and the slogan, then passes the page to adapterMemberList, which strips the top three and
 * appends the rest after a user-info lookup fills in names and avatars. mPageIndex and mHasMore
 * are shared by the scroll listener, the load-more listener and the response callback: a scroll to
 * the bottom clears mHasMore, and the response sets both again.
 */
package com.bellalia.wwhappy.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.glide.GlideCircleHoopTransform;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.StatusBarUtil;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.adapter.HappyRankAdapter;
import com.bellalia.wwhappy.bridge.StartupBridge;
import com.bellalia.wwhappy.bridge.UserInfoCallback;
import com.bellalia.wwhappy.bridge.WWHappyUserInfo;
import com.bellalia.wwhappy.data.HappyActRankResponse;
import com.bellalia.wwhappy.utils.HappyConstants;
import com.bellalia.wwhappy.widget.WWHappyBackAnimView;

import java.util.ArrayList;
import java.util.List;

public class WWHappyRankingListActivity extends BellaLiaBaseActivity implements View.OnClickListener {

	/**
	 * Sent as the pageSize parameter only; whether more pages exist is decided by
	 * checkHasMoreData, not by comparing against this.
	 */
	private static final int PAGE_SIZE = 10;
	private static final int PAGE_INDEX_INIT = 0;

	private String mWWHappyId;
	private RecyclerView mRecyclerView;
	private HappyRankAdapter mAdapter;
	/**
	 * Backing list shared with the adapter; each change to it is followed by notifyDataSetChanged.
	 */
	private ArrayList<HappyActRankResponse.Rank> mAdapterList = new ArrayList<>();
	private ImageView ivBack;
	private TextView tvSponsor;
	private SwipeRefreshLayout mRefreshLayout;
	private WWHappyBackAnimView mBackAnimView;

	private View mGoldView;
	private View mSilverView;
	private View mCopperView;

	/**
	 * Index of the last page whose response carried data; it moves only after such a response, so
	 * a failed load-more asks for the same page again.
	 */
	private int mPageIndex = PAGE_INDEX_INIT;
	/**
	 * Gate for the scroll trigger: set only after a page produced at least one list row, or after
	 * a load-more failed.
	 */
	private boolean mHasMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wwh_activity_ranking_list);
		StatusBarUtil.transparentStatusBar(this);

		initViews();
		setListener();

		mWWHappyId = getIntent().getStringExtra("wwhappy_id");
		ProgressDialogUtil.show(mDialog);
		// mPageIndex is still 0 here, so this first request is the one that asks for the user's
		// own ranking.
		requestList(mPageIndex);
	}

	@Override
	protected boolean isStatusBarCustomizeEnable() {
		return false;
	}

	private void initViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvSponsor = (TextView) findViewById(R.id.tv_sponsor);
		tvSponsor.setVisibility(View.INVISIBLE);

		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_fresh_layout);
		// Pull-to-refresh is off; the layout is used only for its load-more state.
		mRefreshLayout.setRefreshEnabled(false);

		mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new HappyRankAdapter(this, mAdapterList);
		mRecyclerView.setAdapter(mAdapter);

		mBackAnimView = (WWHappyBackAnimView) findViewById(R.id.happy_bg_anim_view);
		mBackAnimView.startAllAnimation();

		mGoldView = findViewById(R.id.goldLayout);
		mSilverView = findViewById(R.id.silverLayout);
		mCopperView = findViewById(R.id.copperLayout);
	}

	private void setListener() {
		ivBack.setOnClickListener(this);

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				int totalCount = recyclerView.getLayoutManager().getItemCount();
				int lastPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
				// Cleared before the load starts, so one scroll to the bottom sends one request;
				// it is set again when the response arrives.
				if (lastPosition == (totalCount - 1) && mHasMore)
				{
					mHasMore = false;
					mRefreshLayout.setLoadingMore(true);
				}else{
					// Any scroll that is not at the last item, or any scroll while mHasMore is
					// false, hides the load-more indicator.
					mRefreshLayout.setLoadingMore(false);
				}
			}
		});

		mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Asks for the page after the last loaded one; mPageIndex itself changes only when
				// that response arrives.
				requestList(mPageIndex+1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			finish();
		}
	}

	public void requestList(final int pageIndex) {
		// True only when pageIndex equals the last loaded page, which is the first request (0 ==
		// 0); load-more passes mPageIndex+1, so it sends false.
		boolean isMyRanking = mPageIndex == pageIndex;
		QuiclyHttpUtils.createMap()
				.get()
				.put("isGetMyRanking",String.valueOf(isMyRanking))
				.put("pageNumber", String.valueOf(pageIndex))
				.put("pageSize", String.valueOf(PAGE_SIZE))
				.put("actId", mWWHappyId)
				.request(HappyConstants.getUrlHappyRankingList(), HappyActRankResponse.class, new QuiclyHttpUtils.Callback<HappyActRankResponse>() {
					@Override
					public void call(boolean isSuccess, HappyActRankResponse resultData, String resultStr) {
						ProgressDialogUtil.dismiss(mDialog);
						mRefreshLayout.setLoadingMore(false);
						if (resultData != null && resultData.data != null) {
							mPageIndex = pageIndex;
							ArrayList<HappyActRankResponse.Rank> originList = resultData.data.rankingList;
							// Headers, the own row and the slogan are set up only from page 0;
							// later pages only add list rows.
							if (mPageIndex == PAGE_INDEX_INIT) {
								setBefore3(originList);
								setMyselfInfo(resultData.data.myRank);
								if (TextUtils.isEmpty(resultData.data.slogan)) {
									tvSponsor.setVisibility(View.INVISIBLE);
								} else {
									tvSponsor.setVisibility(View.VISIBLE);
									tvSponsor.setText(resultData.data.slogan);
								}
							}
							// originList loses its top-three entries in place here; e.g. a first
							// page holding ranks 1 to 10 returns 7, so mHasMore becomes true.
							int originListSize = adapterMemberList(originList);
							checkHasMoreData(originListSize);
						} else if (pageIndex != mPageIndex) {
							mHasMore = true;
						}
					}
				});
	}

	/**
	 * Keeps the server's rank entry but replaces id, avatar and name with the signed-in user's. It
	 * is added before adapterMemberList appends the page rows, so it is the first list row.
	 */
	private void setMyselfInfo(HappyActRankResponse.Rank rank) {
		if (rank != null) {
			rank.userId = JumpHelper.method.getUserId();
			rank.avatar = JumpHelper.method.getUserHeadPic();
			rank.name = JumpHelper.method.getUserName();
			mAdapterList.add(rank);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fills the gold, silver and copper headers from entries whose seq is "1", "2" or "3" in two
	 * steps: crown and amount at once, name and avatar once user info arrives. The ids of every
	 * entry on the page are looked up, not just the top three.
	 */
	private void setBefore3(ArrayList<HappyActRankResponse.Rank> originList) {
		if (originList == null || originList.size() == 0) {
			return;
		}

		// A separate copy, so adapterMemberList removing the top three from originList afterwards
		// does not change what this callback walks.
		final ArrayList<HappyActRankResponse.Rank> tempList = new ArrayList<>();
		List<String> ids = new ArrayList<>();
		int originListSize = originList.size();
		for (int i=0; i<originListSize; i++) {
			HappyActRankResponse.Rank rank = originList.get(i);
			ids.add(rank.userId);
			tempList.add(rank);
			if("1".equals(rank.seq)){
				setGoldInfo(mGoldView, rank, R.drawable.wwh_icon_crown_gold);
			} else if ("2".equals(rank.seq)) {
				setGoldInfo(mSilverView, rank, R.drawable.wwh_icon_crown_silvery);
			} else if ("3".equals(rank.seq)) {
				setGoldInfo(mCopperView, rank, R.drawable.wwh_icon_crown_bronze);
			}
		}

		StartupBridge.getInstance().getWWHappyEntry().getUserInfos(this, ids, new UserInfoCallback() {
			@Override
			public void onUserInfoLoad(List<WWHappyUserInfo> userInfos) {
				if(userInfos.size() != 0){
					int listSize = tempList.size();
					for (int i = 0; i<listSize; i++) {
						HappyActRankResponse.Rank rank = tempList.get(i);
						if (rank != null && !TextUtils.isEmpty(rank.userId)) {
							int userInfosSize = userInfos.size();
							for(int j=0; j<userInfosSize; j++){
								WWHappyUserInfo info = userInfos.get(j);
								if(rank.userId.equals(info.userId)){
									rank.avatar = info.avatar;
									rank.name = info.name;
									// Matched info is dropped so later ranks scan a shorter list;
									// this also shrinks the list handed to the callback.
									userInfos.remove(j);
									break;
								}
							}
							if("1".equals(rank.seq)){
								setGoldInfoAvatar(mGoldView, rank);
							} else if ("2".equals(rank.seq)) {
								setGoldInfoAvatar(mSilverView, rank);
							} else if ("3".equals(rank.seq)) {
								setGoldInfoAvatar(mCopperView, rank);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * The name text shows only "seq.  " until setGoldInfoAvatar adds the name.
	 */
	private void setGoldInfo(View view, HappyActRankResponse.Rank rank, int wearResId){
		view.setVisibility(View.VISIBLE);
		ImageView wearImage = (ImageView) view.findViewById(R.id.wearImage);
		TextView nameText = (TextView) view.findViewById(R.id.nameText);
		TextView amountText = (TextView) view.findViewById(R.id.amountText);

		nameText.setText(rank.seq + ".  ");
		wearImage.setImageResource(wearResId);
		amountText.setText(rank.amount);
	}

	private void setGoldInfoAvatar(View view, HappyActRankResponse.Rank rank){
		ImageView headImage = (ImageView) view.findViewById(R.id.headImage);
		TextView nameText = (TextView) view.findViewById(R.id.nameText);
		nameText.setText(rank.seq + ".  " + rank.name);
		// Avatar is center-cropped and drawn as a circle; the default head shows while loading and
		// on error.
		Glide.with(this).load(rank.avatar).placeholder(R.drawable.ic_default_circle_head).error(R.drawable.ic_default_circle_head)
				.transform(new CenterCrop(this),new GlideCircleHoopTransform(this)).into(headImage);
		view.invalidate();
	}


	/**
	 * Removes seq "1" to "3" entries from the caller's list itself, looks up user info for the
	 * rest and appends them in the callback; returns how many rows remain.
	 */
	private int adapterMemberList(ArrayList<HappyActRankResponse.Rank> until8List) {
		int size = 0;
		if (until8List != null && until8List.size() != 0) {
			size = until8List.size();
			List<String> userIdlist = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				HappyActRankResponse.Rank rank = until8List.get(i);
				if (!"1".equals(rank.seq) && !"2".equals(rank.seq) && !"3".equals(rank.seq)) {
					userIdlist.add(rank.userId);
				} else {
					// the top three are shown in the header views, not in the list
					boolean delete = until8List.remove(rank);
					if (delete) {
						// Stepping i and size back keeps the index on the element that slid into
						// place; e.g. [1, 2, 3, 4] loses three entries at index 0 and ends as [4]
						// with size 1.
						i--;
						size--;
					}
				}
			}

			StartupBridge.getInstance().getWWHappyEntry().getUserInfos(this, userIdlist, new UserInfoCallback() {
				@Override
				public void onUserInfoLoad(List<WWHappyUserInfo> userInfos) {
					// Names and avatars are filled in when user info came back; the page rows are added either way.
					if (userInfos.size() != 0) {
						int listSize = until8List.size();
						for (int i = 0; i < listSize; i++) {
							HappyActRankResponse.Rank rank = until8List.get(i);
							if (!TextUtils.isEmpty(rank.userId)) {
								int userInfosSize = userInfos.size();
								for(int j=0; j<userInfosSize; j++){
									WWHappyUserInfo info = userInfos.get(j);
									if(rank.userId.equals(info.userId)){
										rank.avatar = info.avatar;
										rank.name = info.name;
										userInfos.remove(j);
										break;
									}
								}
							}
						}

					}
					// The page's rows reach the adapter only when this callback runs, whether or
					// not any user info matched.
					mAdapterList.addAll(until8List);
					mAdapter.notifyDataSetChanged();

				}
			});

			// Counted after the removals; a null or empty list returns 0.
			size = until8List.size();
		}

		return size;
	}

	private void checkHasMoreData(int originListSize) {
		// A page with no list rows (empty, or only ranks 1 to 3) turns load-more off for good; any
		// row at all assumes another page, whether or not the page was full.
		if (originListSize <= 0) {
			mRefreshLayout.setLoadMoreEnabled(false);
		} else {
			mHasMore = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the background animation started in initViews.
		mBackAnimView.clearAllAnimation();
	}
}
