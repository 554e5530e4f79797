/*
 * Shows the combined size of three cache directories and offers two actions: rebuilding the
 * contact list and clearing cached data. The directories are the archive folder under external
 * files, the album folder and the image loader's disk cache. Both actions show the loading dialog
 * first, and only the Handler closes it. Clearing runs on a worker thread, which then posts
 * CLEAR_DATA to the Handler so the size label is reset on the thread that owns the views.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.media.utils.FileUtil;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;
import com.bellalia.dgroupdoctorcompany.utils.SystemData;
import com.bellalia.dgroupdoctorcompany.utils.UmengUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.imsdk.archive.download.ArchiveLoader;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class SystemDataActivity extends BaseActivity implements View.OnClickListener {
	public static final int CLEAR_DATA = 1;
	TextView tv_cache_size;
	/**
	 * Created during construction on the main thread, this Handler is bound to the main looper, so
	 * messages posted from the worker thread still run where views can be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 1100 only closes the dialog and leaves the size label as it was.
			case 1100:
				closeLoadingDialog();
				break;
			case CLEAR_DATA:
				closeLoadingDialog();
				tv_cache_size.setText("0KB");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_activity_systemdata);
		setTitle("设置");
		
		findViewById(R.id.ll_buildcontacts).setOnClickListener(this);
		findViewById(R.id.ll_clearData).setOnClickListener(this);
		
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
		
		// The three folder sizes are added into one total: for example 2 MB of archives, 0 of
		// album files and 3 MB of image cache give 5 MB, formatted by getFormatSize. Any exception
		// skips the label update, so the layout's own text stays.
		try{
			File archive = getExternalFilesDir(ArchiveLoader.ARCHIVE_DIR);
			File voice = com.bellalia.imsdk.utils.FileUtil.getAlbumDir();
			ImageLoader instance = ImageLoader.getInstance();
			DiskCache diskCache = instance.getDiskCache();
			File storageDirectory = diskCache.getDirectory();
			long dirSize = 0L;
			dirSize += FileUtil.getFolderSize(archive);
			dirSize += FileUtil.getFolderSize(voice);
			dirSize += FileUtil.getFolderSize(storageDirectory);
			// A zero total is written directly as "0KB" instead of passing through getFormatSize.
			if (dirSize == 0) {
				tv_cache_size.setText("0KB");
			} else {
				tv_cache_size.setText(FileUtil.getFormatSize(dirSize));
			}
		} catch (Exception e){
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_buildcontacts:
			// The title is cleared so the dialog shows only the message.
			mDialog.setTitle("");
			mDialog.setMessage("通讯录重建中");
			showLoadingDialog();
			UmengUtils.UmengEvent(SystemDataActivity.this,"40508_rebuildContact");
			String mUserId = UserInfo.getInstance(CompanyApplication.context).getId();
			// The key joins the user id with "_time" (id 42 gives "42_time"), and "0" is stored
			// under it before the load starts.
			String mSaveId = mUserId+"_time";
			SharedPreferenceUtil.putString(CompanyApplication.context, mSaveId, "0");
			// The handler is passed so the loader can post back to it; in this class the dialog is
			// closed only by message 1100 or CLEAR_DATA.
			GetAllDoctorAndContact.getInstance().getPeople(SystemDataActivity.this,handler);
			break;
		case R.id.ll_clearData:
			mDialog.setMessage("缓存清除中");
			showLoadingDialog();
			UmengUtils.UmengEvent(SystemDataActivity.this,"40508_clearBuffer");
			// Clearing runs off the UI thread, and the label is changed only through the handler
			// afterwards.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 清除图片缓存
					ImageUtils.clearOldCache();
					SystemData.clearOldArchive(SystemDataActivity.this);
					SystemData.clearData(SystemDataActivity.this);
					// Posted 1000 ms after the three clear calls return, so the dialog stays open
					// at least one second after the work ends.
					handler.sendEmptyMessageDelayed(CLEAR_DATA, 1000);
				}
			}).start();
			
			break;
		default:
			break;
		}
	}
}
