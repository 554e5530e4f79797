/*
 * Provides the screen for writing a post, a question or a reward question (type 1, 2 or 3 from the
 * launching intent), with optional images or one video, and sending it. onCreate and initView copy
 * intent extras into a SendModel, preload pictures handed over by the previous screen and restore
 * any saved draft. On send, rightClick either lets the picker view upload media through the
 * PhotoUploadInterface callbacks onStart, onNext and onComplete, or calls sendArticle directly.
 * Both routes end in sendArticle, which fills the model, and then in commit, which posts the model
 * as JSON to a type-specific URL. The flag ok and the inherited progress dialog mDialog are shared
 * across these upload callbacks. Leaving by back returns the text and media as a result with code
 * 4, and onDestroy stores the current text as a draft for the logged-in user.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.MobclickUtil;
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
import com.bellalia.mutuallibrary.views.SangPointDialog;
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

/**
 * Acts as its own click listener and as the upload callback target of the picker view, which is
 * wired up in initView.
 */
public class SendArticleActivity extends BaseActivity implements View.OnClickListener, PhotoUploadInterface {
	/**
	 * Request codes for startActivityForResult; only REQUEST_TOPIC is handled in onActivityResult,
	 * where the picked topic name is inserted into the text.
	 */
	private static final int REQUEST_PICK = 1101;
	private static final int REQUEST_TOPIC= 1102;

	private static final int REQUEST_JUMP_LOGIN = 8801;

	private EditText edit_content;
	private ImageView btn_topic;
	private ImageView btn_face;
	private LinearLayout layout_operation;
	private WechatPickerView wechatPickerView;
	private ChatFaceView mChatFaceView;
	private SendModel mSendModel;
	private final int SEND_ARTICLE = 6001;
	private String text = "";
	private String mAmount;
	private String mColumnId;
	private boolean mOpen;
	private int mType;
	/**
	 * Tab index passed to MyPublicActivity after a successful send: 1 for reward questions, 0 for
	 * questions and 2 for posts, as set in initView.
	 */
	private int mMyPublishPosition;
	private Context mContext;
	private String toUserId = "";
	private String price = "0";
	/**
	 * Whether a reward question is visible to everyone. It reaches the model only in commit for
	 * type 3, and it becomes false when a non-empty visiableGroupIds list arrives.
	 */
	private boolean all = true;
	/**
	 * Defaults to 1 unless the intent says otherwise; the value 2 selects the circle-detail
	 * analytics event names in rightClick.
	 */
	private int plateformType = 1;
	private List<String> visiableGroupIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mutual_activity_publish_layout);
		setTheme(R.style.ActionSheetStyleiOS7);
		mContext = this;
		// initView must run first, because it creates mSendModel, which every following line
		// writes to.
		initView();

		plateformType = getIntent().getIntExtra("plateformType", 1);
		mSendModel.setPlatformType(plateformType);
		mSendModel.setPlatformId(getIntent().getStringExtra("plateformId"));
		// A non-empty publisherId sets identity 2 with that id; a missing or empty one gives
		// identity 1 with an empty id. This overrides the identity that initView set for type 1.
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

		all = getIntent().getBooleanExtra("all", true);
		// A non-empty group list limits visibility to those ids and stores them as dept ids, while
		// an empty list keeps visibility for all. A later non-empty deptId extra replaces these
		// dept ids.
		if (getIntent().getSerializableExtra("visiableGroupIds") != null) {
			visiableGroupIds = (List<String>) getIntent().getSerializableExtra("visiableGroupIds");
			if (visiableGroupIds.size() > 0) {
				all = false;
				mSendModel.setDeptIds(visiableGroupIds);
			} else {
				all = true;
			}
		}

		if (getIntent().getStringExtra("userId") != null) {
			String userId = getIntent().getStringExtra("userId");
			if (!TextUtils.isEmpty(userId)) {
				mSendModel.setUserId(userId);
			}
		}

		if (getIntent().getStringExtra("deptId") != null) {
			String deptId = getIntent().getStringExtra("deptId");
			if (!TextUtils.isEmpty(deptId)) {
				List<String> deptIds = new ArrayList<String>();
				deptIds.add(deptId);
				mSendModel.setDeptIds(deptIds);
			}
		}

		if (null != getIntent().getStringExtra("content")) {
			edit_content.setText(getIntent().getStringExtra("content"));
		}

		// Pictures are loaded first; a non-empty stored draft then replaces any content text set
		// just above.
		loadLastPageImg();
		recoverDraft();
	}

	/** 上个页面有图片,将它解析出来 */
	private void loadLastPageImg() {
		Intent it = getIntent();
		if (it.getStringArrayListExtra("picList") != null) {
			ArrayList<String> mList = getIntent().getStringArrayListExtra(
					"picList");

			// With the video flag set, only the first path is used, as the video; otherwise every
			// path is added as an image.
			if (it.getBooleanExtra("video", false)) {
				wechatPickerView.getAddAdapter().setVideoData(mList.get(0));
			} else {
				wechatPickerView.getAddAdapter().addImageDatas(mList);
			}
		}
	}

	/**
	 * Binds the views and builds mSendModel from the open, amount, columnId and type extras, then
	 * sets the title, hint and send button text for each type.
	 */
	private void initView() {
		btn_left = (TextView) getViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		btn_right.setVisibility(View.VISIBLE);
		edit_content = (EditText) getViewById(R.id.edit_content);

		btn_face = (ImageView)getViewById(R.id.btn_face);
		btn_face.setOnClickListener(this);

		btn_topic = (ImageView)getViewById(R.id.btn_topic);
		btn_topic.setOnClickListener(this);

		layout_operation = (LinearLayout) getViewById(R.id.layout_operation);

		mChatFaceView = (ChatFaceView)getViewById(R.id.chat_face_view);
		mChatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {
			@Override
			public void onNormalFaceClick(SpannableString ss) {
				// Emoticons are inserted at the selection start, and only while the text box has
				// focus.
				if (edit_content.hasFocus()) {
					edit_content.getText().insert(edit_content.getSelectionStart(), ss);
				}
			}

			@Override
			public void onGifFaceClick(String resName) {
			}
		});

		mOpen = getIntent().getBooleanExtra("open", true);
		mAmount = getIntent().getStringExtra("amount");
		mColumnId = getIntent().getStringExtra("columnId");
		mType = getIntent().getIntExtra("type", 1);
		mSendModel = new SendModel();

		mSendModel.setOpen(mOpen);
		mSendModel.setColumnId(mColumnId);
		mSendModel.setType(mType);
		mSendModel.setAmount(mAmount);

		// Type 3 is a reward question. Type 2 is a question that targets one user or, failing
		// that, one department. Any other type is treated as a plain post with identity 1.
		if (mType == 3) {
			tv_title.setText("编辑悬赏提问");
			btn_right.setText("支付并发送");
			edit_content.setHint("编辑您的问题...");
			mMyPublishPosition = 1;
		} else if (mType == 2){
			tv_title.setText(getIntent().getStringExtra("title"));
			edit_content.setHint("编辑您的问题...");
			if (!TextUtils.isEmpty(getIntent().getStringExtra("userId"))) {
				mSendModel.setUserId(getIntent().getStringExtra("userId"));
			} else if(!TextUtils.isEmpty(getIntent().getStringExtra("deptId"))) {
				List<String> deptIds = new ArrayList<String>();
				deptIds.add(getIntent().getStringExtra("deptId"));
				mSendModel.setDeptIds(deptIds);
			}
			btn_right.setText("支付并发送");
			mMyPublishPosition = 0;
		}else {
			tv_title.setText("发帖");
			edit_content.setHint("输入你想说的话...");
			btn_right.setText(getString(R.string.send));
			mSendModel.setIdentify(1);
			mMyPublishPosition = 2;
		}
		wechatPickerView = (WechatPickerView) findViewById(R.id.photo_add_view);
		wechatPickerView.setUiAndListener(this, this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Hides the soft keyboard before showing the emoticon panel.
		if(id == R.id.btn_face){
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(SendArticleActivity.this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
			changeChatFaceView(true);



		}else if(id == R.id.btn_topic){
			Intent intent = new Intent(this, TopicActivity.class);
			startActivityForResult(intent,REQUEST_TOPIC);

		} else if (view.getId() == R.id.btn_left) {
			// Closes with result code 4, carrying the current text and media back through
			// returnPage.
			CommonUtils.hideKeyboard(this);
			returnPage(4);
		}
	}

	/**
	 * Stores the current text in the logged-in user's preference store, under a key built from the
	 * type, platform type and platform id; nothing is saved when logged out. Because onDestroy
	 * calls this, the text cleared after a successful send is stored as an empty draft.
	 */
	private void saveDraft(){
		if (JumpHelper.method.isLogin()){
			DraftPreferencesManager.getInstance(getApplicationContext()).switchSP(JumpHelper.method.getUserId())
					.put(DraftPreferencesManager.assembTopicDraftKey(mType, "" + mSendModel.getPlatformType(), mSendModel.getPlatformId()),
							edit_content.getText().toString());
		}

		}

	/**
	 * Reads the same key as saveDraft from the store of the current user id, even when not logged
	 * in. The draft is shown only when non-empty, after conversion through
	 * WeiBoContentTextUtil.getEditContent.
	 */
	private void recoverDraft(){
		String key = DraftPreferencesManager.assembTopicDraftKey(mType, "" + mSendModel.getPlatformType(),
				mSendModel.getPlatformId());
		String draftContent = DraftPreferencesManager.getInstance(getApplicationContext())
				.switchSP(JumpHelper.method.getUserId()).get(key);
		if (!TextUtils.isEmpty(draftContent)) {
			edit_content.setText(WeiBoContentTextUtil.getEditContent(draftContent,mContext));
		}
	}

	/**
	 * 关闭当前页面,回到上个页面
	 *
	 */
	private void returnPage(int intentSendResultcode) {
		// Returns every picked item's local path and whether the picker holds a video, under the
		// same extras that loadLastPageImg reads.
		Intent intent = new Intent();
		intent.putExtra("content", edit_content.getText().toString());
		ArrayList<String> mPicList = new ArrayList<String>();

		for (WechatPickerModel p : wechatPickerView.getDatas()) {
			mPicList.add(p.localPath);
		}
		intent.putStringArrayListExtra("picList", mPicList);
		intent.putExtra("video", wechatPickerView.getAddAdapter().isVideo());
		setResult(intentSendResultcode, intent);
		finish();
	}

	@Override
	public void rightClick(View v) {
		CommonUtils.hideKeyboard(this);

		// Picks the analytics event from the platform type (2 or other) and the post type.
		if (plateformType == 2) {
			if (mType == 3) {
				MobclickUtil.onMobclick(mContext, "circleDetail_editButton_reward_next_issue");
			} else if (mType == 2) {
				MobclickUtil.onMobclick(mContext, "circleDetail_editButton_questions_next_issue");
			} else {
				MobclickUtil.onMobclick(mContext, "circleDetail_editButton_posted_next_issue");
			}
		} else {
			if (mType == 3) {
				MobclickUtil.onMobclick(mContext, "home_editButton_reward_next_issue");
			} else if (mType == 2) {
				MobclickUtil.onMobclick(mContext, "home_editButton_questions_next_issue");
			} else {
				MobclickUtil.onMobclick(mContext, "home_editButton_posted_next_issue");
			}
		}

		// Only non-blank text may be sent, so media without text is rejected with a toast.
		text = edit_content.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			ToastUtil.showToast(this, R.string.please_input_article_content);
		} else {
			mDialog.show();
			// Resets ok so that a failure from an earlier attempt does not close the dialog during
			// this one.
			ok = true;
			// When startUpload returns false, the article is sent at once. The first item's video
			// info, or null when there are no items, decides between sending a video and sending
			// images.
			if (!wechatPickerView.startUpload()) {
				List<WechatPickerModel> list = wechatPickerView.getDatas();
				sendArticle(list.isEmpty() ? null : list.get(0).getVideoInfo(), getImgUrls(list));
			}
		}
	}

	/**
	 * Collects the upload ids of items that have one, skipping null items and empty ids; for
	 * example, items with ids a, empty and c give [a, c]. A null or empty list gives an empty
	 * result.
	 */
	private List<String> getImgUrls(List<WechatPickerModel> list) {
		List<String> images = new ArrayList<String>();
		if (list == null || list.isEmpty()) {
			return images;
		}

		for (int i = 0; i < list.size(); i++) {
			WechatPickerModel model = list.get(i);
			if (model == null) {
				continue;
			}

			if (!TextUtils.isEmpty(model.uploadId)) {
				images.add(model.uploadId);
			}
		}

		return images;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The picker handles its own results first, so only results it leaves reach the topic
		// case.
		if (wechatPickerView.onActivityResult_2(requestCode, resultCode, intent)) {
			return;
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_TOPIC:
					// The topic name is followed by a space before it is inserted.
					String content = intent.getStringExtra("name");
					insertText(content+" ");
					break;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		//当手指按下的时候
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// Any touch that starts outside the emoticon panel hides the panel, and the event is
			// still dispatched as usual.
			if(!inRangeOfView(event)){//判断触摸的点是否在View的范围内

				mChatFaceView.setVisibility(View.GONE);//隐藏Chat_face_container

			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 触摸的点是否在View（mChatFaceView）的范围内
	 * @param ev 触摸事件
	 * @return true 触摸点在ChatFaceView内  false 触摸点在ChatFaceView外
	 */
	public boolean inRangeOfView(MotionEvent ev){
		// Compares raw screen coordinates with the panel's on-screen bounds, edges included. For
		// example, a panel at (0, 1200) sized 1080 by 600 contains a touch at (500, 1500) but not
		// one at (500, 1100).
		int location[] = new int[2];
		mChatFaceView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		if(ev.getRawX() < x || ev.getRawX() > (x + mChatFaceView.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + mChatFaceView.getHeight())){
			return false;
		}
		return true;
	}


	@Override
	public void onStart(int allCount) {
		// Called by the picker when uploads begin; allCount is not used.
		ProgressDialogUtil.show(mDialog);
	}

	@Override
	protected void onDestroy() {
		// Saves the draft on every destroy, including after a successful send.
		saveDraft();
		super.onDestroy();
	}

	/**
	 * Shared between rightClick, which sets it to true, and the video failure branch and upload
	 * callbacks in onNext.
	 */
	boolean ok=true;
	@Override
	public void onNext(final int pos, final WechatPickerModel model,final PhotoStateInterface updateInterface) {
		// A null item is reported as failed at its position.
		if(model == null){
			updateInterface.onComplete(pos, false, null, model);
			return;
		}
		String localPath = model.localPath;
		if(model.isVideo()){
			try{
				if(TextUtils.isEmpty(model.getVideoInfo().firstFrame)){//检验首帧是否已经完成
					uploadCache(pos, model, updateInterface);//如果首帧还未上传,就先上传首帧,然后回递
					return;
				}
			}catch(Exception e){
				// An exception while reading the video info ends with a toast, and no completion
				// is reported for this position.
				ToastUtil.showToast(this,"不支持该文件类型");
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				// Once set false this flag stays false until the next send, so every later upload
				// callback in this send dismisses the progress dialog.
				ok = false;
				return;
			}

		}else{
			// Non-GIF images go through FileUtil.compressImage, and the returned path is uploaded,
			// while GIF files keep their path. If FileNotFoundException is thrown, the original
			// path is uploaded.
			try {
				File f = new File(localPath);
				MimetypesFileTypeMap mime = new MimetypesFileTypeMap();
				String type = mime.getContentType(f);
				if (!"image/gif".equals(type)) {
					localPath = FileUtil.compressImage(localPath, 80);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Reports each result to the picker at this position, with the returned string used as the
		// upload id. Progress is multiplied by 100 and truncated, so 0.428 gives 42.
		UploadEngine7Niu.uploadFileCommon(localPath, new UploadEngine7Niu.UploadObserver7Niu() {

			@Override
			public void onUploadSuccess(String msg) {
				updateInterface.onComplete(pos, true, msg, model);
				if(!ok&&mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
			}

			@Override
			public void onUploadFailure(String msg) {
				updateInterface.onComplete(pos, false, null, model);
				if(!ok&&mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
		}, "community", new UploadEngine7Niu.UploadProgress7Niu() {
			@Override
			public void onProgress(double percent) {
				updateInterface.onProgress((int) (percent * 100),model);
			}
		});
	}

	/**
	 * Uploads the local first frame, stores the returned string as firstFrame and then re-enters
	 * onNext, which now skips this step and uploads the video itself. If firstFrame is already
	 * set, it goes straight to onNext. A failed frame upload marks the item as failed.
	 */
	private void uploadCache(final int pos, final WechatPickerModel model,final PhotoStateInterface updateInterface) {
		if (!TextUtils.isEmpty(model.getVideoInfo().firstFrame)) {
			onNext(pos, model, updateInterface);
		} else {
			UploadEngine7Niu.uploadFileCommon(model.getVideoInfo().localFirstFrame, new UploadEngine7Niu.UploadObserver7Niu() {
				@Override
				public void onUploadSuccess(String msg) {
					model.getVideoInfo().firstFrame = msg;
					onNext(pos, model, updateInterface);

				}

				@Override
				public void onUploadFailure(String msg) {
					updateInterface.onComplete(pos, false, null, model);
				}
			}, "community");
		}
	}

	@Override
	public void onComplete(int successCount, List<WechatPickerModel> uplaodList) {
	// Any failed item stops the send with a toast and closes the dialog. Only when every item
	// succeeded is the article sent, with the first item's video info deciding between a video and
	// images.
	if(successCount < uplaodList.size()){
		ToastUtil.showToast(mContext,wechatPickerView.getAddAdapter().isVideo()?"视频上传失败,请重试":"图片上传失败,请重试");
		ProgressDialogUtil.dismiss(mDialog);
	}else{
		sendArticle(uplaodList.get(0).getVideoInfo(), getImgUrls(uplaodList));
	}
}

	/**
	 * Refills amount and open from the intent values and puts the whole text into the summary with
	 * an empty main body. It then attaches either the image ids or the one video as a supplement;
	 * supplements is always set and stays empty for images. Labels are extracted from the text.
	 */
	private void sendArticle(VideoInfoModel videoInfoModel, List<String> imgUrls) {
		String edit_str = edit_content.getText().toString();
		mSendModel.setAmount(mAmount);
		mSendModel.setOpen(mOpen);
		mSendModel.setSummary(edit_str);
		mSendModel.setMainBody("");

		List<VideoInfoModel> supplements = new ArrayList<VideoInfoModel>();
		if (videoInfoModel == null) {//判断是发图片还是视频
			mSendModel.setPics(imgUrls);
		} else {
			supplements.add(videoInfoModel);
		}
		mSendModel.setSupplements(supplements);
		mSendModel.setLabelNames(WeiBoContentTextUtil.getLabels(edit_str));
		mSendModel.setTerminal(2);
		commit();
	}



	/**
	 * Set by commit from mType. For an unknown type, commit shows a toast and keeps the previous
	 * value, which starts out empty.
	 */
	String commitUrl = "";

	/**
	 * Type 1 posts to the topic endpoint and type 2 to the ask endpoint. Type 3 posts to the
	 * reward endpoint and also sends the visibility flag.
	 */
	private void commit(){
		switch (mType) {
			case 1:
				commitUrl = MutualAction.getCommonURL("faq/question/topic");
				break;
			case 2:
				commitUrl = MutualAction.getCommonURL("faq/question/ask");
				break;
			case 3:
				commitUrl = MutualAction.getCommonURL("faq/question/reward");
				mSendModel.setAll(all);
				break;
			default:
				ToastUtil.showToast(this,"不支持的类型");
				break;
		}

		QuiclyHttpUtils.createMap()
				.setRequestJson(mSendModel).request(commitUrl,BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
			@Override
			public void call(boolean success, BaseResponse result, String tag) {
				// A null result skips all feedback but still closes the dialog.
				if (result!=null) {
					boolean needVerify = getIntent().getBooleanExtra("needVerify",false);
					boolean isDialog = false;
					boolean isWaitForApply = false;
					// For questions and rewards, the points dialog shows with identity 1 or when
					// needVerify is false, and waiting for review applies only to identity 2 with
					// needVerify. For example, identity 2 with needVerify gives no dialog and the
					// review toast. Type 1 posts get neither.
					if (mType == 3 || mType == 2) {
						if (mSendModel.getIdentify() == 1 || !needVerify) {
							isDialog = true;
						}
					}
					if (mType == 3 || mType == 2) {
						if (mSendModel.getIdentify() == 2 && needVerify) {
							isWaitForApply = true;
						}

					}
					BaseResponse res = result;
					if (res.isSuccess()) {
						if (isDialog) {
							SangPointDialog mSangDialog = new SangPointDialog.Builder(mContext).create();
							mSangDialog.showAndFinsh();
							// Copied to a final local so the dismiss listener can read it.
							final boolean waitForApply = isWaitForApply;
							mSangDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									if (waitForApply) {
										ToastUtil.showToast(mContext, "等待审核");
									}else {
										ToastUtil.showToast(mContext,"发布成功");
									}
									refreshColumn();
								}
							});
						}else {
							if (isWaitForApply) {
								ToastUtil.showToast(mContext, "等待审核");
							}else {
								ToastUtil.showToast(mContext,"发布成功");
							}
							refreshColumn();
						}
						if (edit_content!=null) {
							edit_content.setText("");
						}
					}else {
						ToastUtil.showToast(mContext,res.getResultMsg());
					}
				}
				// Runs for success, failure and null results alike.
				dismissDialog();
			}
		});
	}

	/**
	 * Posts a column refresh for mColumnId and a finish event on EventBus, then opens
	 * MyPublicActivity at the tab chosen in initView and closes this screen.
	 */
	private void refreshColumn() {
		EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_COLUMN,mColumnId));
		EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_FINISH));
		Intent intent = new Intent(this, MyPublicActivity.class);
		intent.putExtra("position", mMyPublishPosition);
		startActivity(intent);
		finish();
	}

	/**
	 * Inserts at the cursor, or appends when there is no cursor or it sits at the end. The whole
	 * text is then rebuilt through getEditContent and the cursor moves to the end. For example,
	 * text abc with the cursor at 1 and input "x " becomes "ax bc".
	 */
	public void insertText(String text) {

		int index = edit_content.getSelectionStart();
		Editable edit = edit_content.getEditableText();
		if (index < 0 || index >= edit.length()) {
			edit.append(text);
		} else {
			edit.insert(index, text);
		}
		edit_content.setText(WeiBoContentTextUtil.getEditContent(edit_content.getText().toString(),this));
		edit_content.setSelection(edit_content.getText().length());
	}




	/**
	 * 聊天区域表情输入布局控制
	 *
	 * @param show 是否显示
	 */
	private void changeChatFaceView(boolean show) {
		// Any visibility other than GONE, INVISIBLE included, counts as showing, and the
		// visibility is changed only when it differs from the requested state.
		boolean isShowing = mChatFaceView.getVisibility() != View.GONE;
		if (isShowing != show) {
			if (show) {
				mChatFaceView.setVisibility(View.VISIBLE);
			} else {
				mChatFaceView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 隐藏掉表情输入布局
	 */
	public void hideChatFaceView() {
		changeChatFaceView(false);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the same result as the left button, code 4, and then reports the key as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnPage(4);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
