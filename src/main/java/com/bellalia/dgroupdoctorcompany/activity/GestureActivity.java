/*
 * Shows a nine-point lock pattern in one of four modes, picked by the "type" intent extra: change
 * (1, the default), set (2), unlock (3) and change after errors (4). onCreate binds the views.
 * initContentView configures the lock view with five tries and a minimum of four points. initData
 * then loads or creates the stored GesturePassword record, applies the LockMode extra and lays out
 * the screen for the type. Lock view results arrive through onCompleteListener: success resets
 * errTimes to 5, and each failure stores the remaining tries. Using up every try posts an event,
 * stores 0 and forces a new login. Fingerprint unlock is offered through showDilog.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellalia.common.media.config.GesturePassword;
import com.bellalia.common.media.config.GesturePasswordDao;
import com.bellalia.common.media.config.LockMode;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.media.view.CircleImageView;
import com.bellalia.common.utils.ImageLoaderHelper;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.entity.GestureValidateEvent;
import com.bellalia.dgroupdoctorcompany.utils.CustomDialog;
import com.bellalia.dgroupdoctorcompany.utils.LoginUtils;
import com.bellalia.dgroupdoctorcompany.utils.PasswordUtil;
import com.bellalia.dgroupdoctorcompany.utils.UmengUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.dgroupdoctorcompany.views.PrinterDialog;
import com.bellalia.dgroupdoctorcompany.views.gustureview.CustomLockView;
import com.bellalia.dgroupdoctorcompany.views.gustureview.util.ConfigUtil;

import de.greenrobot.event.EventBus;

/**
 * 类描述：用户通过手势密码解锁登录，或设置、修改手势密码
 */
public class GestureActivity extends FingerActivity implements OnClickListener {
	public static final String TAG = "GestureActivity";
	/**
	 * Holds this activity as the Context for intents and for ButterKnife.
	 */
	public GestureActivity mContext;

	public static final int GESTURE_CHANGE_PASSWORD_TYPE = 1;
	public static final int GESTURE_SHOW_TYPE = 2;
	/**
	 * Taken from the GESTURE_TYPE extra and defaulting to 1; unlock mode is the literal 3, checked
	 * in initData, onKeyDown and onBackPressed.
	 */
	public int type;
	public static final String GESTURE_TYPE = "type";
	private LockMode lockMode;
	/**
	 * Small preview dots, indexed 0 to 8 by the point indices the lock view reports;
	 * initPreviewViews refills the array.
	 */
	private View[] mPreviewViews = new View[9];
	/**
	 * Stored gesture record holding errTimes, hideline, isNeed and id; it is written back through
	 * passwordDao after each change.
	 */
	private GesturePassword mLoginUser;
	/**
	 * When this "from" extra equals "BaseActivity", a successful pattern only finishes the screen,
	 * with no event posted.
	 */
	private String mFrom;
	/**
	 * 密码key
	 */
	public static final String PASS_KEY = "gesture_password";
	/**
	 * 身份ID
	 */
	public static final String GESTURE_USER_ID = "gestureuserid";
	/**
	 * Also used as the value of the GestureValidateEvent posted after too many wrong patterns.
	 */
	public static final int GESTURE_ERR_CHANGE_PASSWORD_TYPE = 4;
	public static final String GESTURE_ACTIVITY_NAME = "GestureActivity";
	
	
	/**
	 * 验证模式
	 */
	public static final String LOCK_MODE = "lock_mode";
	@Bind(R.id.iv_back)
	ImageView ivBack;
	@Bind(R.id.tv_back)
	TextView tvBack;
	@Bind(R.id.close)
	RelativeLayout close;
	@Bind(R.id.tv_title)
	TextView tvTitle;
	@Bind(R.id.cancelGesture)
	TextView cancelGesture;
	@Bind(R.id.user_icon)
	CircleImageView userIcon;
	@Bind(R.id.user_name)
	TextView userName;
	@Bind(R.id.user_info)
	LinearLayout user_info;
	@Bind(R.id.tv_hint)
	TextView tvHint;
	@Bind(R.id.lv_lock)
	CustomLockView lvLock;
	@Bind(R.id.activity_gesture)
	LinearLayout activityGesture;
	@Bind(R.id.tv_text)
	TextView tvText;
	@Bind(R.id.title_bar)
	RelativeLayout titleBar;
	@Bind(R.id.re_login)
	TextView reLogin;
	@Bind(R.id.gesturepwd_setting_preview)
	LinearLayout gesturepwd_setting_preview;
	@Bind(R.id.finger_relock)
	TextView finger_relock;

	/**
	 * Order matters: requestWindowFeature must come before setContentView, and binding must come
	 * after it and before initContentView, which uses the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gesture);
		mContext = this;
		ButterKnife.bind(mContext);
		initContentView();
		initData();
	}

	private void initContentView() {

		initPreviewViews();

		close.setOnClickListener(this);
		cancelGesture.setOnClickListener(this);
		reLogin.setOnClickListener(this);
		finger_relock.setOnClickListener(this);
		lvLock.setShow(false);
		// Five tries matches the errTimes value of 5 that initData and onComplete store.
		lvLock.setErrorNumber(5);
		lvLock.setPasswordMinLength(4);
		lvLock.setSavePin(true);
		lvLock.setSaveLockKey(PASS_KEY);
		lvLock.setOnCompleteListener(onCompleteListener);
		// Fingerprint relock shows only when the saved "hasFingerPrintApi" flag and isFinger() are
		// both true; initData may hide it again depending on type.
		sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
		hasfinger = sp.getBoolean("hasFingerPrintApi", false);
		if (hasfinger && isFinger())
			finger_relock.setVisibility(View.VISIBLE);
		else
			finger_relock.setVisibility(View.GONE);
	}

	private void initData() {
		UmengUtils.UmengEvent(GestureActivity.this, "40507_unLock");
		// If no record is stored, a default one is saved so the later field writes and saves act
		// on a record.
		passwordDao = new GesturePasswordDao(mContext);
		mLoginUser = passwordDao.getGesturePassword();
		if (mLoginUser == null) {
			mLoginUser = new GesturePassword();
			passwordDao.saveGesturePassword(mLoginUser);
		}
		isCancleTouch = true;
		lockMode = (LockMode) getIntent().getSerializableExtra(LOCK_MODE);

		type = getIntent().getIntExtra(GESTURE_TYPE,
				GESTURE_CHANGE_PASSWORD_TYPE);
		mFrom = getIntent().getStringExtra("from");
		// Runs before the type branches, so they can override what it sets, such as title bar
		// visibility.
		setLockMode(lockMode);

		// A stored hideline hides the pattern trail; modes 1, 2 and 4 switch it back on.
		if (mLoginUser != null && mLoginUser.hideline) {
			lvLock.setShowTrack(false);
		} else {
			lvLock.setShowTrack(true);
		}

		if (type == GESTURE_CHANGE_PASSWORD_TYPE) {
			close.setVisibility(View.VISIBLE);
			cancelGesture.setVisibility(View.VISIBLE);
			GesturePassword gesturePassword = ConfigUtil
					.getGesturePassword(this);
			if (gesturePassword != null
					&& gesturePassword.whetherOpenGestrue == true)// 设置过手势密码
			{
				tvTitle.setText("修改手势密码");
			} else {
				tvTitle.setText("修改手势密码");
			}
			tvTitle.setTextColor(getResources().getColor(R.color.black));
			tvTitle.setTextSize(18);
			reLogin.setVisibility(View.GONE);
			user_info.setVisibility(View.GONE);
			finger_relock.setVisibility(View.GONE);
			gesturepwd_setting_preview.setVisibility(View.VISIBLE);
			// 重置剩余输入次数
			mLoginUser.errTimes = 5;
			passwordDao.saveGesturePassword(mLoginUser);
			lvLock.setShowTrack(true);
		} else if (type == GESTURE_SHOW_TYPE) {// 设置手势密码
			close.setVisibility(View.VISIBLE);
			cancelGesture.setVisibility(View.VISIBLE);
			tvTitle.setText("设置手势密码");
			tvTitle.setTextColor(Color.BLACK);
			tvTitle.setTextSize(18);
			reLogin.setVisibility(View.GONE);
			user_info.setVisibility(View.GONE);
			finger_relock.setVisibility(View.GONE);
			gesturepwd_setting_preview.setVisibility(View.VISIBLE);
			// 重置剩余输入次数
			mLoginUser.errTimes = 5;
			passwordDao.saveGesturePassword(mLoginUser);
			// 设置手势时不隐藏轨迹,需要显示
			lvLock.setShowTrack(true);
		} else if (type == 3) {// 手势解锁
			close.setVisibility(View.GONE);
			cancelGesture.setVisibility(View.GONE);
			tvTitle.setText("药企圈");
			tvTitle.setTextSize(24);
			tvTitle.setTextColor(Color.BLACK);
			reLogin.setVisibility(View.VISIBLE);
			user_info.setVisibility(View.VISIBLE);
			if (hasfinger && isFinger())
				finger_relock.setVisibility(View.VISIBLE);
			else
				finger_relock.setVisibility(View.GONE);
			// 没有剩余输入次数,自动跳转到登录界面
			if (mLoginUser.errTimes == 0) {
				gotoLoginActivityFrom(GESTURE_ACTIVITY_NAME);
			}
			gesturepwd_setting_preview.setVisibility(View.GONE);

		} else if (type == GESTURE_ERR_CHANGE_PASSWORD_TYPE) {
			ivBack.setVisibility(View.GONE);
			tvBack.setText("关闭");
			close.setVisibility(View.VISIBLE);
			cancelGesture.setVisibility(View.VISIBLE);
			tvTitle.setText("修改手势密码");
			tvTitle.setTextColor(Color.BLACK);
			tvTitle.setTextSize(18);
			reLogin.setVisibility(View.GONE);
			user_info.setVisibility(View.GONE);
			finger_relock.setVisibility(View.GONE);
			gesturepwd_setting_preview.setVisibility(View.VISIBLE);
			// 重置剩余输入次数
			mLoginUser.errTimes = 5;
			passwordDao.saveGesturePassword(mLoginUser);
			// 设置手势时不隐藏轨迹,需要显示
			lvLock.setShowTrack(true);
		}

		// 设置显示用户名、头像和剩余输入次数
		if (mLoginUser != null) {
			userName.setText("" + SharedPreferenceUtil.getString(this, "username", ""));
			ImageLoaderHelper.getInstance().displayImage(
					SharedPreferenceUtil.getString(this, "head_url", ""),
					userIcon);
			lvLock.setInputErrorTimes(mLoginUser.errTimes);
		}
	}

	/**
	 * 挥动手势时,显示手势轨迹
	 * 
	 * @param selectedIndexs
	 *            当前选中的点
	 */
	private void updatePreviewViews(int[] selectedIndexs, boolean mEnd) {
		// Indices must be 0 to 8. With data, mEnd true paints the selected dots with the
		// bulkcircle drawable and mEnd false uses the allcircle drawable. For example,
		// onAginInputPassword passes (mdata, false) to show the first pattern. Null with mEnd true
		// resets all nine, as onEnteredPasswordsDiffer does. Null with false changes nothing.
		if (selectedIndexs != null) {
			if (mEnd) {
				for (int i = 0; i < selectedIndexs.length; i++) {
					mPreviewViews[selectedIndexs[i]]
							.setBackgroundResource(R.drawable.btn_bulkcircle_blue_3cbaff);
				}
			} else {
				for (int i = 0; i < selectedIndexs.length; i++) {
					mPreviewViews[selectedIndexs[i]]
							.setBackgroundResource(R.drawable.btn_allcircle_blue_3cbaff);
				}
			}

		} else {// 当没有数据时,清除或者清空手势
			if (mEnd) {
				for (int i = 0; i < 9; i++) {
					mPreviewViews[i]
							.setBackgroundResource(R.drawable.btn_bulkcircle_blue_3cbaff);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Close, back arrow and cancel share one action: mode 4 asks for confirmation, mode 2
		// returns result code 300, and the other modes just finish.
		switch (v.getId()) {
		case R.id.close:
		case R.id.iv_back:
		case R.id.cancelGesture:
			if (type == GESTURE_ERR_CHANGE_PASSWORD_TYPE) {
				closeSettingPassword();
			} else if (type == GESTURE_SHOW_TYPE) {
				Intent intent = new Intent();
				this.setResult(300, intent);
				this.finish();
			} else {
				this.finish();
			}
			break;
		case R.id.re_login:
			reLogin();
			break;
		case R.id.finger_relock:
			// The fingerprint dialog opens only when isShowTouchDilog does not show its
			// not-enabled notice instead.
			if (isShowTouchDilog())
				showDilog();
			break;
		}
	}

	/**
	 * After confirmation, the gesture flags are reset, the user is logged out and the login screen
	 * replaces this one.
	 */
	private void reLogin() {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.showDialog("", "忘记手势密码，是否重新登录?", R.string.cancel, R.string.sure,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dimissDialog();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dimissDialog();
						clearUserInfo();
						LoginUtils.getInstance().onLogoutBtnClicked(GestureActivity.this,false);
						gotoLoginActivityFrom(GESTURE_ACTIVITY_NAME);
						finish();
					}
				});
	}

	/**
	 * In unlock mode the back key is consumed, so the lock cannot be dismissed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 解锁界面屏蔽返回键
		return keyCode == KeyEvent.KEYCODE_BACK && type == 3 ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		if (type == 3) {
		} else {
			// In the other modes, back behaves like tapping close.
			onClick(close);
		}
	}

	/**
	 * Marks the gesture as not set and needed, so it must be set again, then clears the user id
	 * and sets the "isLoginout" preference.
	 */
	public void clearUserInfo() {
		GesturePassword gesturePassword = passwordDao.getGesturePassword();
		if (gesturePassword == null) {
			gesturePassword = new GesturePassword();
		}
		gesturePassword.whetherOpenGestrue = false;// 表示当前没有设置过手势密码,需要再次设置
		gesturePassword.isNeed = true;
		passwordDao.saveGesturePassword(gesturePassword);
		passwordDao.getGesturePassword();
		// 退出登录
		UserInfo.getInstance(this).setId("");
	  SharedPreferenceUtil.putBoolean(GestureActivity.this,"isLoginout",true);
	}

	/**
	 * Stores errTimes 0 so the next unlock launch jumps straight to login. The dialog has one
	 * button, which logs out and opens login.
	 */
	private void wrongInputFiveTimes() {// 密码错误
		EventBus.getDefault().post(new GestureValidateEvent(GESTURE_ERR_CHANGE_PASSWORD_TYPE));
		mLoginUser.errTimes = 0;
		passwordDao.saveGesturePassword(mLoginUser);
		final CustomDialog dialog = new CustomDialog(this);
		dialog.showDialog("", "您已输错5次密码，请使用账号密码重新登录",
				R.string.logagain, 0, new OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginUtils.getInstance().onLogoutBtnClicked(GestureActivity.this,false);
						dialog.dimissDialog();
						clearUserInfo();
						gotoLoginActivityFrom(GESTURE_ACTIVITY_NAME);
						finish();
					}
				}, null);
	}

	/**
	 * Only a confirmed tap leaves, opening MainActivity with the "login" extra; cancel just closes
	 * the dialog.
	 */
	private void closeSettingPassword() {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.showDialog("", "是否确定关闭手势密码解锁？您可以在设置中再次打开",
				R.string.cancel, R.string.sure, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dimissDialog();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dimissDialog();
						Intent intent = new Intent(GestureActivity.this,
								MainActivity.class);
						intent.putExtra("login", "login");
						startActivity(intent);
						finish();
					}
				});
	}

	/**
	 * 用以显示手势轨迹
	 */
	private void initPreviewViews() {
		mPreviewViews = new View[9];
		mPreviewViews[0] = findViewById(R.id.gesturepwd_setting_preview_0);
		mPreviewViews[1] = findViewById(R.id.gesturepwd_setting_preview_1);
		mPreviewViews[2] = findViewById(R.id.gesturepwd_setting_preview_2);
		mPreviewViews[3] = findViewById(R.id.gesturepwd_setting_preview_3);
		mPreviewViews[4] = findViewById(R.id.gesturepwd_setting_preview_4);
		mPreviewViews[5] = findViewById(R.id.gesturepwd_setting_preview_5);
		mPreviewViews[6] = findViewById(R.id.gesturepwd_setting_preview_6);
		mPreviewViews[7] = findViewById(R.id.gesturepwd_setting_preview_7);
		mPreviewViews[8] = findViewById(R.id.gesturepwd_setting_preview_8);
	}

	/**
	 * Returns false and shows a notice when showTouch is set but the stored record has fingerprint
	 * unlock off; otherwise returns true without a dialog.
	 */
	public boolean isShowTouchDilog() {
		boolean result = false;
		final CustomDialog dialog = new CustomDialog(this);
		GesturePassword gesturePassword = passwordDao.getGesturePassword();
		if (showTouch && !gesturePassword.opentouchid) {
			dialog.showDialog("未开启药企圈指纹解锁",
					"请在药企圈设置->账号安全->手势、指纹锁中开启指纹锁", R.string.know, 0,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dimissDialog();
						}
					}, null);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Maps the lock view's current mode to a success message; any mode not listed gives null.
	 */
	private String getPassWordHint() {
		String str = null;
		switch (lvLock.getMode()) {
		case SETTING_PASSWORD:
			str = "密码设置成功";
			break;
		case EDIT_PASSWORD:
			str = "密码修改成功";
			break;
		case VERIFY_PASSWORD:
			str = "密码正确";
			break;
		case CLEAR_PASSWORD:
			str = "密码已经清除";
			break;

		default:
			break;
		}
		return str;
	}

	/**
	 * Passes the stored pin as the old password for every mode except setting, where the caller
	 * passes null; the hint text differs only between verify and the rest.
	 */
	private void setLockMode(LockMode mode, String oldPassword, String string) {
		lvLock.setMode(mode);
		lvLock.setClearPasssword(false);
		if (mode != LockMode.VERIFY_PASSWORD) {
			tvHint.setTextColor(Color.BLACK);
			tvHint.setText("请设置手势密码");
			lvLock.setOldPassword(oldPassword);
		} else {
			tvHint.setTextColor(Color.BLACK);
			tvHint.setText("请输入手势密码");
			lvLock.setOldPassword(oldPassword);
		}
		tvText.setText(string);
	}

	/**
	 * TOUCHID drives the lock view in VERIFY_PASSWORD mode but keeps the title bar. Both TOUCHID
	 * and VERIFY_PASSWORD also start the fingerprint dialog.
	 */
	private void setLockMode(LockMode mode) {
		String msg = "";
		titleBar.setVisibility(View.VISIBLE);
		switch (mode) {

		case SETTING_PASSWORD:
			msg = "设置密码";
			setLockMode(LockMode.SETTING_PASSWORD, null, msg);
			break;
		case EDIT_PASSWORD:
			msg = "修改密码";
			setLockMode(LockMode.EDIT_PASSWORD, PasswordUtil.getPin(this), msg);
			break;
		case VERIFY_PASSWORD:
			msg = "验证密码";
			titleBar.setVisibility(View.GONE);
			setLockMode(LockMode.VERIFY_PASSWORD, PasswordUtil.getPin(this), msg);
			showDilog();
			break;
		case CLEAR_PASSWORD:
			msg = "清除密码";
			setLockMode(LockMode.CLEAR_PASSWORD, PasswordUtil.getPin(this), msg);
			break;
		case TOUCHID:
			msg = "验证密码";
			setLockMode(LockMode.VERIFY_PASSWORD, PasswordUtil.getPin(this), msg);
			showDilog();
			break;
		}
		tvText.setText(msg);
	}

	CustomLockView.OnCompleteListener onCompleteListener = new CustomLockView.OnCompleteListener() {

		@Override
		public void onEnteredPasswordsDiffer() {
			tvHint.setTextColor(Color.RED);
			updatePreviewViews(null, true);
			tvHint.setText("与上次输入不一致,请重新设置");
		}

		@Override
		public void onInputNewPassword() {
			tvHint.setTextColor(Color.BLACK);
			tvHint.setText("请输入新密码");

		}

		@Override
		public void onErrorNumberMany() {
			tvHint.setText("密码错误次数超过限制,不能再输入");
			wrongInputFiveTimes();
		}

		@Override
		public void onComplete(String mPin, int[] insterdata) {
			tvHint.setText(getPassWordHint());
			mLoginUser = passwordDao.getGesturePassword();
			mLoginUser.errTimes = 5;
			// 无论是设置还是修改密码都置此状态,表示已经设置过手勢
			mLoginUser.isNeed = false;
			passwordDao.saveGesturePassword(mLoginUser); // 密码设置成功后保存重试次数为5次
			if (type == GESTURE_SHOW_TYPE) {
				tvHint.setText("设置密码成功");
			} else if (type == GESTURE_CHANGE_PASSWORD_TYPE
					|| type == GESTURE_ERR_CHANGE_PASSWORD_TYPE) {
				tvHint.setText("修改密码成功");
			}
			if ("BaseActivity".equals(mFrom)) {
				finish();
			} else {
				EventBus.getDefault().post(new GestureValidateEvent(type));
				if (type == GESTURE_ERR_CHANGE_PASSWORD_TYPE) {
					ConfigUtil.saveGesturePassword(GestureActivity.this, mPin);
					Intent intent = new Intent(GestureActivity.this,
							MainActivity.class);
					intent.putExtra("login", "login");
					startActivity(intent);
				}
				finish();
			}
		}

		@Override
		public void onError(String times) {
			tvHint.setTextColor(Color.RED);
			tvHint.setText("密码错误，您还可以再输入" + times + "次");
			mLoginUser.errTimes = Integer.parseInt(times);
			passwordDao.saveGesturePassword(mLoginUser);
		}

		@Override
		public void onPasswordIsShort(int passwordMinLength) {
			tvHint.setTextColor(Color.RED);
			if (lvLock.getMode() == LockMode.VERIFY_PASSWORD) {
				tvHint.setText("密码错误");
			} else {
				tvHint.setText("请至少设置4个点");
			}
		}

		@Override
		public void onAginInputPassword(LockMode edit, String password,
				int[] mdata) {
			updatePreviewViews(mdata, false);
			tvHint.setTextColor(Color.BLACK);
			if (type == GESTURE_SHOW_TYPE) {
				tvHint.setText("请再次输入手势密码");
			} else {
				tvHint.setText("请再次输入手势密码");
			}
		}
	};

	/**
	 * 手势密码的数据库管理类
	 */
	GesturePasswordDao passwordDao;

	boolean hasfinger;

	/**
	 * 跳转到登录页面
	 */
	public void gotoLoginActivityFrom(String from) {
		// The clear-task and new-task flags make the login screen replace the whole back stack;
		// the record id goes along when a record is loaded.
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("from", from);
		if(mLoginUser != null) {
			intent.putExtra(GESTURE_USER_ID, mLoginUser.id);
		}
		startActivity(intent);
	}
	
	/**
	 * 弹出对话框
	 */
	public void showPrintDialog() {
		// Does nothing unless showTouch is set; isCancleTouch is cleared before the dialog opens.
		if (showTouch) {
			isCancleTouch=false;
			PrinterDialog printDialog = new PrinterDialog(
					GestureActivity.this);
			printDialog.showDialog();
		}
	}
	
	/**
	 * 弹出指纹验证
	 */
	@Override
	public void showDilog() {
		// Only when the stored record has fingerprint unlock on, a background thread waits 300 ms
		// and then opens the dialog on the UI thread, but only if isActive is still true.
		GesturePassword gesturePassword = passwordDao.getGesturePassword();
		if (gesturePassword.opentouchid) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(300);
						if (isActive) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showPrintDialog();
								}
							});

						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}).start();
		}

	}
}
