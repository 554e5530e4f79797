/*
 * Searches courses by keyword within the circle or departments passed in by the home screen,
 * showing pages of 10. Pressing the keyboard's search action trims the typed text into mSearchKey,
 * hides the keyboard and runs onRefreshRequest. That method clears the list, resets the page index
 * and calls requestSearch. Each reply appends a page to mAdapterList, which the adapter holds from
 * initView. A trailing placeholder entry marks a full page, and picking it fetches the next page
 * with the same stored key.
 */
package com.bellalia.microschool.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.WXTMainAdapter;
import com.bellalia.microschool.data.WxtCourseHomeResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.utils.WXTConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXTMainSearchActivity extends BaseActivity{
	
	private final static String TAG = WXTMainSearchActivity.class.getSimpleName();
	
	private RecyclerView mRecyclerView;
	private ClearEditText mSearchEdit;
	private WXTMainAdapter mMainAdapter;
	/**
	 * Shared with the adapter; all changes go through this list and notifyDataSetChanged.
	 */
	private ArrayList<WxtCourseItemModel> mAdapterList = new ArrayList<>();
	private TextView mNoSearchText;
	/**
	 * Starts empty, so requestSearch refuses to run until a search action stores a non-blank key.
	 */
	private String mSearchKey = "";
	private String mCircleId;
	private ArrayList<String> homeList;
	private int mPageIndex = 0;
	/**
	 * Used both as the requested page size and as the threshold for adding the "load more"
	 * placeholder.
	 */
	private final static int PAGE_SIZE = 10;
	private final static int PAGE_INDEX_INIT = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxt_main_search);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mSearchEdit = (ClearEditText) findViewById(R.id.search_edit);
		mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		mNoSearchText = (TextView) findViewById(R.id.no_search_text);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mMainAdapter = new WXTMainAdapter(this, mAdapterList);
		mRecyclerView.setAdapter(mMainAdapter);
	}

	private void initData() {
		mCircleId = getIntent().getStringExtra("circleId");
		homeList = getIntent().getStringArrayListExtra("homeList");
	}

	private void setListener() {
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action triggers a query; returning false leaves the action
				// unconsumed.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					mSearchKey = mSearchEdit.getText().toString().trim();
					hiddenKeyWord();
					onRefreshRequest();
				}
				return false;
			}
		});

		mMainAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(Object obj, View view, int position) {
				WxtCourseItemModel model = (WxtCourseItemModel) obj;
				Intent intent = new Intent(WXTMainSearchActivity.this, LessonDetailActivity.class);
				intent.putExtra("classId", model.classId);
				intent.putExtra("courseId", model.courseId);
				startActivity(intent);
				finish();
			}
		});
		// A course item opens its lesson detail; a String item asks for the next page with the
		// stored mSearchKey, not the current text in the box.
		mMainAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(Object obj, View view, int position) {
				if(obj == null)
					return ;
				if(obj instanceof WxtCourseItemModel) {
					WxtCourseItemModel model = (WxtCourseItemModel) obj;
					Intent intent = new Intent(WXTMainSearchActivity.this, LessonDetailActivity.class);
					intent.putExtra("classId", model.classId);
					intent.putExtra("courseId", model.courseId);
					startActivity(intent);
				} else if(obj instanceof String){
					requestSearch();
				}
			}
		});
	}
	
	/**让软键盘隐藏**/
	private void hiddenKeyWord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
	}

	/**清空列表,从第一页重新搜索**/
	private void onRefreshRequest() {
		mPageIndex = PAGE_INDEX_INIT;
		mAdapterList.clear();
		// Notifying before the request clears old results on screen while the new query is
		// pending.
		if(mMainAdapter != null)
			mMainAdapter.notifyDataSetChanged();
		requestSearch();
	}
	
	public void requestSearch() {
		// A blank key shows a toast and sends nothing, and the no-result text is hidden.
		if(TextUtils.isEmpty(mSearchKey)) {
			if(mNoSearchText.getVisibility() != View.GONE)
				mNoSearchText.setVisibility(View.GONE);
			ToastUtil.showToast(getApplication(), "请输入搜索内容");
		} else {
			// Scope follows the home screen: a circle search URL with circleId when one exists,
			// otherwise the home search URL with a "deptId" array when homeList is non-empty.
			String url = WXTConstants.getUrlWxtCourseHomeSearch();
			JSONObject formObj = new JSONObject();
			try {
				if(!TextUtils.isEmpty(mCircleId)) {
					url = WXTConstants.getUrlWxtCourseSearch();
					formObj.put("circleId", mCircleId);
				} else if(homeList != null && homeList.size() > 0){
					JSONArray jsonArray = new JSONArray();
					int size = homeList.size();
					for(int i = 0; i < size; i++) {
						jsonArray.put(homeList.get(i));
					}
					formObj.put("deptId", jsonArray);
				}
				// Unlike the home list, the paging values are sent here as JSON numbers.
				formObj.put("pageIndex", mPageIndex);
				formObj.put("pageSize", PAGE_SIZE);
				formObj.put("searchKey", mSearchKey);
			} catch(JSONException e) {
				e.printStackTrace();
			}
			ProgressDialogUtil.show(mDialog);
			QuiclyHttpUtils.requestJson(url, formObj.toString(), WxtCourseHomeResponse.class, new QuiclyHttpUtils.Callback<WxtCourseHomeResponse>() {
				@Override
				public void call(boolean success, WxtCourseHomeResponse result, String jsonStr) {
					ProgressDialogUtil.dismiss(mDialog);
					if(result == null) {
						ToastUtil.showToast(getApplication(), "请求失败!");
						
					} else if(result.data == null) {
						ToastUtil.showToast(getApplication(), result.getResultMsg());
						
					} else {
						if (result.data.pageData != null) {// 这里做下容错处理,避免程序挂掉
							List<WxtCourseItemModel> pageList = result.data.pageData;
							
							int size = pageList.size();
							// Example with PAGE_SIZE 10: a first page of 10 gives 11 entries
							// including the placeholder. A second page of 4 is inserted before the
							// placeholder, and the placeholder is then removed, leaving 14.
							if (mPageIndex == 0) {
								mAdapterList.addAll(pageList);
								if (size >= PAGE_SIZE)
									mAdapterList.add(new WxtCourseItemModel());
								
							} else {
								int listSize = mAdapterList.size();
								mAdapterList.addAll(listSize - 1, pageList);
								if (size < PAGE_SIZE)
									mAdapterList.remove(mAdapterList.size() - 1);
							}
							// Advanced only when page data came back, so a failed page is asked
							// for again on the next load.
							mPageIndex++;
						}

						// The no-result text quotes the searched key and is shown only when the
						// list ends up empty.
						if(mAdapterList.size() == 0) {
							if(mNoSearchText.getVisibility() != View.VISIBLE)
								mNoSearchText.setVisibility(View.VISIBLE);
							mNoSearchText.setText("没有\"" + mSearchKey + "\"的搜索结果");
						} else {
							if(mNoSearchText.getVisibility() != View.GONE)
								mNoSearchText.setVisibility(View.GONE);
						}
						mMainAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
}
