/*
 * Shows the course home screen as one list built from three paged feeds: today ("1"), upcoming
 * ("2") and past ("3"). onCreate shows the progress dialog and starts all three requestList calls.
 * Each reply tags its items with its type, adds them to that type's list through adapterList and
 * advances that type's page index. adapterRecyclerView then merges the three lists into
 * mAdapterList in that fixed order. The section decoration and the adapter both read mAdapterList,
 * so it must be rebuilt before the adapter is notified. When a circleId is given, requestBaseInfo
 * decides whether the lesson button appears.
 */
package com.bellalia.microschool.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.WXTMainAdapter;
import com.bellalia.microschool.data.WxtCourseHomeResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtSchoolData;
import com.bellalia.microschool.data.WxtSchoolInfoResponse;
import com.bellalia.microschool.utils.WXTConstants;
import com.bellalia.microschool.view.WXTSectionDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** WXT 首页 */
public class WXTMainActivity extends BaseActivity implements View.OnClickListener{
	
	private final static String TAG = WXTMainActivity.class.getSimpleName();
	/**
	 * Back-to-top button, shown and faded by animTopImage and hidden when the list is near the
	 * top.
	 */
	private ImageView scrollTopImage;
	/**
	 * Kept so a running fade can be cancelled before a new one starts.
	 */
	private ObjectAnimator mTopAnimator;
	
	private RecyclerView mRecyclerView;
	private WXTMainAdapter mMainAdapter;
	private View mEmptyView;
	private Button lessonBtn;
	private View mSearchLayout;
	
	/**
	 * Merged list handed to the adapter and read by the decoration; it is cleared and refilled
	 * rather than replaced, so the adapter keeps seeing the same object.
	 */
	private ArrayList<WxtCourseItemModel> mAdapterList = new ArrayList<>();
	/**
	 * Per-type lists; each may end with a "load more" placeholder while its last page came back
	 * full.
	 */
	private ArrayList<WxtCourseItemModel> mTodayList = new ArrayList<>();
	private ArrayList<WxtCourseItemModel> mTomorrowList = new ArrayList<>();
	private ArrayList<WxtCourseItemModel> mYesterdayList = new ArrayList<>();
	
	private final static String TYPE_TOMORROW = "2";
	private final static String TYPE_YESTERDAY = "3";
	public final static String TYPE_TODAY = "1";
	
	/**
	 * Next page to request for each type, starting at 0; raised only after a reply with non-null
	 * page data.
	 */
	private int mTodayIndex = 0;
	private int mTomorrowIndex = 0;
	private int mYesterdayIndex = 0;
	
	/**
	 * When empty, requests are scoped by homeList department ids instead.
	 */
	private String mCircleId;
	/**没有circleId时,通过homeList的deptId去搜索**/
	private ArrayList<String> homeList;
	private final static int PAGE_INDEX_INIT = 0;
	/**一次获得每个列表的总数**/
	private final static int PAGE_SIZE = 5;
	
	/**
	 * A requestCode of -1 means no result is wanted, so a plain startActivity is used.
	 */
	public static void jumpWXTMainActivity(Activity activity, ArrayList<String> homeList, String circleId, int requestCode) {
		Intent intent = new Intent(activity, WXTMainActivity.class);
		intent.putExtra("circleId", circleId);
		intent.putExtra("homeList", homeList);
		if(requestCode != -1)
			activity.startActivityForResult(intent, requestCode);
		else
			activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxt_main);
		initView();
		initData();
		setListener();
		ProgressDialogUtil.show(mDialog);
		// The three requests run at the same time and may return in any order; the merge order
		// does not depend on arrival order.
		requestList(TYPE_TODAY);
		requestList(TYPE_TOMORROW);
		requestList(TYPE_YESTERDAY);
	}
	
	private void initView() {
		lessonBtn = (Button) findViewById(R.id.lessonBtn);
		mSearchLayout = findViewById(R.id.searchLayout);
		mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		scrollTopImage = (ImageView) findViewById(R.id.scrollTopImage);
		mEmptyView = findViewById(R.id.ll_empty);
		((TextView) findViewById(R.id.noDataText)).setText("暂无课程");
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		addDecoration();
	}
	
	private void addDecoration() {
		// Items are grouped into sections by requestType, so every entry in mAdapterList needs it
		// set (requestList sets it on each fetched item).
		mRecyclerView.addItemDecoration(new WXTSectionDecoration(this, new WXTSectionDecoration.DecorationCallback() {
			@Override
			public String getGroupId(int position) {
				WxtCourseItemModel data = mAdapterList.get(position);
				return data.requestType;
			}

			@Override
			public String getGroupFirstLine(int position) {
				WxtCourseItemModel data = mAdapterList.get(position);
				// Maps type "1" to "今天", "2" to "预告" and "3" to "回顾"; any other value gives an
				// empty header.
				return  TYPE_TODAY.equals(data.requestType) ? "今天" : TYPE_TOMORROW.equals(data.requestType) ? "预告" : TYPE_YESTERDAY.equals(data.requestType) ? "回顾" : "";
			}
		}));
	}
	
	private void initData() {
		Intent it = getIntent();
		mCircleId = it.getStringExtra("circleId");
		homeList = it.getStringArrayListExtra("homeList");
		
		// Without a circleId the lesson button is always shown; with one, the school info reply
		// decides.
		if(TextUtils.isEmpty(mCircleId)) {
			lessonBtn.setVisibility(View.VISIBLE);
		} else {
			requestBaseInfo();
		}
	}
	
	private void setListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		lessonBtn.setOnClickListener(this);
		mSearchLayout.setOnClickListener(this);
		scrollTopImage.setOnClickListener(this);
		
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Acts only once scrolling stops: items 0–3 at the top hide the button, anything
				// further down restarts the fade.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int position = ((LinearLayoutManager) recyclerView
							.getLayoutManager()).findFirstVisibleItemPosition();
					if (position < 4) {
						scrollTopImage.clearAnimation();
						if(scrollTopImage.getVisibility() != View.GONE)
							scrollTopImage.setVisibility(View.GONE);
					} else {
						animTopImage();
					}

				}
			}
		});
	}
	
	/**动画推出返回到顶部的按钮**/
	private void animTopImage() {
		scrollTopImage.clearAnimation();
		// Cancelling fires onAnimationCancel, which hides the image; the new animator's
		// onAnimationStart then makes it visible again, so every stop restarts the full 5-second
		// fade.
		if(mTopAnimator != null)
			mTopAnimator.cancel();
		// Fades from full to 70% opacity over 5000 ms; at the end the button is hidden, so it
		// stays visible only briefly after each scroll.
		ObjectAnimator animator = ObjectAnimator.ofFloat(scrollTopImage, "alpha", 1.0f, 0.7f);
		mTopAnimator = animator;
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(5000);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				if(scrollTopImage.getVisibility() != View.VISIBLE) 
					scrollTopImage.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator animator) {
			}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				scrollTopImage.clearAnimation();
				scrollTopImage.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {
				scrollTopImage.clearAnimation();
				scrollTopImage.setVisibility(View.GONE);
			}
		});
		animator.start();
	}
	
	@Override
	public void onClick(View view) {
		int vId = view.getId();
		if(vId == R.id.back_btn) {
			onBackPressed();
		} else if(vId == R.id.lessonBtn) {
			startActivity(new Intent(this, MyLessonActivity.class));
		} else if(vId == R.id.searchLayout) {
			Intent intent = new Intent(this, WXTMainSearchActivity.class);
			// Passes the same scope so search results match this screen's circle or departments.
			intent.putExtra("circleId", mCircleId);
			intent.putExtra("homeList", homeList);
			startActivity(intent);
		} else if(vId == R.id.scrollTopImage) {
			mRecyclerView.smoothScrollToPosition(0);
		}
	}

	private void requestBaseInfo() {
		try {
			// The circle id is appended directly to the school info URL.
			QuiclyHttpUtils.createMap().post().request(WXTConstants.getUrlWxtGetSchoolInfo() + mCircleId, WxtSchoolInfoResponse.class, new QuiclyHttpUtils.Callback<WxtSchoolInfoResponse>() {
				@Override
				public void call(boolean success, WxtSchoolInfoResponse result, String jsonStr) {
					if(result == null) {
						ToastUtil.showToast(getApplicationContext(), "请求失败");
						
					} else if(result.data == null) {
						ToastUtil.showToast(getApplicationContext(), result.getResultMsg());
						
					} else
						if("1".equals(result.data.openFlag)) {
							if("0".equals(result.data.classRange)) {
								lessonBtn.setVisibility(View.VISIBLE);
							} else {
								ArrayList<WxtSchoolData> users = result.data.users;
								if(users == null)
									return ;
								int size = users.size();
								String meId = JumpHelper.method.getUserId();
								for(int i = 0; i < size; i++) {
									if(meId.equals(users.get(i).userId)) {
										lessonBtn.setVisibility(View.VISIBLE);
										return;
									}
								}
							}
						}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void requestList(final String type) {
		// The page index comes from the counter for the requested type; an unknown type is logged
		// and nothing is sent.
		String pageIndex;
		if(TYPE_TODAY.equals(type))
			pageIndex = String.valueOf(mTodayIndex);
		else if(TYPE_TOMORROW.equals(type))
			pageIndex = String.valueOf(mTomorrowIndex);
		else if(TYPE_YESTERDAY.equals(type))
			pageIndex = String.valueOf(mYesterdayIndex);
		else {
			Logger.e(TAG, "requestList()的参数type传入错误");
			return ;
		}
		// Default endpoint is the home list; it switches to the circle course list when a circleId
		// exists, otherwise it sends the homeList ids as a "deptId" array; if neither is set, no
		// scope key is sent.
		String url = WXTConstants.getUrlWxtCourseHomeList();
		JSONObject formObj = new JSONObject();
		try {
			// All paging values are sent as strings here.
			formObj.put("type", type);
			formObj.put("pageIndex", pageIndex);
			formObj.put("pageSize", String.valueOf(PAGE_SIZE));
			if(!TextUtils.isEmpty(mCircleId)) {
				url = WXTConstants.getUrlWxtCourseList();
				formObj.put("circleId", mCircleId);
			} else if(homeList != null && homeList.size() > 0){
				JSONArray jsonArray = new JSONArray();
				int size = homeList.size();
				for(int i = 0; i < size; i++) {
					jsonArray.put(homeList.get(i));
				}
				formObj.put("deptId", jsonArray);
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		QuiclyHttpUtils.requestJson(url, formObj.toString(), WxtCourseHomeResponse.class, new QuiclyHttpUtils.Callback<WxtCourseHomeResponse>() {
			@Override
			public void call(boolean success, WxtCourseHomeResponse result, String jsonStr) {
				// The dialog is dismissed by whichever of the three replies arrives first.
				ProgressDialogUtil.dismiss(mDialog);
				if(result == null) {
					ToastUtil.showToast(getApplication(), "请求失败!");
					
				} else if(result.data == null) {
					ToastUtil.showToast(getApplication(), result.getResultMsg());
					
				} else {
					List<WxtCourseItemModel> pageList = result.data.pageData;
					// A missing page leaves the index unchanged, so a later "load more" asks for
					// the same page again.
					if(pageList == null) {
						checkEmptyPage();
					} else {
						int size = pageList.size();
						for (int i = 0; i < size; i++) {
							WxtCourseItemModel model = pageList.get(i);
							// Stamped with the request's type so the decoration can group it and
							// the header can be chosen.
							model.requestType = type;
						}
						
						if(TYPE_TODAY.equals(type)) {
							adapterList(mTodayIndex, type, mTodayList, pageList);
							mTodayIndex ++;
							
						} else if(TYPE_TOMORROW.equals(type)) {
							adapterList(mTomorrowIndex, type, mTomorrowList, pageList);
							mTomorrowIndex ++;
							
						} else if(TYPE_YESTERDAY.equals(type)) {
							adapterList(mYesterdayIndex, type, mYesterdayList, pageList);
							mYesterdayIndex ++;
						}
						adapterRecyclerView();
						// Runs after the merge, so the empty view reflects all three lists
						// together.
						checkEmptyPage();
					}
				}
			}
		});
	}
	
	private void checkEmptyPage() {
		// The empty view replaces the list only when all three types have no entries.
		if(mAdapterList == null || mAdapterList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
		}
	}
	
	private void adapterRecyclerView() {
		mAdapterList.clear();
		mAdapterList.addAll(mTodayList);
		mAdapterList.addAll(mTomorrowList);
		mAdapterList.addAll(mYesterdayList);
		
		// The adapter is created on the first reply that has page data; later replies only notify
		// it because it holds mAdapterList itself.
		if(mMainAdapter != null) {
			mMainAdapter.notifyDataSetChanged();
		} else {
			mMainAdapter = new WXTMainAdapter(this, mAdapterList);
			// The flag is true when no circleId was given, that is, when results are scoped by
			// department.
			mMainAdapter.setShowFromTip(TextUtils.isEmpty(mCircleId));
			mRecyclerView.setAdapter(mMainAdapter);
			mMainAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(Object obj, View view, int position) {
					if(obj == null)
						return ;
					if(obj instanceof WxtCourseItemModel) {
						WxtCourseItemModel model = (WxtCourseItemModel) obj;
						Intent intent = new Intent(WXTMainActivity.this, LessonDetailActivity.class);
						intent.putExtra("classId", model.classId);
						intent.putExtra("courseId", model.courseId);
						startActivity(intent);
					} else if(obj instanceof String){
						// A String item is passed straight to requestList as the type, which
						// fetches that type's next page.
						requestList(obj.toString());
					}
				}
			});
		}
	}
	
	/**第一页满页时在末尾加一个"加载更多"项,之后的页插到它前面,不满页时移除它**/
	private void adapterList(int index, String type, ArrayList<WxtCourseItemModel> adapterList, List<WxtCourseItemModel> pageList) {
		if(pageList != null) {
			int size = pageList.size();
			// An empty first page adds nothing, so that type has neither items nor a placeholder.
			if(index == 0 && size == 0) {
				
			} else {
				// Example with PAGE_SIZE 5: page 0 returns 5 items, giving 5 plus a placeholder (6
				// entries). Page 1 then returns 3, which are inserted at index 5 before the
				// placeholder (9 entries). Because 3 < 5, the trailing placeholder is removed,
				// leaving 8.
				if (index == 0) {
					adapterList.addAll(pageList);
					if(size >= PAGE_SIZE)
						adapterList.add(new WxtCourseItemModel(type));
				} else {
					int listSize = adapterList.size();
					adapterList.addAll(listSize - 1, pageList);
					if (size < PAGE_SIZE)
						adapterList.remove(adapterList.size() - 1);
				}
			}
		}
	}
	
}
