/*
 * Shows one archived file passed in the launching intent, runs its download through the shared
 * ArchiveLoader, and then opens, saves or returns it. onCreate reads the item and the source tag,
 * sets up the header and bottom bar, inflates the subclass layout from getContentViewLayoutResId
 * into the container, and then asks the server whether the file is in the user's list. Download
 * changes arrive as EventBus events, and refreshBtmView redraws the bottom bar from the loader's
 * task state. For a finished, supported file with the TBS core ready, openFile starts the display
 * screen and closes this one.
 */
package com.bellalia.imsdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.bean.FileSizeBean;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.TBSWebViewUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.LoginClick;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.imsdk.archive.OperationFilesBottomDialog;
import com.bellalia.imsdk.archive.download.ArchiveLoader;
import com.bellalia.qa.archive.download.ArchiveTaskInfo;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.archive.entity.ReturnBooleanResponse;
import com.bellalia.imsdk.archive.event.AboutFileEvent;
import com.bellalia.imsdk.net.PollingURLs;
import com.tencent.smtt.sdk.QbSdk;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

/**
 * Subclasses supply the body layout and may override onContentViewLoaded and onDownloadFinished,
 * which do nothing here.
 */
public abstract class ArchiveItemDetailActivity extends BellaLiaBaseActivity
		implements View.OnClickListener, ActionSheet.ActionSheetListener {
	/**
	 * Callers must put this item in the intent under "archiveItem", because onCreate reads its
	 * fields straight away.
	 */
	protected ArchiveItem mItem;
	private FrameLayout mContainer;
	protected TextView tvTitle;
	private ProgressBar mProBar;
	private View vBtmDownload;
	private Button btnAction;
	private TextView mShare;
	private Button more_btn;
	private RelativeLayout click_btn_layout;
	private TextView downloading_str_txt;
	private ImageButton ibCancelDl;
	/**
	 * 跳转时候传入，代表跳转来源
	 */
	private String mFrom;
	/**
	 * Built on the first tap of the more button and reused after that, so its title keeps the name
	 * and size from that first build.
	 */
	private OperationFilesBottomDialog bottomDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_archive_detail_ui);
		setTheme(R.style.ActionSheetStyleiOS7);
		EventBus.getDefault().register(this);
		mItem = (ArchiveItem) getIntent().getSerializableExtra("archiveItem");
		// When no receiver is set, the current user's id fills in, so getReciveUserId has a value
		// to send in the save and list-check requests.
		if (TextUtils.isEmpty(mItem.receiveUserId)) {
			mItem.receiveUserId = JumpHelper.method.getUserId();
		}
		mFrom = getIntent().getStringExtra("from");
		// initView must run before refreshBtmView, because refreshBtmView writes to the views that
		// initView looks up.
		initView();
		refreshBtmView();
		loadContentView();
		isInMyFileList();
	}

	private void loadContentView() {
		mContainer = (FrameLayout) findViewById(R.id.container);
		// Inflated with attachToRoot false and then added by hand, so the container supplies the
		// layout params and onContentViewLoaded gets the content's own root view.
		View content = LayoutInflater.from(this).inflate(getContentViewLayoutResId(), mContainer, false);
		if (content != null) {
			mContainer.addView(content);
			onContentViewLoaded(content);
		}
	}

	/**
	 * @return 返回资源布局文件ID
	 */
	protected abstract int getContentViewLayoutResId();

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mProBar = (ProgressBar) findViewById(R.id.progressBar);
		vBtmDownload = findViewById(R.id.ll_downloading);
		btnAction = (Button) findViewById(R.id.btn_action);
		more_btn = (Button) findViewById(R.id.more_btn);
		more_btn.setOnClickListener(this);
		downloading_str_txt = (TextView) findViewById(R.id.downloading_str_txt);
		click_btn_layout = (RelativeLayout) findViewById(R.id.click_btn_layout);
		ibCancelDl = (ImageButton) findViewById(R.id.ibtn_cancel_download);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mShare = (TextView) findViewById(R.id.share);
		mShare.setOnClickListener(LoginClick.newClick(this));
		// The label depends on where the screen was opened from. Later checks for specific sources
		// overwrite this choice.
		if ("add".equals(mFrom) || "MeFragment".equals(mFrom) || "NewRep".equals(mFrom) || "myFiles".equals(mFrom)) {
			mShare.setText("发送");
		} else {
			mShare.setText("转发");
		}
		if ("NewRep".equals(mFrom)) {
		}
		if ("hideShare".equals(mFrom)) {
			mShare.setVisibility(View.GONE);
		}
		if ("doctorCircle".equals(mFrom)) {
			mShare.setText("发送");
		}
		if ("recent".equals(mFrom)) {
			mShare.setText("发送");
		}
		ibCancelDl.setOnClickListener(this);
		tvTitle.setText(mItem.name);

		// Whatever label or visibility the checks above chose, the share view ends up hidden here.
		mShare.setVisibility(View.GONE);
	}

	protected void onContentViewLoaded(View v) {

	}

	public void onEventMainThread(ArchiveLoader.DownloadChangeEvent event) {
		// Other downloads post on the same bus, so only an event whose url matches this item's url
		// refreshes the screen.
		if (StringUtils.strEquals(event.url, mItem.url)) {
			refreshBtmView();
			ArchiveTaskInfo info = ArchiveLoader.getInstance().getInfo(mItem);
			// The state is read again after the refresh. This class treats 3 as a finished
			// download.
			if (info != null && info.state == 3) {
				onDownloadFinished();
			}
		}
	}

	protected void onDownloadFinished() {

	}

	private void refreshBtmView() {
		ArchiveTaskInfo info = ArchiveLoader.getInstance().getInfo(mItem);
		// State 2 is treated as a running download: the progress strip replaces the button row,
		// and the bar counts raw bytes, downLength out of totalLength.
		if (info.state == 2) {
			vBtmDownload.setVisibility(View.VISIBLE);
			click_btn_layout.setVisibility(View.GONE);
			mProBar.setMax(info.totalLength);
			downloading_str_txt.setText("下载中… (" + getCurrentProgress(info) + "/" + mItem.getSizeStr() + ")");
			mProBar.setProgress(info.downLength);
		} else {
			vBtmDownload.setVisibility(View.GONE);
			click_btn_layout.setVisibility(View.VISIBLE);
			changeActionBtnStatus(info.state, mItem.getSizeStr());
		}
	}

	/**
	 * Scales the item's declared size by the fraction downloaded, to match the total from
	 * getSizeStr in the label. Example: downLength 250, totalLength 1000 and size "4000" give 0.25
	 * × 4000 = 1000, which FileSizeBean formats. A size that is not an integer returns "0", and a
	 * null info returns an empty string.
	 */
	private String getCurrentProgress(ArchiveTaskInfo info) {
		if (info == null) {
			return "";
		}
		int size = 0;
		try {
			size = Integer.parseInt(mItem.size);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "0";
		}
		// Multiplying by 1.f forces float division. With int operands the fraction would truncate
		// to 0 until the download completes.
		float f = info.downLength * 1.f / info.totalLength * size;
		FileSizeBean bean = new FileSizeBean(((int) f));
		return bean.getSizeStr();
	}

	/**
	 * For a finished file, a ready TBS core and a supported suffix open it at once. Otherwise the
	 * more button offers save or an external open. If the core is not ready, initialisation starts
	 * and the more button is shown meanwhile.
	 */
	protected void changeActionBtnStatus(int state, String sizeStr) {
		if (state == 3) {
			if (QbSdk.isTbsCoreInited()) {
				if (ArchiveUtils.isFileTypeSupported(mItem.suffix)) {
					btnAction.setText("正在打开...");
					openFile();
					more_btn.setVisibility(View.GONE);
					btnAction.setVisibility(View.VISIBLE);
				} else {
					more_btn.setVisibility(View.VISIBLE);
					btnAction.setVisibility(View.GONE);
				}
			} else {
				TBSWebViewUtils.initTbs(getApplicationContext());
				more_btn.setVisibility(View.VISIBLE);
				btnAction.setVisibility(View.GONE);
			}
		} else {
			// 下载按钮
			more_btn.setVisibility(View.GONE);
			btnAction.setVisibility(View.VISIBLE);
			if (ArchiveUtils.isFileTypeSupported(mItem.suffix)) {
				btnAction.setText("在线预览(" + sizeStr + ")");
			} else {
				btnAction.setText("下载(" + sizeStr + ")");
			}
			btnAction.setOnClickListener(downloadClickListener);
		}
	}

	private View.OnClickListener downloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The download starts only when checkSignedIn returns true.
			if (UIHelper.checkSignedIn(true, ArchiveItemDetailActivity.this)) {
				updateLastFileRecord(mItem);
				ArchiveLoader.getInstance().startDownload(mItem);
				// Refreshes right after queuing, so the bar shows whatever state the loader now
				// reports before the next change event.
				refreshBtmView();
			}
		}
	};

	/**
	 * Sends the item's fields to the recently-used files endpoint; a null item sends nothing. The
	 * parameter shadows the field of the same name.
	 */
	private void updateLastFileRecord(ArchiveItem mItem) {
		if (mItem != null) {
			QuiclyHttpUtils.createMap().put("id", mItem.fileId)
					.put("name", mItem.name)
					.put("suffix", mItem.suffix)
					.put("mimeType", mItem.mimeType)
					.put("type", mItem.type)
					.put("size", mItem.size)
					.put("url", mItem.url)
					.request(PollingURLs.updateRecentlyFiles());
		}
	}

	/**
	 * Reached from changeActionBtnStatus for a finished, supported file. This activity finishes
	 * after FileDisplayActivity starts, so going back skips this screen.
	 */
	private void openFile() {
		updateLastFileRecord(mItem);
		// 1.打开该文件
		File file = ArchiveLoader.getInstance().getDownloadFile(mItem);
		Log.e("file_test", "filePath:" + file.getAbsolutePath());
		FileDisplayActivity.show(this, file.getAbsolutePath(), mFrom, mItem);
		Log.e("file_test", "filePath:" + file.getAbsolutePath());
		// 2.关闭该文件页面
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if (v.getId() == R.id.ibtn_cancel_download) {
			// Nothing is redrawn here. The bar changes only through refreshBtmView, which runs
			// when a matching change event arrives.
			ArchiveLoader.getInstance().cancelDownload(mItem);
		} else if (v.getId() == R.id.share) {
			// 分享操作
			if ("im".equals(mFrom) || "MeFragment".equals(mFrom) || "doctorCircle".equals(mFrom)
					|| "recent".equals(mFrom)) {
				String[] otherButton = new String[] { "转发给好友" };
				if ("MeFragment".equals(mFrom) || "doctorCircle".equals(mFrom) || "recent".equals(mFrom)) {
					otherButton = new String[] { "发送给好友" };
				}
				ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
						.setOtherButtonTitles(otherButton).setCancelableOnTouchOutside(true).setListener(this).show();
			} else {
				shareItem();
			}
		} else if (v.getId() == R.id.more_btn) {// 更多
			if (bottomDialog == null) {
				String title = mItem.name + "(" + mItem.getSizeStr() + ")";
				bottomDialog = new OperationFilesBottomDialog(this, title);
				bottomDialog.setSaveListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						saveFile();
					}
				});

				bottomDialog.setOpenListener(openClickListener);
			}
			bottomDialog.show();
		}
	}

	private View.OnClickListener openClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 1.打开该文件
			File file = ArchiveLoader.getInstance().getDownloadFile(mItem);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			MimeTypeMap.getSingleton();

			String type = StringUtils
					.getCommonMimeType(mItem.suffix == null ? "" : mItem.suffix.toLowerCase());

			if (type == null) {
				type = "*/*";
			}
			intent.setDataAndType(Uri.fromFile(file), type);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(ArchiveItemDetailActivity.this, "未找到可以打开此文件的程序");
			}
		}
	};

	/**
	 * Returns the item to the launching activity as RESULT_OK under the same "archiveItem" key it
	 * arrived with, then closes.
	 */
	private void shareItem() {
		Intent intent = new Intent();
		intent.putExtra("archiveItem", mItem);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Pairs with the register call in onCreate, so the bus stops delivering download events to
	 * this destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The index is ignored because both button arrays built in onClick hold a single title.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("share_files", mItem);
		// Receivers of AboutFileEvent get the item under "share_files", together with this
		// activity.
		EventBus.getDefault().post(new AboutFileEvent(params, ArchiveItemDetailActivity.this));

	}

	/**
	 * Asks the server to save the file for the receiver id. The mDialog spinner stays up until the
	 * callback runs. On failure the server's message is shown when it has one, otherwise a generic
	 * failure toast.
	 */
	private void saveFile() {
		ProgressDialogUtil.show(mDialog);
		QuiclyHttpUtils.createMap().get().put("fileId", mItem.fileId).put("receiveUserId", getReciveUserId())
				.toRequestJson().request(PollingURLs.saveFiles(), BaseResponse.class,
						new QuiclyHttpUtils.Callback<BaseResponse>() {
							@Override
							public void call(boolean success, BaseResponse result, String jsonStr) {
								ProgressDialogUtil.dismiss(mDialog);
								if (!success) {
									ToastUtil.showToast(ArchiveItemDetailActivity.this, (result != null && !TextUtils
											.isEmpty(result.getResultMsg())) ? result.getResultMsg() : "保存失败");
								} else {
									ToastUtil.showToast(ArchiveItemDetailActivity.this, "保存成功");
								}
							}
						});
	}

	/**
	 * Asks the server whether this file is already in the user's file list. On failure it shows
	 * the server's message or the data_failed string.
	 */
	private void isInMyFileList() {
		ProgressDialogUtil.show(mDialog);
		QuiclyHttpUtils.createMap().get().put("fileId", mItem.fileId).put("receiveUserId", getReciveUserId())
				.toRequestJson().request(PollingURLs.isInMyFilesList(), ReturnBooleanResponse.class,
						new QuiclyHttpUtils.Callback<ReturnBooleanResponse>() {
							@Override
							public void call(boolean success, ReturnBooleanResponse result, String jsonStr) {
								ProgressDialogUtil.dismiss(mDialog);
								if (!success) {
									ToastUtil.showToast(
											ArchiveItemDetailActivity.this,
											(result != null && !TextUtils.isEmpty(result.getResultMsg())) ? result
													.getResultMsg() : getResources().getString(R.string.data_failed));
								} else {
									if (result.isData()) {
									} else {
									}
								}
							}
						});
	}

	/**
	 * Strips square brackets from the stored receiver id, so "[123]" is sent as "123". A null item
	 * or an empty id gives an empty string.
	 */
	private String getReciveUserId() {
		if (mItem == null) {
			return "";
		}
		return TextUtils.isEmpty(mItem.receiveUserId) ? "" : mItem.receiveUserId.replace("[", "").replace("]", "");
	}
}
