/*
 * Unpacks a zipped contacts download and loads each extracted file into the local company contacts
 * table. extraFile writes every entry under the target directory, skipping entries whose path
 * would land outside it, and passes each written file through redContact to saveContacts.
 * saveContacts parses the text on a new thread, records the sync timestamp per user, writes the
 * contacts and notifies the caller's Handler or activity. The shared mDownTask list counts pending
 * downloads: each finished save removes one entry, and emptying it marks the contact list as
 * loaded and starts loading doctors.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.common.utils.Logger;
import com.bellalia.dgroupdoctorcompany.activity.AddFriendByPhone;
import com.bellalia.dgroupdoctorcompany.activity.LoginActivity;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.base.UserLoginc;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;

public class ZipUtils {
	/**
	 * Pending download tasks shared across threads; saveContacts reads and shrinks it only while
	 * holding the ZipUtils.class lock and sets it to null once the last task finishes.
	 */
	public static List<String> mDownTask;
	// zip解压
	public static boolean extraFile(InputStream inputstram, String extraPath,
			Activity activity) {
		File file = new File(extraPath);
		if (!file.exists())
			file.mkdirs();
		ZipInputStream zipinputstream = new ZipInputStream(inputstram);
		// Any IOException, including one thrown by the path check, ends the loop, and the finally
		// block closes both streams.
		try {
			File f = null;
			FileOutputStream outstream = null;
			while (true) {
				ZipEntry zipentry = zipinputstream.getNextEntry();
				if (zipentry == null) {
					break;
				}
				String entryname = zipentry.getName();
				File baseDir = new File(extraPath + File.separator);
				if (zipentry.isDirectory()) {
					File dir = new File(extraPath + File.separator + entryname);
					// An entry whose canonical path leaves extraPath is skipped and never written;
					// see isInsideDir.
					if (!isInsideDir(baseDir, dir)) {
						continue;
					}
					dir.mkdirs();
					continue;
				}
				f = new File(extraPath + File.separator + entryname);
				if (!isInsideDir(baseDir, f)) {
					continue;
				}
				if (!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();// 創建文件夾
				}
				if (f.exists()) {
					f.delete();// 刪除已經存在的文件
				}
				f.createNewFile();// 創建文件
				outstream = new FileOutputStream(f);
				int temp;
				byte[] buffer = new byte[1024];
				try {
					// read returns -1 at the end of the current entry rather than the whole
					// archive, so this loop copies exactly one entry before getNextEntry moves on.
					while ((temp = zipinputstream.read(buffer)) != -1) {
						outstream.write(buffer, 0, temp);// 寫入文件緩存
						outstream.flush();
					}
				} finally {
					// The file is closed before redContact reopens it, so the contacts save reads
					// the complete entry.
					if (outstream != null) {
						outstream.close();
					}
				}
				// 保存收到的通讯录数据
				redContact(f, activity);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputstram.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				zipinputstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		// Canonical paths resolve ".." and links, so with base /data/c the entry "../x" becomes
		// /data/x and fails the prefix test.
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator keeps a sibling such as /data/cc from passing as inside /data/c.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	//清空目录下文件
	public static void clearDir(File mFile){
		// Deletes the whole tree including mFile itself, children first, because File.delete
		// removes only empty directories. If listFiles returns null, it tries to delete mFile
		// directly; a missing file is ignored.
		if (mFile.exists()){
			if (mFile.isDirectory()) {
				File[] mFiles = mFile.listFiles();
				if (mFiles == null){
					mFile.delete();
					return;
				}
				for (File mFiler : mFiles) {
					if (mFiler.isFile()) {
						mFiler.delete();
					} else if (mFiler.isDirectory()) {
						clearDir(mFiler);
					}
				}
				mFile.delete();
			}else{
				mFile.delete();
			}
		}
	}
	//保存通讯录
	private static Result redContact(File f, Activity activity) {
		// Reads the whole file into one buffer sized by available(), decodes it as UTF-8 and wraps
		// the text in a Result. The new Handler binds to the calling thread's Looper, so this must
		// run on a thread that has one, and read errors are printed with the save skipped.
		InputStream is;
		int fileLenth;
		byte[] buffer;
		String strMsg;
		Result result;
		try {
			// 保存通讯录
			is = new FileInputStream(f);
			fileLenth = is.available();
			buffer = new byte[fileLenth];
			is.read(buffer);
			is.close();
			strMsg = EncodingUtils.getString(buffer, "UTF-8");
			result = new Result();
			result.resultMsg = strMsg;
			String mUserId = UserInfo.getInstance(CompanyApplication.context).getId();
			saveContacts(result, mUserId, activity, new Handler());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void saveContacts(final Result response,final String userId,
									final Activity activity,final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The previous sync timestamp, "0" when none is stored; it is read before saveTime
				// overwrites it, so it reflects the last run.
				String time = SharedPreferenceUtil.getString(CompanyApplication.context,
						userId
								+ "_time", "0");
				Result result = response;
				// The first two lines are not used, the third holds "ts=<timestamp>", and every
				// later line is one JSON contact; with fewer than three lines nothing is parsed.
				// For example, "ts= 12345" is stored as "12345".
				String[] userinfo = result.resultMsg.split("\r\n");
				Logger.d("zxyyehj", "Zipbegin---add---" + userinfo.length + " , "
						+ TimeUtils.getTime());
				Gson mGson = new Gson();
				boolean times = false;
				String userID = UserInfo.getInstance(CompanyApplication.context).getId();
				times = time.equals("0");
				ArrayList<CompanyContactListEntity> addCompanyContactListEntity = new ArrayList<CompanyContactListEntity>();
				ArrayList<CompanyContactListEntity> updataCompanyContactListEntity = new ArrayList<CompanyContactListEntity>();
				if (userinfo.length >= 3) {
					String updatetime = userinfo[2];
					updatetime = updatetime.replace(" ", "");
					updatetime = updatetime.replace("ts=", "");
					//保存通讯录更新时间戳
					saveTime(updatetime);
					LogUtil.d("259: zxy ZipUtils: run: "+UserInfo.getInstance(CompanyApplication.context).getId()+"_time"+", "+updatetime);
					for (int i = 3; i < userinfo.length; i++) {
						CompanyContactListEntity d = new CompanyContactListEntity();
						d = mGson.fromJson(userinfo[i], CompanyContactListEntity.class);
						// Only on a later sync, when a previous timestamp exists, does the
						// logged-in user's own row refresh the cached head picture URL under both
						// "head_url" and "<userId>head_url".
						if (!times && !TextUtils.isEmpty ( d.userId ) && d.userId.equals(userID)) {
							String url = d.headPicFileName;
							SharedPreferenceUtil.putString(CompanyApplication.context, "head_url", url);
							SharedPreferenceUtil.putString(CompanyApplication.context, userID+"head_url", url);
						}
						// Each row is tagged with the logged-in user id. ispresent is set to 1
						// when bizRoleCode contains "1001" and to 2 otherwise, and rows with an
						// empty status are left out of the save.
						d.userloginid = userID;
						if(!TextUtils.isEmpty(d.bizRoleCode) && d.bizRoleCode.contains("1001")){
							d.ispresent = 1;
						}else{
							d.ispresent = 2;
						}
						if (!TextUtils.isEmpty(d.status)) {
							addCompanyContactListEntity.add(d);
						}
					}
				}
				// The DAO is a static field on UserLoginc, created here on first use and reused
				// afterwards.
				if (UserLoginc.companyContactDao == null) {
					UserLoginc.companyContactDao = new CompanyContactDao(activity);
				}
				boolean hasTask;
				synchronized (ZipUtils.class) {
					hasTask = mDownTask != null && mDownTask.size() > 0;
				}
				if (hasTask) {
						if (addCompanyContactListEntity.size() > 0) {
							UserLoginc.companyContactDao
							.addAndUpdataCompanyContactLis(addCompanyContactListEntity);
						}
				} else {
					if (addCompanyContactListEntity.size() > 0) {
						UserLoginc.companyContactDao
						.addAndUpdataCompanyContactLis(addCompanyContactListEntity);
					}
				}
				if (activity != null && activity instanceof LoginActivity) {
				}
				// A given Handler receives message 1100 after the write; an AddFriendByPhone
				// activity is also given result code 200, popped from the activity stack and has
				// its loading dialog closed.
				if (handler != null) {
					handler.sendEmptyMessage(1100);
				}
				if (activity != null && activity instanceof AddFriendByPhone) {
					Intent data = new Intent();
					activity.setResult(200,data);
					MActivityManager.getInstance().popTos(activity);
					((BaseActivity) activity).closeLoadingDialog();
				}
				LoginActivity.mFirstGetDorcter = false;
				synchronized (ZipUtils.class) {
				// Each finished save removes one pending task. Removing the last one sets
				// contact-list state 3, clears the list and starts loading all doctors and
				// contacts, and a null list, whether never set or just cleared, also sets state 3.
				if (mDownTask != null && mDownTask.size() > 0) {
					mDownTask.remove(0);
					LogUtil.d("281: zxy Zip: run: "+mDownTask.size());
					if (mDownTask.size() == 0) {
						//通讯录全部获取完成
						CompanyApplication.setInitContactList(3);
						mDownTask = null;
						GetAllDoctorAndContact.getInstance().getPeople();
					}
				}
				if (mDownTask == null) {
					CompanyApplication.setInitContactList(3);
				}
				}
			}
		}).start();
	}

	//保存时间戳
	private static void saveTime(String time){
		// Stores the timestamp under "<current user id>_time", the key saveContacts reads on the
		// next run.
		SharedPreferenceUtil.putString(CompanyApplication.context, UserInfo.getInstance(CompanyApplication.context).getId()
				+ "_time", time);
	}

}
