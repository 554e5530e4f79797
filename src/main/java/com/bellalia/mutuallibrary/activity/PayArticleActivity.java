/*
 * Lets the user compose a post with a summary field and a body field, attach images or a video,
 * upload that media and then submit the post to the server. onCreate fills a shared SendModel from
 * intent extras, restores text, media and a saved draft, and wires the picker view to call back
 * into this activity. Pressing publish (rightClick) validates both fields and starts the picker's
 * upload; onStart, onNext and onComplete upload each item, and onComplete hands the returned ids
 * to sendArticle. sendArticle completes the model and commit posts it to an endpoint chosen by
 * mType. The body is saved as a draft in onDestroy, and the back key returns the current content
 * through a result intent.
 */
package com.bellalia.mutuallibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ChatFaceView;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.imsdk.utils.FileUtil;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.QaEvent;
import com.bellalia.mutuallibrary.model.SendModel;
import com.bellalia.mutuallibrary.utils.DraftPreferencesManager;
import com.bellalia.mutuallibrary.utils.WeiBoContentTextUtil;
import com.bellalia.wechatpicker.listeners.PhotoUploadInterface;
import com.bellalia.wechatpicker.model.VideoInfoModel;
import com.bellalia.wechatpicker.model.WechatPickerModel;
import com.bellalia.wechatpicker.widet.WechatPickerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.MimetypesFileTypeMap;

public class PayArticleActivity extends BaseActivity implements View.OnClickListener, PhotoUploadInterface{
	private static final int REQUEST_PICK	  	= 1101;
	/**
	 * Request code matched in onActivityResult to insert the chosen topic name into the focused
	 * field.
	 */
	private static final int REQUEST_TOPIC      = 1102;
	/**
	 * Read from the "type" extra (default 1); it picks the endpoint in commit (1 and 3 are
	 * accepted, others rejected) and is part of the draft key.
	 */
	private int 		mType;
	private Context 	mContext;
	private EditText 	input_pay_content;
	private ImageView    btn_topic;
	private LinearLayout layout_operation;
	private ImageView 	btn_face;
	private ChatFaceView mChatFaceView;
	private EditText    input_guid_content;
	private boolean mOpen;//是否公开
	private String mColumnId;//专栏id
	private String mAmount;//悬赏金额
	/**
	 * Request body built up across onCreate, initData and sendArticle, then serialized as JSON in
	 * commit.
	 */
	private SendModel mSendModel;


	private WechatPickerView wechatPickerView;
	private final int SEND_ARTICLE = 6001;

	private String ADDPIC = "add";
	private String imgUrls = "";
	private int count = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mutual_pay_article);
		mContext=this;
		// Must run before anything below, since the text, media and draft steps all use the views
		// it looks up.
		this.initView();

		mSendModel = new SendModel();
		mSendModel.setPlatformType(getIntent().getIntExtra("plateformType",1));
		mSendModel.setPlatformId(getIntent().getStringExtra("plateformId"));
		// A non-empty publisherId selects identify 2 with that id; a missing or empty one falls
		// back to identify 1 with an empty id.
		if(getIntent().getStringExtra("publisherId") != null) {
			String mPublisherId = getIntent().getStringExtra("publisherId");
			if(!TextUtils.isEmpty(mPublisherId)) {
				mSendModel.setIdentify(2);
				mSendModel.setIdentifyId(mPublisherId);
			} else {
				mSendModel.setIdentify(1);
				mSendModel.setIdentifyId("");
			}
		} else {
			mSendModel.setIdentify(1);
			mSendModel.setIdentifyId("");
		}
		// Must follow the SendModel creation above, because initData writes into mSendModel.
		this.initData();
		if(getIntent().getStringExtra("content") != null) {
			input_pay_content.setText(getIntent().getStringExtra("content"));
		}
		if(getIntent().getStringExtra("guid_content") != null) {
			input_guid_content.setText(getIntent().getStringExtra("guid_content"));
		}
		// recoverDraft runs last, so a non-empty saved draft replaces the body text set from the
		// "content" extra.
		loadLastPageImg();
		//填充草稿
		recoverDraft();
	}

	/**
	 * With the "video" flag set, only the first path of picList is loaded, as a video; otherwise
	 * every path is added as an image.
	 */
	private void loadLastPageImg() {
		Intent it = getIntent();
		if(it.getStringArrayListExtra("picList") != null){
			ArrayList<String> mList = getIntent().getStringArrayListExtra("picList");
			if(it.getBooleanExtra("video",false)){
				wechatPickerView.getAddAdapter().setVideoData(mList.get(0));
			}else{
				wechatPickerView.getAddAdapter().addImageDatas(mList);
			}
		}
	}

	/**
	 * The publish button starts in the dimmed colour; EditChangedListener recolours and enables or
	 * disables it on every edit of either field.
	 */
	private void initView() {
		tv_title.setText("发帖");
		btn_right.setText("发布");
		btn_right.setTextColor(getResources().getColor(R.color.color_80FFFFFF));
		btn_right.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);

		input_guid_content=getViewById(R.id.input_guid_content);
		input_guid_content.addTextChangedListener(new EditChangedListener(input_guid_content));
		input_pay_content=getViewById(R.id.input_pay_content);
		input_pay_content.addTextChangedListener(new EditChangedListener(input_pay_content));
		layout_operation=getViewById(R.id.layout_operation);
		btn_face=getViewById(R.id.btn_face);
		btn_face.setOnClickListener(this);
		btn_topic=getViewById(R.id.btn_topic);
		btn_topic.setOnClickListener(this);
		mChatFaceView = getViewById(R.id.chat_face_view);
		mChatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {
			@Override
			public void onNormalFaceClick(SpannableString ss) {
				// The emoticon goes in at the cursor of whichever field currently has focus.
				if(input_pay_content.hasFocus()) {
					input_pay_content.getText().insert(input_pay_content.getSelectionStart(),ss);
				}
				if(input_guid_content.hasFocus()) {
					input_guid_content.getText().insert(input_guid_content.getSelectionStart(),ss);
				}
			}

			@Override
			public void onGifFaceClick(String filePath) {

			}
		});

		wechatPickerView = (WechatPickerView) findViewById(R.id.photo_add_view);
		// This activity serves both as the picker's UI host and as the PhotoUploadInterface that
		// receives the upload callbacks.
		wechatPickerView.setUiAndListener(this, this);
	}

	@Override
	public void onStart(int allCount) {
		ProgressDialogUtil.show(mDialog);
	}

	@Override
	public void onNext(final int pos, final WechatPickerModel model, final PhotoStateInterface updateInterface) {
		if(model == null){
			updateInterface.onComplete(pos,false,null,model);
		}else{
			String localPath = model.localPath;
			if (model.isVideo()) {// 视频上传
				// 先上传封面，获得封面地址后再上传视频
				if (TextUtils.isEmpty(model.getVideoInfo().firstFrame)) {
					uploadCache(pos,model,updateInterface);
					return;
				}
			} else {
				try {
					File f = new File(localPath);
					if (!"image/gif".equals(new MimetypesFileTypeMap().getContentType(f))) {
						localPath = FileUtil.compressImage(localPath, 80);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			UploadEngine7Niu.uploadFileCommon(localPath, new UploadEngine7Niu.UploadObserver7Niu() {
				@Override
				public void onUploadSuccess(String uploadId) {
					updateInterface.onComplete(pos,true,uploadId,model);
				}

				@Override
				public void onUploadFailure(String error) {
					updateInterface.onComplete(pos,false,null,model);
				}
			}, "community", new UploadEngine7Niu.UploadProgress7Niu() {
				@Override
				public void onProgress(double percent) {
					// The fraction is scaled and truncated to a whole percent, e.g. 0.456 becomes
					// 45.
					updateInterface.onProgress((int)(percent*100),model);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// On a successful post, commit clears the body before this runs, so an empty draft is
		// stored.
		saveDraft();
		super.onDestroy();
	}

	//保存草稿
	private void saveDraft() {
		if (JumpHelper.method.isLogin()) {
			DraftPreferencesManager.getInstance(getApplicationContext()).switchSP(JumpHelper.method.getUserId()).put(DraftPreferencesManager.assembTopicDraftKey(mType,
					"" + mSendModel.getPlatformType(), mSendModel.getPlatformId()), input_pay_content.getText().toString());
		}
	}

	//拿草稿
	private void recoverDraft() {
		// Reads back with the same key parts used by saveDraft, then passes the text through
		// getEditContent to rebuild its displayed form.
		String key = DraftPreferencesManager.assembTopicDraftKey(mType,
				"" + mSendModel.getPlatformType(), mSendModel.getPlatformId());
		String draftContent = DraftPreferencesManager.getInstance(getApplicationContext()).switchSP(JumpHelper.method.getUserId()).get(key);
		if (!TextUtils.isEmpty(draftContent)) {
			input_pay_content.setText(WeiBoContentTextUtil.getEditContent(draftContent, mContext));
		}
	}
	/**
	 * Uploads the local first frame and stores the returned id in firstFrame before re-entering
	 * onNext, which then skips this branch and uploads the video. A failed cover upload marks the
	 * whole item failed.
	 */
	private void uploadCache(final int pos, final WechatPickerModel model, final PhotoStateInterface updateInterface){
		if(!TextUtils.isEmpty(model.getVideoInfo().firstFrame)) {
			onNext(pos, model, updateInterface);
		}else{
			UploadEngine7Niu.uploadFileCommon(model.getVideoInfo().localFirstFrame, new UploadEngine7Niu.UploadObserver7Niu() {
				@Override
				public void onUploadSuccess(String uploadId) {
					model.getVideoInfo().firstFrame = uploadId;
					onNext(pos,model,updateInterface);
				}

				@Override
				public void onUploadFailure(String error) {
					updateInterface.onComplete(pos,false,null,model);
				}
			}, "community");
		}
	}

	/**
	 * Collects upload ids in list order, skipping null models and empty ids; a null or empty list
	 * yields an empty list.
	 */
	private List<String> getImgUrls(List<WechatPickerModel> list){
		List<String> images = new ArrayList<>();
		if(list != null && !list.isEmpty()){
			for(int i=0 ;i<list.size();i++){
				WechatPickerModel model = list.get(i);
				if(model != null && !TextUtils.isEmpty(model.uploadId)) {
					images.add(model.uploadId);
				}
			}
		}
		return images;
	}

	@Override
	public void onComplete(int successCount, List<WechatPickerModel> uplaodList) {
		if(successCount < uplaodList.size()) {
			ToastUtil.showToast(mContext, wechatPickerView.getAddAdapter().isVideo() ? "视频上传失败,请重试" : "图片上传失败,请重试");
			ProgressDialogUtil.dismiss(mDialog);
		}else {
			sendArticle(uplaodList.get(0).getVideoInfo(), getImgUrls(uplaodList));
		}
	}

	private void initData(){
		// Defaults apply when extras are absent: open is true and type is 1.
		mOpen = getIntent().getBooleanExtra("open", true);
		mColumnId = getIntent().getStringExtra("columnId");
		mType = getIntent().getIntExtra("type", 1);
		mAmount = getIntent().getStringExtra("amount");
		mSendModel.setOpen(mOpen);
		mSendModel.setColumnId(mColumnId);
		mSendModel.setType(mType);
		mSendModel.setAmount(mAmount);
		mSendModel.setAll(true);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Hides the soft keyboard before showing the emoticon panel so the two do not stack.
		if(id == R.id.btn_face){
			//弹出表情
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input_pay_content.getWindowToken(), 0);
			changeChatFaceView(true);
		} else if(id == R.id.btn_topic) {
			Intent intent = new Intent(this, TopicActivity.class);
			startActivityForResult(intent, REQUEST_TOPIC);
		} else if (id == R.id.btn_left) {
			CommonUtils.hideKeyboard(this);
			returnPage();
		}
	}

	@Override
	public void rightClick(View v) {
		CommonUtils.hideKeyboard(this);

		String pay_content=input_pay_content.getText().toString().trim();
		String guid_content=input_guid_content.getText().toString().trim();
		if(TextUtils.isEmpty(guid_content)){
			ToastUtil.showToast(this, R.string.please_input_guid_content);
			return;
		}
		if(TextUtils.isEmpty(pay_content)){
			ToastUtil.showToast(this, R.string.please_input_article_content);
			return;
		}
		imgUrls = "";
		count = 0;
		mDialog.show();
		if(!wechatPickerView.startUpload()){
			List<WechatPickerModel> list = wechatPickerView.getDatas();
			sendArticle(list.isEmpty() ? null : list.get(0).getVideoInfo(), getImgUrls(list));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The picker gets the result first and stops handling when it consumes it. Non-OK results
		// are ignored, and a chosen topic is inserted with a trailing space.
		if(wechatPickerView.onActivityResult_2(requestCode, resultCode, intent)){
			return;
		}
		if(resultCode != Activity.RESULT_OK){
			return;
		}
		switch(requestCode){
			case REQUEST_TOPIC:
				String content = intent.getStringExtra("name");
				insertText(content + " ");

				break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Any press that starts outside the emoticon panel hides it, and the event is still
		// dispatched as usual.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!inRangeOfView(event)) {
				mChatFaceView.setVisibility(View.GONE);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Compares raw screen coordinates with the panel's on-screen bounds, edges included. For
	 * example, with the panel at y=1200 and 600 high, a touch at y=1100 is outside.
	 */
	public boolean inRangeOfView(MotionEvent ev) {
		int[] location = new int[2];
		mChatFaceView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		if (ev.getRawX() < x
				|| ev.getRawX() > (x + mChatFaceView.getWidth())
				|| ev.getRawY() < y
				|| ev.getRawY() > (y + mChatFaceView.getHeight())) {
			return false;
		}
		return true;
	}

	/**
	 * 发布文章
	 * @param videoInfoModel
	 */
	private void sendArticle(VideoInfoModel videoInfoModel, List<String> imgUrls) {
		mSendModel.setAmount(mAmount);
		mSendModel.setOpen(mOpen);
		List<VideoInfoModel> supplements = new ArrayList<>();
		if(videoInfoModel == null) {
			mSendModel.setPics(imgUrls);
		} else {
			supplements.add(videoInfoModel);
		}
		mSendModel.setSupplements(supplements);
		String summaryStr = input_guid_content.getText().toString();
		mSendModel.setSummary(summaryStr);
		String mainBody = input_pay_content.getText().toString();
		mSendModel.setMainBody(mainBody);
		List<String> summaryList = WeiBoContentTextUtil.getLabels(summaryStr);
		List<String> mainBodyList = WeiBoContentTextUtil.getLabels(mainBody);
		List<String> allList = new ArrayList<String>();
		allList.addAll(summaryList);
		allList.addAll(mainBodyList);
		mSendModel.setLabelNames(allList);
		mSendModel.setTerminal(2);
		commit();
	}

	String commitUrl = "";
	/**
	 * 提交服务器
	 */
	private void commit() {
		switch(mType){
			case 1:
				commitUrl = MutualAction.getCommonURL("faq/question/topic");
				break;
			case 2:
				ToastUtil.showToast(this, "不支持的类型");
				dismissDialog();
				return;
			case 3:
				commitUrl = MutualAction.getCommonURL("faq/question/reward");
				break;
			default:
				ToastUtil.showToast(this, "不支持的类型");
				dismissDialog();
				return;
		}
		QuiclyHttpUtils.createMap().setRequestJson(mSendModel).request(commitUrl,
				BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
			@Override
			public void call(boolean success, BaseResponse result, String jsonStr) {
				// A null result skips both toasts; the dialog is still dismissed below.
				if(result != null) {
					BaseResponse res = result;
					if(res.isSuccess()) {
						ToastUtil.showToast(mContext,"发布成功");
						// 发送一个消息
						refreshColumn();
						//清空草稿
						if(input_pay_content != null) {
							// Clearing the body here, after refreshColumn has called finish, is
							// what leaves saveDraft storing an empty draft in onDestroy.
							input_pay_content.setText("");
						}
					} else {
						ToastUtil.showToast(mContext, res.getResultMsg());
					}
				}
				dismissDialog();
			}
		});
	}

	/**
	 * 刷新专栏
	 */
	private void refreshColumn() {
		EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_COLUMN, mColumnId));
		EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_FINISH));
		// 跳转到我的发布界面
		Intent intent = new Intent(this, MyPublicActivity.class);
		intent.putExtra("position", 2);
		startActivity(intent);
		finish();
	}

	public void insertText(String text) {
		if(input_pay_content.hasFocus()) {
			insertTxtToView(input_pay_content, text);
		}
		if(input_guid_content.hasFocus()) {
			insertTxtToView(input_guid_content, text);
		}
	}
	/**
	 * A cursor at the end (index equal to length) or a negative index falls through to append. The
	 * whole text is then reformatted and reset, so the cursor is moved to the end, e.g. "ab|c"
	 * plus "#t " becomes "ab#t c" with the cursor after the c.
	 */
	private void insertTxtToView(EditText view, String text) {
		int index = view.getSelectionStart();//获取光标所在位置
		Editable edit = view.getEditableText();//获取EditText的文字
		if (index >= 0 && index < edit.length()) {
			edit.insert(index, text);//光标所在位置插入文字
		} else {
			edit.append(text);
		}
		view.setText(WeiBoContentTextUtil.getEditContent(view.getText().toString(), this));
		view.setSelection(view.getText().length());
	}
	/**
	 * Only changes visibility when the wanted state differs; INVISIBLE counts as showing.
	 */
	private void changeChatFaceView(boolean show) {
		boolean isShowing = mChatFaceView.getVisibility() != View.GONE;
		// 状态改变
		if (isShowing != show) {
			if (show) {
				mChatFaceView.setVisibility(View.VISIBLE);
			} else {
				mChatFaceView.setVisibility(View.GONE);
			}
		}
	}

	public void hideChatFaceView() {
		changeChatFaceView(false);
	}

	/**
	 * Enabled only when both trimmed texts are non-empty; otherwise the button is dimmed and
	 * disabled.
	 */
	private void reSetRightBtn(String pay_str,String guid_str) {
		if(!TextUtils.isEmpty(pay_str)&&!TextUtils.isEmpty(guid_str)){
			btn_right.setTextColor(getResources().getColor(R.color.white));
			btn_right.setEnabled(true);
		}else{
			btn_right.setTextColor(getResources().getColor(R.color.color_80FFFFFF));
			btn_right.setEnabled(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after returnPage keeps the default back handling from running, since
        // returnPage already sets the result and finishes.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
			returnPage();
			return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	/**
	 * Uses result code 5 and the same extra names that onCreate reads (content, guid_content,
	 * picList, video), so the caller can reopen the editor with this state.
	 */
	private void returnPage() {
		//返回页面
		Intent intent=new Intent();
		intent.putExtra("content",input_pay_content.getText().toString());
		intent.putExtra("guid_content",input_guid_content.getText().toString());
		ArrayList<String> mPicList=new ArrayList<>();
		for(WechatPickerModel p:wechatPickerView.getDatas()){
			mPicList.add(p.localPath);
		}
		intent.putStringArrayListExtra("picList",mPicList);
		intent.putExtra("video",wechatPickerView.getAddAdapter().isVideo());
		setResult(5, intent);
		finish();
	}

	/**
	 * The stored field is not read; afterTextChanged always re-checks both inputs, whichever one
	 * changed.
	 */
	class EditChangedListener implements TextWatcher {
		private EditText editId=null;
		public EditChangedListener(EditText id){
			editId=id;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String pay_str=input_pay_content.getText().toString().trim();
			String guid_str=input_guid_content.getText().toString().trim();
			reSetRightBtn(pay_str,guid_str);
		}
	}

}
