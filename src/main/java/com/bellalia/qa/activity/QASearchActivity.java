/*
 * Runs the Q&A search screen. The user types a query or taps a saved history tag; the query is
 * stored through QASearchHelper, the keyboard is hidden, a loading dialog is shown and a
 * background request fetches matching users and questions. onSuccess fills a people list and a
 * question list, each with a "more" link when the server flags extra results, or shows a no-result
 * panel naming the query. Clearing the box empties both adapters and brings back the history list.
 * searchStr tracks the box text, while requestStr holds the snapshot read by the background
 * request.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.SearchPeopleAdapter;
import com.bellalia.qa.adapter.SearchQuestionAdapter;
import com.bellalia.qa.adapter.SearchTagAdapter;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.model.QAQuestionModel;
import com.bellalia.qa.model.QASearchResultResponse;
import com.bellalia.qa.model.SearchTagModel;
import com.bellalia.qa.utils.ActivityChoiceUtils;
import com.bellalia.qa.utils.QASearchHelper;
import com.bellalia.qa.utils.UmengUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class QASearchActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshScrollView refreshScrollView;
	private NoScrollerListView peopleLv;
	private NoScrollerListView questionLv;
	private RelativeLayout no_result_layout;
	private LinearLayout search_result_layout;
	private LinearLayout people_layout;
	private LinearLayout question_layout;
	private RelativeLayout people_more_txt;
	private RelativeLayout question_more_txt;
	private TextView delete_img;
	private RelativeLayout searchTopicTag;
	private TextView tv_noresult;

	private EditText search_edit;
	private SearchPeopleAdapter peopleAdapter;
	private SearchQuestionAdapter questionAdapter;
	private TextView tv_seach_cancel;
	private SearchTagAdapter tagAdapter;
	private ListView search_tag;
	private LinearLayout history_layout;
	public static final String TAG = "QASearchActivity";
	/**
	 * Tracks the current box text; it is also passed to the "more" and topic screens and given to
	 * both adapters as the search name.
	 */
	private String searchStr;
	/**
	 * Set just before request(). Declared volatile so a read from another thread, such as
	 * doInBackground, sees the latest write.
	 */
	private volatile String requestStr;
	private QASearchHelper helper;
	private final int GET_SEARCH_RESULT = 1001;
	/**
	 * Read from the "from" extra; the value "QAHomeActivity" routes people taps to that screen's
	 * callback instead of AskActivity.
	 */
	private String mFrom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_search_question);
		UmengUtils.UmengEvent(this, "42100_mutual_community_search");
		// initView must run before initData, because setSearchHistoryView uses tagAdapter and the
		// views found there. initClick then attaches listeners to those same views.
		initView();
		initData();
		initClick();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.search));
		search_edit = getViewById(R.id.search_edit);
		search_edit.setFocusable(true);
		search_edit.setFocusableInTouchMode(true);
		refreshScrollView = getViewById(R.id.refreshScrollView);
		// Pull-to-refresh is switched off; the scroll view only hosts the result lists.
		refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		peopleLv = getViewById(R.id.people_lv);
		// Pauses ImageLoader while the people list is being scrolled or flung.
		peopleLv.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		questionLv = getViewById(R.id.question_lv);

		no_result_layout = getViewById(R.id.no_result_layout);

		tv_noresult = getViewById(R.id.tv_noresult);
		search_result_layout = getViewById(R.id.search_result_layout);
		people_layout = getViewById(R.id.people_layout);
		question_layout = getViewById(R.id.question_layout);

		people_more_txt = getViewById(R.id.people_more_txt);
		people_more_txt.setOnClickListener(this);
		question_more_txt = getViewById(R.id.question_more_txt);
		question_more_txt.setOnClickListener(this);

		searchTopicTag = getViewById(R.id.search_topic_tag);
		searchTopicTag.setOnClickListener(this);
		// The topic-tag entry stays hidden until a successful response arrives.
		searchTopicTag.setVisibility(View.GONE);
		history_layout = getViewById(R.id.history_layout);
		delete_img = getViewById(R.id.delete_img);
		delete_img.setOnClickListener(this);
		search_tag = getViewById(R.id.search_tag);
		tv_seach_cancel = getViewById(R.id.tv_seach_cancel);
		tv_seach_cancel.setOnClickListener(this);
		// Tapping a history tag puts its text in the box, moves the cursor to the end and searches
		// at once. The search also saves the tag again with a new timestamp.
		tagAdapter = new SearchTagAdapter(this) {

			@Override
			public void onItemClick(String text) {
				QASearchActivity.this.searchStr = text;
				search_edit.setText(searchStr);
				Editable etext = search_edit.getText();
				Selection.setSelection(etext, etext.length());
				getSearchHistoryData();
			}
		};
	}

	private void initData() {
		mFrom = getIntent().getStringExtra("from");

		helper = new QASearchHelper();
		setSearchHistoryView();
		layout_head.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	private void initClick() {
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean b = false;
				// Only the IME search action is consumed. An empty query starts no search, but the
				// method still returns true so the action counts as handled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchStr = search_edit.getText().toString();
					if (!TextUtils.isEmpty(searchStr)) {
						getSearchHistoryData();
					}
					b = true;
				}
				return b;
			}
		});
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchStr = String.valueOf(s);
				// Only an empty box triggers work here; typing alone never searches. On clearing,
				// both adapters are emptied, the history list is reloaded and every result panel
				// is hidden.
				if (TextUtils.isEmpty(searchStr)) {
					if (peopleAdapter != null) {
						peopleAdapter.removeAll();
						peopleAdapter.notifyDataSetChanged();
					}
					if (questionAdapter != null) {
						questionAdapter.removeAll();
						questionAdapter.notifyDataSetChanged();
					}
					search_result_layout.setVisibility(View.VISIBLE);
					setSearchHistoryView();
					people_layout.setVisibility(View.GONE);
					question_layout.setVisibility(View.GONE);
					no_result_layout.setVisibility(View.GONE);
					searchTopicTag.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		peopleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CreaterModel info = (CreaterModel) parent.getAdapter().getItem(position);
				if(info != null && !TextUtils.isEmpty(info.getUserId())) {
					// When the screen was opened from QAHomeActivity and a callback is registered,
					// the tap goes to that callback with the user's id and head picture.
					// Otherwise, tapping one's own id (compared with
					// JumpHelper.method.getUserId()) shows a toast instead of opening AskActivity.
					if(TextUtils.equals(mFrom, "QAHomeActivity")
							&& QAHomeActivity.callBackInterface != null) {
						QAHomeActivity.callBackInterface.callColleagueDetail(
								info.getUserId(), info.getHeadPic());
					} else {
						if(info.getUserId().equals(JumpHelper.method.getUserId())) {
							ToastUtil.showToast(QASearchActivity.this, getResources().getString(R.string.oneself_question));
						} else{
							Intent intent = new Intent(QASearchActivity.this, AskActivity.class);
							intent.putExtra("userModel", info);
							startActivity(intent);
						}
					}
				}
			}
		});
		questionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				QAQuestionModel info = (QAQuestionModel) parent.getAdapter()
						.getItem(position);
				if(info != null) {
					// The type is turned into a string, and ActivityChoiceUtils picks the target
					// screen from that type and the question id.
					ActivityChoiceUtils.startActivity(QASearchActivity.this, info.getType() + "", info.getId());
				}
			}
		});
	}

	/**
	 * The order matters. History is saved and re-read before the request, so the tag list already
	 * shows the new entry, and requestStr is set just before request so the background call reads
	 * this query.
	 */
	private void getSearchHistoryData() {
		SearchTagModel history = new SearchTagModel();
		history.setHistory(searchStr.trim());
		history.setTimeStamp(System.currentTimeMillis());
		helper.saveData(history);
		setSearchHistoryView();
		hideKeyBoard();
		showDialog();
		requestStr = searchStr;
		request(GET_SEARCH_RESULT);
	}

	private void setSearchHistoryView() {
		List<SearchTagModel> list = helper.getSearchHistory();
		// A null or empty history hides the section. Otherwise the adapter is cleared, refilled
		// from the stored list and reattached to search_tag, so entries are not duplicated.
		if (list != null && list.size() > 0) {
			history_layout.setVisibility(View.VISIBLE);
			if (tagAdapter != null) {
				tagAdapter.removeAll();
			}
			tagAdapter.addData(list);
			search_tag.setAdapter(tagAdapter);
			tagAdapter.notifyDataSetChanged();
		} else {
			if (tagAdapter != null) {
				tagAdapter.removeAll();
				tagAdapter.notifyDataSetChanged();
			}
			history_layout.setVisibility(View.GONE);
		}
	}

	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);;
	}

	private void showDialog() {
		// The dialog is shown only if it is not already visible, so repeated searches reuse one
		// dialog.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	int id = v.getId();
	// Both "more" links pass searchStr, which holds the current box text.
	if (id == R.id.people_more_txt) {
		Intent intent = new Intent(this, SearchMorePeopleActivity.class);
		intent.putExtra("searchStr", searchStr);
		startActivity(intent);
		
	} else if (id == R.id.question_more_txt) {
		Intent intent = new Intent(this, SearchMoreQuestionActivity.class);
		intent.putExtra("searchStr", searchStr);
		startActivity(intent);
		
	} else if (id == R.id.delete_img) {
		final MessageDialog messageDialog = new MessageDialog(
				this, null,
				getString(R.string.qa_search_delete),
				getString(R.string.qa_search_cancel),
				getString(R.string.qa_search_delete_str));
		// Button 1 clears the stored history and the adapter and hides the section; button 2 only
		// closes the dialog.
		messageDialog.setBtn1ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.deleteAll();
				if (tagAdapter != null) {
					tagAdapter.removeAll();
					tagAdapter.notifyDataSetChanged();
				}
				history_layout.setVisibility(View.GONE);
			}
		});
		messageDialog.setBtn2ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		messageDialog.show();
		
	} else if (id == R.id.tv_seach_cancel) {
		hideKeyBoard();
		finish();
		
	} else if (id == R.id.search_topic_tag) {
		Intent intent = new Intent(this, TopicTagSearchActivity.class);
		intent.putExtra("searchStr", searchStr);
		// The "from" value tells the topic screen which screen opened it.
		intent.putExtra("from",
				"QASearchActivity");
		startActivity(intent);
		
	}
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		Object response = null;
		// Unknown codes go to the base class, so requests it defines keep working.
		switch (requsetCode) {
		case GET_SEARCH_RESULT:
			// The request uses the query captured when the search started, untrimmed, unlike the
			// saved history entry.
			response = mAction.getQASearchResult(requestStr);
			break;
		default:
			response = super.doInBackground(requsetCode);
			break;
		}
		return response;
	}

	@Override
	public void onSuccess(final int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		switch (requestCode) {
		case GET_SEARCH_RESULT: {
			dismissDialog();
			if (result != null) {
				QASearchResultResponse res = (QASearchResultResponse) result;
				if (res.isSuccess()) {
					// The empty case covers a missing data object, or both lists being null or
					// empty; one non-empty list is enough to show results.
					if (res.getData() == null
							|| ((res.getData().getUsers() == null || res
									.getData().getUsers().size() == 0) && ((res
									.getData().getQuestionVOs() == null || res
									.getData().getQuestionVOs().size() == 0)))) {
						search_result_layout.setVisibility(View.GONE);
						no_result_layout.setVisibility(View.VISIBLE);
						String noResultStr = getResources().getString(
								R.string.no_rearch_result);
						// The box text is re-read for the message and cut to ten characters plus
						// "..." when longer. For example, a 14-character query shows its first 10
						// characters followed by "...".
						searchStr = search_edit.getText().toString();
						if (searchStr.length() > 10) {
							String text = searchStr.substring(0, 10) + "...";
							tv_noresult.setText(String.format(noResultStr,
									text));
						} else {
							tv_noresult.setText(String.format(noResultStr,
									searchStr));
						}
						// The topic-tag link appears after every successful response, whether or
						// not there are results.
						searchTopicTag.setVisibility(View.VISIBLE);
					} else {
						no_result_layout.setVisibility(View.GONE);
						search_result_layout.setVisibility(View.VISIBLE);
						// History is hidden while results show. It comes back when the box is
						// cleared or the next search saves a new entry.
						history_layout.setVisibility(View.GONE);
						List<CreaterModel> userInfoModelList = res.getData()
								.getUsers();
						if (userInfoModelList != null
								&& userInfoModelList.size() > 0) {
							people_layout.setVisibility(View.VISIBLE);
							// Each adapter is created once and then reused after removeAll, so a
							// new result set replaces the previous one instead of being appended.
							if (peopleAdapter == null) {
								peopleAdapter = new SearchPeopleAdapter(this,
										searchStr);
								peopleLv.setAdapter(peopleAdapter);
							} else {
								peopleAdapter.removeAll();
							}
							if (res.getData().isMoreUser()) {
								people_more_txt
										.setVisibility(View.VISIBLE);
							} else {
								people_more_txt.setVisibility(View.GONE);
							}
							// The search name is set again on each search because the constructor
							// value only covers the first one.
							peopleAdapter.setSearchName(searchStr);
							peopleAdapter.addData(userInfoModelList);
							peopleAdapter.notifyDataSetChanged();
						} else {
							people_layout.setVisibility(View.GONE);
						}
						List<QAQuestionModel> questionModelList = res.getData()
								.getQuestionVOs();
						if (questionModelList != null
								&& questionModelList.size() > 0) {
							question_layout.setVisibility(View.VISIBLE);

							if (questionAdapter == null) {
								questionAdapter = new SearchQuestionAdapter(
										this, searchStr);
								questionLv.setAdapter(questionAdapter);
							} else {
								questionAdapter.removeAll();
							}
							if (res.getData().isMoreQuestion()) {
								question_more_txt
										.setVisibility(View.VISIBLE);
							} else {
								question_more_txt.setVisibility(View.GONE);
							}
							questionAdapter.setSearchName(searchStr);
							questionAdapter.addData(questionModelList);
							questionAdapter.notifyDataSetChanged();
						} else {
							question_layout.setVisibility(View.GONE);
						}
						searchTopicTag.setVisibility(View.VISIBLE);
					}

				} else {
					// A response marked unsuccessful shows the server message and leaves the
					// panels as they were.
					ToastUtil.showToast(this, res.getResultMsg());
				}
			} else {
				ToastUtil.showToast(this,
						getResources().getString(R.string.data_failed));
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onFailure(final int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		switch (requestCode) {
		case GET_SEARCH_RESULT: {
			// A failed search closes the loading dialog and shows the generic error toast; the
			// panels stay unchanged.
			dismissDialog();
			ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
		}
			break;
		default:
			break;
		}
	}
}
