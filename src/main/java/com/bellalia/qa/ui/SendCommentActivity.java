/*
 * Lets the user write either a comment on a material or a reply to another user's reply, chosen by
 * the "from" extra, and submits it through InformationCenterAction. onCreate reads the extras and
 * wires the views, and a text watcher caps the length while typing. rightClick checks the text and
 * starts a request with REPLY_MATERIAL or REPLY_USER. That same code picks the branch in
 * doInBackground, which makes the call, and in onSuccess or onFailure, which close mDialog; a
 * confirmed success finishes with RESULT_OK. A face panel inserts emoticons and hides when a touch
 * starts outside it.
 */
package com.bellalia.qa.ui;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.ChatFaceView;
import com.bellalia.qa.R;
import com.bellalia.qa.action.InformationCenterAction;
import com.bellalia.qa.model.ReplyMaterialResult;
import com.bellalia.qa.model.ReplyUserResult;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 创建回复页面
 */
public class SendCommentActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView back_btn;
	private TextView common_title_textView;
	private EditText edit_content;
	/*** 发送 ***/
	private TextView common_desc2;
	/** 表情选择 */
	private ImageView btn_face;
	private ChatFaceView mChatFaceView;
	/*** 回复某个用户 ***/
	private String replyUserName;
	/*** 当回复某个用户的回复素材ID ***/
	private String replyId;
	/*** 被回复用户的ID ***/
	private String toUserId;
	private String toType;
	private String toReplyId;
	private String materialId;
	/**
	 * Filled by rightClick from the edit box and read later by doInBackground, so it is set before
	 * the request is started.
	 */
	private String content;
	/** 判断是从回复素材还是从回用户复界面过来的 **/
	private String mFrom;
	private Context mContext;

	/**
	 * Request codes passed to request() and matched again in doInBackground, onSuccess and
	 * onFailure; any other code falls through to super.doInBackground.
	 */
	private final int REPLY_USER = 6003;
	private final int REPLY_MATERIAL = 6004;
	/**
	 * Cursor range captured in afterTextChanged so the cursor can be put back after an over-limit
	 * character is removed.
	 */
	private int editStart;
	private int editEnd;

	/**
	 * Checked against the trimmed text while typing; rightClick separately rejects more than 120
	 * characters of untrimmed text.
	 */
	private int maxTextCount = 120;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// the content view in place.
		setContentView(R.layout.icl_activity_send_layout);
		super.onCreate(savedInstanceState);
		initView();
		mFrom = getIntent().getStringExtra("from");
		// Any other value, null included, takes the reply-to-user path and reads the five reply
		// extras.
		if ("Reply_Material".equals(mFrom)) {
			common_title_textView.setText("写评论");
			edit_content.setHint("请输入评论...");
		} else {
			replyUserName = getIntent().getStringExtra("toUserName");
			replyId = getIntent().getStringExtra("replyId");
			toUserId = getIntent().getStringExtra("toUserId");
			toType = getIntent().getStringExtra("toType");
			toReplyId = getIntent().getStringExtra("toReplyId");
			common_title_textView.setText("回复" + replyUserName);
			edit_content.setHint("请输入回复...");
		}

		// Read on both paths, since it is the materialId sent with either request.
		materialId = getIntent().getStringExtra("topicId");

	}

	private void initView() {
		back_btn = (TextView) findViewById(R.id.back_btn);
		common_title_textView = (TextView) findViewById(R.id.common_title_textView);
		common_desc2 = (TextView) findViewById(R.id.common_desc2);
		common_desc2.setText("发送");
		common_desc2.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		edit_content = getViewById(R.id.edit_content);
		btn_face = getViewById(R.id.btn_face);
		btn_face.setOnClickListener(this);

		mChatFaceView = getViewById(R.id.chat_face_view);
		mChatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {
			@Override
			public void onNormalFaceClick(SpannableString spanString) {
				// Emoticons go in at the cursor only while the edit box has focus; a click without
				// focus is dropped.
				if (edit_content.hasFocus()) {
					edit_content.getText().insert(
							edit_content.getSelectionStart(), spanString);
				}

			}

			@Override
			public void onGifFaceClick(String faceName) {
			}
		});

		edit_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: typing a 121st character leaves the cursor at 121, the trimmed length
				// 121 exceeds 120, so the range 120 to 121 is deleted, removing the character just
				// typed.
				editStart = edit_content.getSelectionStart();
				editEnd = edit_content.getSelectionEnd();
				if (edit_content.getText().toString().trim().length() > maxTextCount) {
					UIHelper.ToastMessage(
							SendCommentActivity.this,
							"你输入的字数已经超过" + maxTextCount + "！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					edit_content.setText(s);
					edit_content.setSelection(tempSelection);
				}
			}
		});
		// 获取焦点 并显示软键盘
		edit_content.setFocusable(true);
		edit_content.setFocusableInTouchMode(true);
		edit_content.requestFocus();

		// Shows the keyboard 500 ms after focus is requested; the task cancels its own Timer after
		// one run so the timer thread does not stay alive.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edit_content
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edit_content, 0);
				timer.cancel();
			}
		}, 500);
	}

	// -----表情部分
	private void changeChatFaceView(boolean showing) {

		// INVISIBLE counts as showing; visibility is changed only when the requested state differs
		// from the current one.
		boolean hasShow = (mChatFaceView.getVisibility() != View.GONE);

		if (hasShow != showing) {
			if (showing)// 显示
				mChatFaceView.setVisibility(View.VISIBLE);
			else
				// 隐藏
				mChatFaceView.setVisibility(View.GONE);
		}
	}

	public void hideChatFaceView() {
		changeChatFaceView(false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_face) {
			// Hides the soft keyboard, then shows the face panel in its place.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
			changeChatFaceView(true);
		} else if (id == R.id.back_btn) {
		    CommonUtils.hideKeyboard(SendCommentActivity.this);
			this.finish();
		} else if (id == R.id.common_desc2) {
			rightClick(v);
		}
	}

	public void rightClick(View v) {
	    CommonUtils.hideKeyboard(SendCommentActivity.this);
		// Length is checked untrimmed here, so spaces count toward the 120 limit; empty text shows
		// a message and sends nothing, and mDialog is shown before the request and closed in
		// onSuccess or onFailure.
		content = edit_content.getText().toString();
		if (TextUtils.isEmpty(content)) {
			if ("Reply_Material".equals(mFrom)) {
				ToastUtil.showToast(this, "评论内容不能为空");
			} else {
				ToastUtil.showToast(this, "回复内容不能为空");
			}
		} else if (content.length()>120) {
			if ("Reply_Material".equals(mFrom)) {
				ToastUtil.showToast(this, "评论内容不能超过120");
			} else {
				ToastUtil.showToast(this, "回复内容不能超过120");
			}
		} else {
			mDialog.show();
			if ("Reply_Material".equals(mFrom)) {
				request(REPLY_MATERIAL);
			} else {
				request(REPLY_USER);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only the start of a touch is checked and the event always continues to super, so a tap
		// on the face button first hides the panel and then onClick shows it again.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 当点击的位置不在表情面板上，则隐藏表情
			if (!inRangeOfView(ev)) {
				mChatFaceView.setVisibility(View.GONE);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public boolean inRangeOfView(MotionEvent ev) {

		int location[] = new int[2];
		mChatFaceView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];

		// Compares raw screen coordinates with the panel's screen box, edges included. Example: a
		// panel at (0, 1500) sized 1080 by 600 contains rawY 2100 but not 2101.
		if (ev.getRawX() < x
				|| ev.getRawX() > (x + mChatFaceView.getWidth())
				|| ev.getRawY() < y
				|| ev.getRawY() > (y + mChatFaceView.getHeight())) {
			return false;
		}
		return true;
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		Object object = null;
		switch (requsetCode) {
		case REPLY_USER:
			// Sends the reply IDs read from the intent in onCreate; the material comment below
			// passes null as its second argument.
			object = new InformationCenterAction(this).replyUser(content,
					materialId, replyId, toType, toUserId, toReplyId);
			break;
		case REPLY_MATERIAL:// 回复素材

			object = new InformationCenterAction(this).replyMaterial(content,
					null, materialId);
			break;
		default:
			object = super.doInBackground(requsetCode);
		}
		return object;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case REPLY_USER:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null && result instanceof ReplyUserResult) {
				ReplyUserResult mResult = (ReplyUserResult) result;
				// Finishes with RESULT_OK only when isSuccess is true and the result code is "1";
				// a success flag with another code just leaves the screen open, a failed result
				// shows its resultMsg, and a result of another type only closes the dialog.
				if (mResult.isSuccess()) {
						if(mResult.getResultCode().equals("1")){
							UIHelper.ToastMessage(this, "回复成功");
						setResult(Activity.RESULT_OK);
						finish();
					}
				} else {
					UIHelper.ToastMessage(this, mResult.getResultMsg());
				}
			}
			break;
		case REPLY_MATERIAL:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null && result instanceof ReplyMaterialResult) {
				ReplyMaterialResult mResult2 = (ReplyMaterialResult) result;
				if (mResult2.isSuccess()) {
					if (mResult2.getResultCode().equals("1")) {
						UIHelper.ToastMessage(this, "评论成功");
						setResult(Activity.RESULT_OK);
						finish();
					}
				} else {
					UIHelper.ToastMessage(this, mResult2.getResultMsg());
				}
			}
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// The base class handles the failure first; both request codes then only close the
		// progress dialog.
		super.onFailure(requestCode, state, result);
		switch (requestCode) {
		case REPLY_USER:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;
		case REPLY_MATERIAL:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;
		default:
			break;
		}

	}

}
