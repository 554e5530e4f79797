package com.bellalia.mutuallibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ChatFaceView;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.QaEvent;
import com.bellalia.mutuallibrary.model.SendModel;
import com.bellalia.mutuallibrary.utils.WeiBoContentTextUtil;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendReprintArticleActivity extends BaseActivity{
	
	/**
	 * Request code passed to startActivityForResult for TopicActivity and matched again in
	 * onActivityResult.
	 */
	private static final int REQUEST_TOPIC = 1102;
	private String text;
	private ImageView btn_face;
	private ChatFaceView mChatFaceView;
	private String mColumnId;
	/**
	 * Built once in initView from intent extras; sendArticle fills in the remaining fields just
	 * before each submit.
	 */
	private SendModel mSendModel;
	private EditText edit_reprint_url;
	private EditText edit_content;
	private LinearLayout layout_operation;
	private ImageView btn_topic;
	private View view_btn_review;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.ActionSheetStyleiOS7);
		setContentView(R.layout.activity_send_reprint_article);
		initView();
	}

	private void initView() {
		mColumnId = getIntent().getStringExtra("columnId");
		mSendModel = new SendModel();
		// The int extra defaults to 0 and is stored as a string, so a missing amount is sent as
		// "0".
		mSendModel.setAmount("" + getIntent().getIntExtra("amount", 0));
		mSendModel.setColumnId(mColumnId);
		// The extra keys are spelled "plateform" here, so a caller must use exactly these keys; a
		// missing type defaults to 1.
		mSendModel.setPlatformType(getIntent().getIntExtra("plateformType", 1));
		mSendModel.setPlatformId(getIntent().getStringExtra("plateformId"));
		
		// A non-empty publisherId sets identify to 2 with that id. A null or empty one sets
		// identify to 1 with an empty id.
		if (getIntent().getStringExtra("publisherId") != null) {
			String publisherId = getIntent().getStringExtra("publisherId");
			if (!TextUtils.isEmpty(publisherId)) {
				mSendModel.setIdentify(2);
				mSendModel.setIdentifyId(publisherId);
			} else {
				mSendModel.setIdentify(1);
				mSendModel.setIdentifyId("");
			}
		} else {
			mSendModel.setIdentify(1);
			mSendModel.setIdentifyId("");
		}
		
		btn_left = getViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		// btn_right, tv_title and mDialog are not assigned in this class and are used here as
		// already set up.
		btn_right.setVisibility(View.VISIBLE);
		btn_face = getViewById(R.id.btn_face);
		btn_face.setOnClickListener(this);
		btn_topic = getViewById(R.id.btn_topic);
		btn_topic.setOnClickListener(this);
		
		edit_reprint_url = getViewById(R.id.edit_reprint_url);
		edit_content = getViewById(R.id.edit_content);
		layout_operation = getViewById(R.id.layout_operation);
		mChatFaceView = getViewById(R.id.chat_face_view);
		view_btn_review = getViewById(R.id.view_btn_review);
		view_btn_review.setOnClickListener(this);
		mChatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {
			@Override
			public void onNormalFaceClick(SpannableString str) {
				// An emoji is inserted only while the content field has focus; a tap with focus
				// elsewhere does nothing.
				if(edit_content.hasFocus()) {
					edit_content.getText().insert(edit_content.getSelectionStart(), str);
				}
			}
			
			@Override
			public void onGifFaceClick(String gifName) {
				
			}
		});
		
		edit_reprint_url.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The preview button is shown only while the link field holds at least one
				// character and hides again when it is cleared.
				if(s.length()==0){
					view_btn_review.setVisibility(View.GONE);
				}else{
					view_btn_review.setVisibility(View.VISIBLE);
				}
			}
		});

		tv_title.setText("发帖");
		btn_right.setText("发布");
	}
	
	/**
	 * Posts a refresh event for this column and a finish event, then opens the "my posts" screen
	 * at tab position 2 and closes this screen.
	 */
	private void refreshColumn() {
        //进入栏目刷新
        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_COLUMN, mColumnId));
        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_FINISH));
        
        //发布成功之后进入我的发布栏目
		Intent intent = new Intent(SendReprintArticleActivity.this, MyPublicActivity.class);
		intent.putExtra("position", 2);
		startActivity(intent);
		finish();
    }
	

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked, so a drag that starts inside the emoji panel does not
        // hide it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击表情面板之外时隐藏表情面板
            if (!inRangeOfView(ev)) {
        		mChatFaceView.setVisibility(View.GONE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判断触摸点是否落在表情面板区域内
    public boolean inRangeOfView(MotionEvent ev) {
        // Compares raw screen coordinates with the panel's on-screen bounds; edges count as
        // inside.
        int[] location = new int[2];
        mChatFaceView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() < x || ev.getRawX() > (x + mChatFaceView.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + mChatFaceView.getHeight())) {
            return false;
        }
        return true;
    }
	
	/**
     * 隐藏/显示表情
     */
    private void changeChatFaceView(boolean isShowFace) {
        // Any state other than GONE, including INVISIBLE, counts as shown, so visibility is set
        // only when it actually changes.
        boolean isVisibility = mChatFaceView.getVisibility() != View.GONE;
        if (isVisibility != isShowFace) {
            if (isShowFace) {
        		mChatFaceView.setVisibility(View.VISIBLE);
            } else {
        		mChatFaceView.setVisibility(View.GONE);
            }
        }
    }
	
	/**
	 * Inserts at the cursor when it lies before the last character; a cursor at the end or no
	 * selection (-1) appends instead.
	 */
	public void insertText(String string) {
		int index = edit_content.getSelectionStart();
		Editable editable = edit_content.getEditableText();
		if(index>=0&&index<editable.length()){
			editable.insert(index, string);
		}else{
			editable.append(string);
		}
		// Rewrites the whole text through WeiBoContentTextUtil.getEditContent, which resets the
		// selection, so the cursor is then moved to the end.
		edit_content.setText(WeiBoContentTextUtil.getEditContent(edit_content.getText().toString(), this));
		edit_content.setSelection(edit_content.getText().length());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_face){
			// The soft keyboard is hidden before the emoji panel is shown so the two are not on
			// screen together.
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
			changeChatFaceView(true);
		}else if(id == R.id.btn_topic){
			Intent intent = new Intent(this, TopicActivity.class);
			startActivityForResult(intent, REQUEST_TOPIC);
		}else if(id == R.id.btn_left){
			CommonUtils.hideKeyboard(this);
			finish();
		}else if(id == R.id.view_btn_review){
			CommonUtils.hideKeyboard(this);
			String urlEnd = edit_reprint_url.getText().toString().trim();
			if (!urlEnd.startsWith("http")) {
				urlEnd = "http://" + urlEnd;
			}
			if(checkUrl(urlEnd)){
				Intent intent = new Intent(this, ReprintArticleWebActivity.class);
				intent.putExtra("url", urlEnd);
				intent.putExtra("preview", true);
				startActivity(intent);
			}else{
				ToastUtil.showToast(this, "无效的链接");
			}
		}
	}
	
	private boolean checkUrl(String imgUrl) {
		if (TextUtils.isEmpty(imgUrl)) {
			return false;
		}
		
		// Everything from the first "?" onward is cut off before matching, so query parameters are
		// never validated.
		if (imgUrl.contains("?")) {
			imgUrl = imgUrl.substring(0, imgUrl.indexOf("?"));
		}
		// matches() requires the whole remaining string to fit the pattern, not just a prefix of
		// it.
		String regex = "[http|https|www]+[://|.]+[-A-Za-z0-9+&@#/%?=~*_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|*]*";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(imgUrl);
		return matcher.matches();
	}

	@Override
	public void rightClick(View v) {
		CommonUtils.hideKeyboard(this);
		if (TextUtils.isEmpty(edit_reprint_url.getText().toString().trim())) {
			ToastUtil.showToast(this, "链接不能为空");
			edit_reprint_url.requestFocus();
		} else if(!checkUrl(edit_reprint_url.getText().toString().trim().startsWith("http") ? edit_reprint_url.getText().toString().trim() : ("http://" + edit_reprint_url.getText().toString().trim()))){
			ToastUtil.showToast(this, "无效的链接");
		}else{
			sendArticle();
		}
	}
	
	private void sendArticle() {
		String link = edit_reprint_url.getText().toString().trim();
		String edit_str = edit_content.getText().toString().trim();
		mSendModel.setSummary(edit_str);
		mSendModel.setMainBody("");
		// The stored URL gets the same prefix that was validated, so the server receives the
		// checked form of the link.
		mSendModel.setArticleUrl(link.startsWith("http") ? link : ("http://" + link));
		// Label names are taken from the summary text, including topics inserted through
		// TopicActivity.
		mSendModel.setLabelNames(WeiBoContentTextUtil.getLabels(edit_str));
		mSendModel.setTerminal(2);
		commit();
	}
	
	private void commit() {
		// The dialog stays up until the callback runs; dismissDialog is called on every branch of
		// the callback.
		mDialog.show();
		QuiclyHttpUtils.createMap().setRequestJson(mSendModel).request(MutualAction.getCommonURL("faq/question/topic"), BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {

			@Override
			public void call(boolean success, BaseResponse result, String message) {
				// A non-null failed result shows the server's message, and a null result shows a
				// generic failure toast.
				if (result != null && result.isSuccess()) {
					ToastUtil.showToast(SendReprintArticleActivity.this, "发布成功");
					if (null != edit_content) {
						edit_content.setText("");
					}
					refreshColumn();
				} else if(result != null){
					ToastUtil.showToast(SendReprintArticleActivity.this, result.getResultMsg());
				}else {
					ToastUtil.showToast(SendReprintArticleActivity.this, "发送失败");
				}
				dismissDialog();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. For a topic result, the "name" extra is inserted with a
		// trailing space so the next typed text stays separate from it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TOPIC:
				String content = data.getStringExtra("name");
				insertText(content + " ");
				break;
			default:
				break;
			}
		}
	}
}
