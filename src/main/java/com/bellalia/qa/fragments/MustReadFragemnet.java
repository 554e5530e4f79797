/*
 * List fragment whose questions are loaded by the label name passed in its arguments. getList
 * fetches one page for that label through mAction. onSuccess advances pageNo only when a page has
 * rows and passes the rows to getQuestionData. showMust sets up the empty view and the adapter's
 * tags and extra views to match the label.
 */
package com.bellalia.qa.fragments;

import android.os.Bundle;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.qa.R;
import com.bellalia.qa.model.QuestionListResponse;
import com.bellalia.qa.model.QuestionListResponseMust;
import com.bellalia.qa.utils.UmengUtils;
import com.bellalia.qa.views.NoDataView;

import java.util.ArrayList;

public class MustReadFragemnet extends BaseAllFragment implements
		HttpManager.OnHttpListener {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The label comes from the "labelName" argument; showMust compares it with "mustread" and
		// "recommend".
		lableName = getArguments().getString("labelName");
		showDelete(true);
	}

	QuestionListResponse getList() {
		QuestionListResponse res = null;
		try {
			// An HttpException is printed and swallowed, so callers receive null when the fetch
			// fails.
			res = mAction.getMyMustRead(lableName, pageSize, pageNo);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		if (requestCode == QUESTION_ALL_CODE) {
			if (result != null && result instanceof QuestionListResponseMust) {
				QuestionListResponseMust res = (QuestionListResponseMust) result;
				if (res != null) {
					if(res.data != null && res.data.size()>0){
						// pageNo moves on only for a non-empty page, so after an empty page the
						// same page is asked for again.
						pageNo++;
					}
					getQuestionData(res.data, 0);
				}
				
			}

		}
	}
  
	/**
	 * The HttpManager listener callbacks take no action here.
	 */
	public void onSuccess(Result response) {

	}

	public void onSuccess(ArrayList response) {

	}

	public void onFailure(Exception failure, String tip, int actionId) {

	}

	@Override
	public void showMust() {
		NoDataView.setViewData(mActivity, refreshlistview, "暂无内容",
				R.drawable.qa_nodata);
		// "recommend" also turns on the must display. "mustread" gets tag 1, and "recommend" gets
		// tag 2 with the bottom view hidden. Each of the two logs its own analytics event. Other
		// labels get only the empty view and the source line.
		if(lableName.equals("recommend")){
			mAdapter.showMust(true);
		}
		//是否显示问题来自
		mAdapter.setShowComfrom(true);
		if (lableName.equals("mustread")) {
			mAdapter.showMustTag(1);
			UmengUtils.UmengEvent(mActivity, "42100_mutual_community_myRecommend");
		} else if (lableName.equals("recommend")) {
			mAdapter.showMustTag(2);
			UmengUtils.UmengEvent(mActivity, "42100_mutual_community_iRecommended");
			mAdapter.hideBottomView();
		}
	}

}
