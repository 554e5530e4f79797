/*
 * Runs a survey one question at a time, with each answered question kept as a swipeable page in a
 * ViewPager. onCreate builds one empty page and asks the server for the first question. Each
 * answer is sent as a save-and-next request, whose reply either adds the next page or, once the
 * survey is finished, shows the bottom submit bar. The final submit returns the sheet and result
 * ids to the caller. The view fields are shared by all pages and always point at the page most
 * recently built or bound by getQuestionView or doneQuestionView; examParam holds the answer in
 * flight, and isSubmit chains a save into a submit.
 */
package com.bellalia.surveylibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.entity.TitleDes;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.qa.activity.MultiImageViewerActivity;
import com.bellalia.surveylibrary.adapter.HealthExam1Adapter;
import com.bellalia.surveylibrary.adapter.ViewPagerAdapter;
import com.bellalia.surveylibrary.common.BaseActivity;
import com.bellalia.surveylibrary.http.action.PatientAction;
import com.bellalia.surveylibrary.model.ExamParam;
import com.bellalia.surveylibrary.model.GetFirstQuestionData;
import com.bellalia.surveylibrary.model.GetFirstQuestionResponse;
import com.bellalia.surveylibrary.model.Option;
import com.bellalia.surveylibrary.model.SubmitAnswerResponse;
import com.bellalia.surveylibrary.utils.CommonUitls;
import com.example.surveylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康方案调查
 */
public class PlanExamActivity extends BaseActivity implements OnPageChangeListener, OnClickListener ,OnItemClickListener{
	/**
	 * Request codes passed to request(); doInBackground maps each one to a PatientAction call, and
	 * onSuccess and onFailure branch on the same values.
	 */
	private final int GETFIRSTQUESTION = 23;
	private final int SAVEANDNEXT = 24; 
	private final int SUBMITANSWERSHEET = 45;
	private final int SURVEY_ANSWER=46;
	private EditText edit_answer;
	private ImageView img_question;
	private TextView tv_item_title, tv_item_num, tv_title, tv_item_total,tv_imgnum;
	private LinearLayout layout_fill, layout_bottom,text_desc_layout;
	private ListView item_listview;
	private HealthExam1Adapter healthExamAdapter;
	private Button btn_back, btn_next,btn_submit,next_question_btn;
	private String title,totalCount = "0",answerId;
	private ViewPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private TextView text_desc, tv_close;
	private ExamParam examParam; //答题内容
	private String userId,access_token;
	private PatientAction patientAction;
	private FrameLayout layout_img;
	private List<View> pageViews;
	private int curPosition = 0;
	/**
	 * Question data last bound by doneQuestionView; the submit button in onClick decides what to
	 * send from this value.
	 */
	private GetFirstQuestionData mData; 
    private String answerSheetId ,surveyId,id,activityId,bizType;
    private String score;
	public static final String titleDes = "titleDes";//标题配色实体类
	RelativeLayout header;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_health_exam_layout);
		title = getIntent().getStringExtra("title");
		score = getIntent().getStringExtra("score");
		surveyId = getIntent().getStringExtra("surveyId");
		id = getIntent().getStringExtra("id");
		activityId = getIntent().getStringExtra("activityId");	
		bizType = getIntent().getStringExtra("bizType");
		userId = BellaLiaApplication.getCallBackInstance().getAppUserId();
		access_token = BellaLiaApplication.getCallBackInstance().getAppToken();
		
		header = (RelativeLayout) findViewById(R.id.header);
		tv_title = (TextView) findViewById(R.id.tv_title);
		 tv_title.setSelected(true);//标题滚动用
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_close.setTextColor(Color.WHITE);
		tv_close.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		
		TitleDes des=(TitleDes) getIntent().getSerializableExtra(titleDes);
		if(des!=null){
			header.setBackgroundColor(des.titleBackGroundColor);//标题背景
			tv_title.setTextColor(des.titleTextColor);//标题文字颜色
			tv_close.setTextColor(des.titleRightTextColor);//关闭文字颜色
		} 
		
		pageViews = new ArrayList<View>();
		// Starts with a single blank page; doneQuestionView fills it once the first question
		// arrives.
		pageViews.add(getQuestionView());
		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// The offscreen limit tracks the page count, so every answered page stays alive and its
		// views can be found again through pageViews.
		viewPager.setOffscreenPageLimit(pageViews.size());
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
			// Any title that contains this word hides the back button.
			if(title.indexOf("调查") > -1){
				btn_back.setVisibility(View.GONE); //调查则不需要返回按钮
			}
		}
		patientAction = new PatientAction(context);
		mDialog.show();
		request(GETFIRSTQUESTION);
	}

	/**
	 * Set only by the submit button; a successful save then goes on to submit the sheet. Every
	 * other path clears it.
	 */
	private boolean isSubmit = false; 
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		// An unknown code falls back to the base class. GETFIRSTQUESTION sends answerSheetId,
		// which is still null on the first call.
		switch (requsetCode) {
		case GETFIRSTQUESTION:
				return patientAction.getFirstQuestionNew(access_token, surveyId,answerSheetId,userId);
		case SAVEANDNEXT:
				return patientAction.saveAnswerAndReturnNextQuestion(examParam);
		case SUBMITANSWERSHEET:
			return patientAction.submitAnswerSheetNew2(access_token,answerSheetId,userId);
		}
		return super.doInBackground(requsetCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		GetFirstQuestionResponse res = null;
		switch (requestCode) {
		case GETFIRSTQUESTION:
			if (result != null) {
				res = (GetFirstQuestionResponse) result;
				if (res.isSuccess()) {
					if (res.getData() != null) { 
						// The first answer goes to the sheet this reply names.
						answerSheetId = res.getData().getAnswerSheetId();
						totalCount = res.getData().getTotalCount(); 
						// curPosition is still 0 here, so the first question fills the page built
						// in onCreate.
						doneQuestionView(pageViews.get(curPosition), res.getData());
					}
				} else {
					UIHelper.ToastMessage(PlanExamActivity.this,
							res.getResultMsg());
				}
			}
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			isSubmit = false;
			break;
		case SAVEANDNEXT:
			if (result != null) {
				 res = (GetFirstQuestionResponse) result;
				if (res.isSuccess()) {
						if (res.getData() != null) {
							answerSheetId = res.getData().getAnswerSheetId();
						}
						// When the reply's finished flag is not 1, another question follows and
						// gets its own page. Otherwise the current page becomes the last one and
						// shows the submit bar.
						if (res.getData() != null && res.getData().getIfFinished()!= 1) {
							if (curPosition == pageViews.size() - 1) { 
								pageViews.add(getQuestionView());
							} else {
								// Answering from an earlier page throws away every page after it.
								// Example: with 5 pages and curPosition 2, the loop keeps indexes
								// 0 to 2 and a new page is added, giving 4 pages.
								List<View> list = new ArrayList<View>();
								for (int i = 0; i < pageViews.size() - 1; i++) {
									if (i <= curPosition) {
										list.add(pageViews.get(i));
									}
								}
								pageViews.clear();
								pageViews.addAll(list);
								pageViews.add(getQuestionView());
							}
							pagerAdapter.setPageViews(pageViews);
							pagerAdapter.notifyDataSetChanged();
							// Setting the adapter again makes the ViewPager rebuild its pages from
							// the changed list, not just refresh them.
							viewPager.setAdapter(pagerAdapter);
							viewPager.setOffscreenPageLimit(pageViews.size());
						
							layout_bottom.setVisibility(View.GONE);
							// Moves to the new last page before binding, so doneQuestionView shows
							// and selects it.
							curPosition = pagerAdapter.getCount() - 1;  
							doneQuestionView(pageViews.get(curPosition), res.getData());
						} else { 
							layout_bottom.setVisibility(View.VISIBLE);
							next_question_btn.setVisibility(View.GONE);
							View convertView = pageViews.get(curPosition);
							btn_next = (Button) convertView
									.findViewById(R.id.btn_next);
							btn_next.setVisibility(View.GONE);
							// getCurrentFocus() can be null when nothing has focus; the catch also
							// absorbs that case.
							try {
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
								if(imm.isActive()){ 
							        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); 
							    } 
							} catch (Exception e) {
							}
						} 
						// In the not-finished branch, doneQuestionView has already cleared
						// isSubmit. So the chained submit only follows a save that ended the
						// survey.
						if(isSubmit){
							request(SUBMITANSWERSHEET);
						}						
				} else { 
					UIHelper.ToastMessage(PlanExamActivity.this,
							res.getResultMsg());
					// Clearing the pending answer lets the same question be sent again after a
					// failed save.
					examParam = null;
				}
			}
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			isSubmit = false;
			break;
		case SUBMITANSWERSHEET:
			isSubmit = false;
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				SubmitAnswerResponse res2 = (SubmitAnswerResponse) result;
				if(res2.isSuccess()){
					// The caller receives the sheet, survey, entry and result ids through the
					// result intent.
					answerId=res2.getData().getId();//结果id
					Intent intent = new Intent();
					intent.putExtra("answerSheetId", answerSheetId);
					intent.putExtra("surveyId", surveyId);
					intent.putExtra("id", id);
					intent.putExtra("answerId", answerId);
					setResult(RESULT_OK,intent);
					finish();
				}
			}
			break;
	 
		}
		
	}
 
	/**
	 * Inflates a blank question page and points the shared view fields at it. Each page gets its
	 * own HealthExam1Adapter, which doneQuestionView later reads back from the list.
	 */
	public View getQuestionView() {
		View convertView = LayoutInflater.from(PlanExamActivity.this).inflate(
				R.layout.survey_health_exam_item, null);
		tv_item_num = (TextView) convertView.findViewById(R.id.tv_item_num);
		layout_img = (FrameLayout) convertView.findViewById(R.id.layout_img);
		img_question = (ImageView) convertView.findViewById(R.id.img_question);
		tv_imgnum = (TextView) convertView.findViewById(R.id.tv_imgnum);
		tv_item_total = (TextView) convertView.findViewById(R.id.tv_item_total);
		tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
		edit_answer = (EditText) convertView.findViewById(R.id.edit_answer);
		btn_next = (Button) convertView.findViewById(R.id.btn_next);
		layout_fill = (LinearLayout) convertView
				.findViewById(R.id.layout_fill);

		item_listview = (ListView) convertView
				.findViewById(R.id.item_listview);

		next_question_btn = (Button) convertView
				.findViewById(R.id.next_question_btn);
		text_desc_layout = (LinearLayout) convertView
				.findViewById(R.id.text_desc_layout);
		text_desc = (TextView) convertView.findViewById(R.id.text_desc);

		healthExamAdapter = new HealthExam1Adapter(this);
		item_listview.setAdapter(healthExamAdapter);
		// Until layout has run the width is 0, so the size is set once, on the first global layout
		// pass, and the listener then removes itself.
		int width = img_question.getWidth();
		if (width > 0) {
			setImageSize(width);
		} else {
			img_question.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							img_question.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
							setImageSize(img_question.getWidth());
						}
					});
		}

		return convertView;
	}

	private void setImageSize(int width) {
		ViewGroup.LayoutParams params = img_question.getLayoutParams();
		params.width = width;
		// The height is 9/16 of the width, cast down. Example: a width of 1080 gives a height of
		// 607.
		params.height = (int) (params.width * 0.5625f);
		img_question.setLayoutParams(params);
	}
	
	/**
	 * 获取自定义序号格式：序号大于10000时，以“商-余数”格式显示
	 */
	private String getSeqStr(String seq){
		// Values of 10000 or less come back unchanged; an empty value is returned as is. Example:
		// "20015" gives 2 and 15, shown as "2-15".
		if(!TextUtils.isEmpty(seq)){
			Long seqLong=Long.parseLong(seq);
			if(seqLong>10000){
				Long s1=seqLong/10000;
				Long s2=seqLong%10000;
				seq=s1+"-"+s2;
			}
		}
		return seq;
	}
	
	/**
	 * Binds one question's data to a page and re-points all shared view fields at that page. It
	 * stores the data as the view's tag, which onPageSelected and onItemClick read back. The
	 * page's click handlers capture this data object.
	 */
	public void doneQuestionView(View convertView, final GetFirstQuestionData data) {
		convertView.setTag(data);
		mData = data;
		layout_img = (FrameLayout) convertView.findViewById(R.id.layout_img);
		img_question = (ImageView) convertView.findViewById(R.id.img_question);
		tv_imgnum = (TextView) convertView.findViewById(R.id.tv_imgnum);
		tv_item_num = (TextView) convertView.findViewById(R.id.tv_item_num);
		tv_item_total = (TextView) convertView.findViewById(R.id.tv_item_total);
		tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
		edit_answer = (EditText) convertView.findViewById(R.id.edit_answer);
		btn_next = (Button) convertView.findViewById(R.id.btn_next);
		layout_fill = (LinearLayout) convertView.findViewById(R.id.layout_fill);
		item_listview = (ListView) convertView.findViewById(R.id.item_listview);
		item_listview.setFocusable(false);
		next_question_btn = (Button) convertView
				.findViewById(R.id.next_question_btn);

		text_desc_layout = (LinearLayout) convertView
				.findViewById(R.id.text_desc_layout);
		text_desc = (TextView) convertView.findViewById(R.id.text_desc);
		HealthExam1Adapter adapter1 = (HealthExam1Adapter) item_listview
				.getAdapter();
		adapter1.setData(data);
		item_listview.setOnItemClickListener(this);
		tv_item_num.setText(getSeqStr(data.getQuestion().getSeq()));
		tv_item_total.setText("/" + totalCount);
		// The guide text shows only on the first page.
		if (data.getDesc() != null && !data.getDesc().equals("") && curPosition == 0) {
			text_desc_layout.setVisibility(View.VISIBLE);
			text_desc.setText("指导语：" + data.getDesc());
		} else {
			text_desc_layout.setVisibility(View.GONE);
		}
		List<String> list = data.getQuestion().getPicUrls();
		if (list != null && list.size() > 0) {
			layout_img.setVisibility(View.VISIBLE);
			// Only the first picture is shown inline; the counter reports how many there are.
			// Tapping opens the whole list in the viewer, starting at index 0.
			ImageLoader.getInstance().displayImage(list.get(0),
				 img_question, CommonUitls.getNoCircleOptions(R.drawable.no_images));
			tv_imgnum.setVisibility(View.VISIBLE);
			tv_imgnum.setText(list.size() + "张图");
			tv_imgnum.getBackground().setAlpha(100);
		} else {
			layout_img.setVisibility(View.GONE);
		}
		
		layout_img.setOnClickListener(new OnClickListener() { //点击图片事件
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlanExamActivity.this, MultiImageViewerActivity.class); 
				intent.putExtra("position", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putStringArrayListExtra("imageUrls",
						(ArrayList<String>) data.getQuestion().getPicUrls());
				startActivity(intent);
			}
		});

		// Types 2 and 3 take a typed answer. Types 0, 1 and 4 take options from the list. Type 4
		// allows several choices and needs its own next button.
		if (data.getQuestion().getType() == 2
				|| data.getQuestion().getType() == 3) {
			layout_fill.setVisibility(View.VISIBLE);
			item_listview.setVisibility(View.GONE);
		} else if (data.getQuestion().getType() == 4) {
			next_question_btn.setVisibility(View.VISIBLE);
		}
		if (data.getQuestion().getType() == 1
				|| data.getQuestion().getType() == 0 || data.getQuestion().getType() == 4) {
			layout_fill.setVisibility(View.GONE);
			healthExamAdapter = adapter1;
			healthExamAdapter.setDataSet(data.getOptions());
			healthExamAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(item_listview); //刷新listview控件高度
			item_listview.setVisibility(View.VISIBLE);
		}
		if (data.getQuestion().getType() == 4) {
					tv_item_title.setText(data.getQuestion().getName() + "（多选）");
					next_question_btn.setVisibility(View.VISIBLE);
				} else {
					tv_item_title.setText(data.getQuestion().getName());
					next_question_btn.setVisibility(View.GONE);
				}
		int total = 0;
		try {
			total = Integer.parseInt(totalCount);
		} catch (Exception e) {
		}
		// The submit bar appears only when this page is the last question by the server's count; a
		// count that fails to parse stays 0 and skips this.
		if(curPosition == total - 1&&total != 0){
			layout_bottom.setVisibility(View.VISIBLE); 
			next_question_btn.setVisibility(View.GONE);
			btn_next.setVisibility(View.GONE);
		}
		edit_answer.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				view.requestFocus();
				view.setFocusable(true);
			}
		});

		// Both next buttons use the static double-click guard, so two taps within 500 ms send one
		// request.
		btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!isFastDoubleClick())
					requestNextQuestion(data);
			}
		});

		next_question_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!isFastDoubleClick())
					requestSelectNextQuestion(data);
			}
		});

		// Clearing isSubmit after binding means a submit press never carries over to a newly shown
		// page.
		viewPager.setCurrentItem(curPosition);
		isSubmit = false;
	}

	/**
	 * Joins the sequence numbers of the selected options with commas and strips the trailing one.
	 * Example: options 1 and 3 selected gives "1,3," and then "1,3". With nothing selected it
	 * shows a prompt and sends nothing.
	 */
	private void requestSelectNextQuestion(GetFirstQuestionData data) {
		StringBuffer listSeq = new StringBuffer();
		for (int i = 0; i < healthExamAdapter.getDataSet().size(); i++) {
			if (healthExamAdapter.getDataSet().get(i).isSelect()) {
				listSeq.append(healthExamAdapter.getDataSet().get(i).getSeq()); 
				listSeq.append(",");
			}
		}
		if (listSeq.toString().equals("")) {
			ToastUtil.showToast(context, "请选择！");
		} else {
			// A new request is made only when no answer is pending, or the pending one belongs to
			// another question. This blocks repeat saves of the same question until examParam is
			// cleared.
			if (examParam == null
					|| !examParam.getSeq().equals(
							data.getQuestion().getSeq())) {
				examParam = new ExamParam();
				examParam.setSeq(data.getQuestion().getSeq());
				examParam.setAnswerSheetId(data.getAnswerSheetId());
				examParam.setOptionSeqs(listSeq.toString().substring(0,
						listSeq.toString().lastIndexOf(",")));
				examParam.setAccess_token(access_token);
				// This overwrites the sheet id set from data two lines up with the id from the
				// latest reply.
				examParam.setAnswerSheetId(answerSheetId);
				examParam.setUserId(userId);
				examParam.setSurveyId(surveyId);
				request(SAVEANDNEXT);
			}
		}
	}

	/**
	 * Reads the typed answer from edit_answer, which points at the page bound last. Blank or
	 * whitespace-only text is rejected with a prompt.
	 */
	private void requestNextQuestion(GetFirstQuestionData data) {
		String curAnswer = edit_answer.getText().toString().trim();
		if (TextUtils.isEmpty(curAnswer)) {
			UIHelper.ToastMessage(PlanExamActivity.this, "答案不能为空，请输入");
		} else {
			if (examParam == null
					|| !examParam.getSeq()
							.equals(data.getQuestion().getSeq())) {
				examParam = new ExamParam();
				examParam.setSeq(data.getQuestion().getSeq());
				examParam.setAccess_token(access_token);
				examParam.setAnswerSheetId(answerSheetId);
				examParam.setUserId(userId);
				examParam.setSurveyId(surveyId);
				examParam.setText(curAnswer); 
				request(SAVEANDNEXT);
			}
		}
	}

	/**
	 * Measures every row with unspecified size and sets the list's height to the total plus the
	 * dividers between rows. The full list then shows without scrolling inside the page. Example:
	 * 3 rows of 100 px with 2 px dividers give 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度 params.height最后得到整个ListView完全显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		isSubmit = false;
		switch (requestCode) {

		// The first-question failure falls through to the save case, so both close the dialog and
		// drop the pending answer.
		case GETFIRSTQUESTION:

		case SAVEANDNEXT:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			examParam = null;
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the tapped option through the adapter of the list that was tapped. For type 4 the
		// tap only toggles the choice; the answer is sent later by the next button.
		HealthExam1Adapter examAdapter = ((HealthExam1Adapter) parent.getAdapter());
		Option bean = examAdapter.getDataSet().get(position);
		examAdapter.setSelPostion(position);
		examAdapter.notifyDataSetChanged();
		if (examAdapter.getData() != null
				&& examAdapter.getData().getQuestion().getType() == 4) {
			return;
		}
		// For any other question type, a single tap saves at once, reading the question from the
		// tag that doneQuestionView set on the page.
		if (examParam == null
				|| !examParam.getSeq().equals(examAdapter.getData()
						.getQuestion().getSeq())) {
			examParam = new ExamParam();
			GetFirstQuestionData data = (GetFirstQuestionData) viewPager
					.getChildAt(curPosition).getTag();
			examParam.setSeq(data.getQuestion().getSeq());
			examParam.setOptionSeqs(bean.getSeq());
			examParam.setAnswerSheetId(answerSheetId);
			examParam.setAccess_token(access_token);
			examParam.setAnswerSheetId(answerSheetId);
			examParam.setUserId(userId);
			examParam.setSurveyId(surveyId);
			request(SAVEANDNEXT);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		isSubmit = false;
		curPosition = position;
		int total = 0;
		try {
			total = Integer.parseInt(totalCount);
		} catch (Exception e) {
		}
		if (pageViews != null) {
			if (position != pagerAdapter.getCount() - 1) {
				layout_bottom.setVisibility(View.GONE);
			} else {
				if(position == total - 1&&total != 0){
					layout_bottom.setVisibility(View.VISIBLE); 
					if(next_question_btn != null)
						next_question_btn.setVisibility(View.GONE);
					if (pageViews != null) {
						View convertView = pageViews.get(curPosition);
						btn_next = (Button) convertView
								.findViewById(R.id.btn_next);
						btn_next.setVisibility(View.GONE);
					}
				}
				
			}
			View view = pageViews.get(curPosition);

			if (view != null && view.getTag() != null) {
				GetFirstQuestionData data = (GetFirstQuestionData) view
						.getTag();
				if (data != null) {
					doneQuestionView(view, data);
					examParam = null;
				}
			}

		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public void onLeftClick(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// The submit button saves the current answer first for types 4, 2 and 3, then submits
		// through isSubmit. Type 1 submits only if a tap has already saved this question. Any
		// other type submits straight away.
		int viewId = v.getId();
		if (viewId == R.id.btn_submit) { // 完成
			if (!isFastDoubleClick()){
			isSubmit = true;
			if (mData.getQuestion().getType() == 4) {
				requestSelectNextQuestion(mData);
			}else if(mData.getQuestion().getType() ==  2||mData.getQuestion().getType() ==  3){
				requestNextQuestion(mData);
			} else if(mData.getQuestion().getType() ==  1){
				if(examParam != null&& examParam.getSeq()
						.equals(mData.getQuestion().getSeq())) {
					request(SUBMITANSWERSHEET);
				}else{
					ToastUtil.showToast(this, "请选择！");
					isSubmit = false;
				}
			}else{
				isSubmit = false;
				request(SUBMITANSWERSHEET); //调提交答案
			}
			}
		} else if (viewId == R.id.tv_close) { //关闭
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child activity that returns RESULT_OK also closes this one.
		switch (resultCode) {
		case RESULT_OK:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Static, so the 500 ms window is shared by every instance and every button that uses the
	 * guard.
	 */
	private static long lastClickTime;
	  public static boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();
	    long timeD = time - lastClickTime;
	    // Only accepted clicks update lastClickTime. A zero or negative gap, as when the clock
	    // moves back, counts as a new click.
	    if ( 0 < timeD && timeD < 500) {
	      return true;
	    }
	    lastClickTime = time;
	    return false;
	  }
}
