/*
 * Routes little-app entries either to native screens or to an in-app web page, and keeps the local
 * database of permitted apps in step with the server. startLitterApp(Activity, entity) first tries
 * the native protocol table in startLitterApp(Context, ...). When that reports no match, it opens
 * the protocol as a web page through startLitterWeb, then clears the entry's red point in
 * LitterAppDao. Both paths are gated on ReceiverUtils.haveRight. getLitterAppAction fetches the
 * permitted action codes and replaces the LitterAppActionDao rows, then chains getLitterAppList,
 * which uses those codes to fetch the apps and replace the LitterAppDao rows; results are posted
 * on EventBus.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.activity.VMeetingMainActivity;
import com.bellalia.common.AppManager;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.entity.Settings;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.JsUrlUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.HospitalManagerActivity;
import com.bellalia.dgroupdoctorcompany.activity.LitterAppActivity;
import com.bellalia.dgroupdoctorcompany.activity.LitterAppActivityNewProgress;
import com.bellalia.dgroupdoctorcompany.activity.MenuWithFABActivity;
import com.bellalia.dgroupdoctorcompany.activity.MyDocumentsActivity;
import com.bellalia.dgroupdoctorcompany.activity.MyQRActivity;
import com.bellalia.dgroupdoctorcompany.activity.RecordActivity;
import com.bellalia.dgroupdoctorcompany.activity.RedPacketAssistantActivity;
import com.bellalia.dgroupdoctorcompany.activity.SettingActivity;
import com.bellalia.dgroupdoctorcompany.activity.TestActivity;
import com.bellalia.dgroupdoctorcompany.activity.VisitListActivity;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.db.dbdao.LitterAppActionDao;
import com.bellalia.dgroupdoctorcompany.db.dbdao.LitterAppDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAction;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAppEntity;
import com.bellalia.dgroupdoctorcompany.entity.LitterAppActionServer;
import com.bellalia.dgroupdoctorcompany.entity.MyAppBeanLitter;
import com.bellalia.promotionsdk.ui.ListSceneActivity;
import com.bellalia.qa.ui.HomeActivity;
import com.bellalia.qa.ui.MyPointInfoActivity;
import com.bellalia.redpckage.RedPackageUtils;
import com.bellalia.wwhappy.ui.WWHappyMainActivity;
import com.bellalia.wwhappy.ui.WWHappyWelcomeActivity;
import com.bellalia.wxt.WXTEntry;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import io.agora.openvcall.ui.AgoraVChatTestLiveActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members. Every protocol constant below is matched by exact equality in
 * startLitterApp, except APP_WWHAPPY, which is matched by prefix.
 */
public class LitterAppUtils {

	public static final String TEST = "app:test//demo";
	public static final String community_myMessage = "app://community_my_message";
	public static final String community_myAsk = "app://community_my_ask";
	public static final String community_mySend = "app://community_my_send";
	public static final String community_myAnswer = "app://community_my_answer";
	public static final String community_myWatch = "app://community_my_watch";
	public static final String community_myReward = "app://community_my_reward";
	public static final String community_myCollection = "app://community_my_collection";
	public static final String community_myComment = "app://community_my_comment";
	public static final String community_iRecommended = "app://community_i_recommended";
	public static final String community_myRecommend = "app://community_my_recommend";
	
	//系统设置
	public static final String My_setting = "app://setting";
	public static final String My_feedback = "app://feedback";
	public static final String My_myWallet = "app://my_wallet";
	public static final String My_myScore = "app://my_integral";
	public static final String My_File = "app://my_file";
	public static final String MY_COUPON = "app://my_coupon";
	public static final String My_Fenguan = "app://myFenguan";
	public static final String MY_ASSIGN = "app://my_assign";
	public static final String My_QRCode = "app://my_qrcode";
	
  //微课
	public static final String WXT = "app://microschool";
	public static final String WXT_MYCOURSE = "app://ms_mycourse";
	
	//发现
	public static final String APP_PUSH = "app://internetFair";
	
	//周三约起来
	public static final String APP_WWHAPPY = "app://weeksHappy";
	
	//红包助手
	public static final String APP_REDBIRD = "app://redbird";
	//视频会议
	public static final String APP_VIDEO_MEETING = "app://videoMeeting";
	//测试入口
	public static final String APP_TEST = "app://test_enter";
	
	/**
	 * Same value as the literal "-1" compared in startLitterApp(Activity, ...); entries with that
	 * appId keep their red point.
	 */
	public static final String NOT_EXIT_APP = "-1";

	
	/**
	 * 先尝试原生跳转，找不到则按网页打开，之后清除该应用的红点
	 */
	public static void startLitterApp(Activity mActivity, LitterAppEntity entity) {
		final Activity mContext = mActivity;
		String appId = entity.appId;
		String protocol = entity.protocol;
		String mSession = UserInfo.getInstance(mContext).getSesstion();
		final String mCompanyId = UserInfo.getInstance(mContext).getCompanyId();
		// The event key is "42100_" followed by the appId, so appId 7 gives "42100_7".
		UmengUtils.UmengEvent(mContext, "42100_"+entity.appId);
		// Returns false both when the user lacks the right for the protocol and when no native
		// branch matches; either case falls through to the web path below.
		boolean find = LitterAppUtils.startLitterApp(mContext, protocol, entity);
		if (!find) {
			// Both branches make the same startLitterWeb call, and its boolean result is not used
			// here.
			if (JsUrlUtils.isLitterApp(protocol)) {
				LitterAppUtils.startLitterWeb(mContext, protocol, appId, true);
			} else {
				if(LitterAppUtils.startLitterWeb(mContext, protocol, appId, true)){
				}
			}

		}
		// The red point is cleared whether or not a screen was actually opened, except for the
		// appId "-1".
		if (entity != null && entity.appId != null && !entity.appId.equals("-1")) {
			LitterAppDao mDao = new LitterAppDao(mContext);
			mDao.clearRedPointLitterAppEntity(entity);
			// Runs after the DAO update, so the red point check sees the cleared entry.
			RedPointUtils.isHotPointShow();
		}
	}

	/**
	 * Shows a dialog asking for a room number. Sure parses it, resets the AgoraVChatManager call
	 * state, restarts the Agora worker thread and opens the test live screen; the dialog is
	 * dismissed after both success and a parse error.
	 */
	private static void showTestLiveDialog(final Activity mActivity) { 
		final Dialog dialog  = new Dialog(mActivity, R.style.IMDialog);
		View v = mActivity.getLayoutInflater().inflate(R.layout.dialog_test_live, null);
		final EditText et = (EditText) v.findViewById(R.id.colum_name_edit);
		v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		v.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String roomNumber = et.getText().toString();
				try {
					// parseInt throws on empty or non-numeric text and on values outside int
					// range, for example "abc" or "99999999999"; the catch then only shows a toast
					// and starts nothing.
					int roomId = Integer.parseInt(roomNumber);
					AgoraVChatManager.getInstance().startTime = System.currentTimeMillis();
					AgoraVChatManager.getInstance().curGroupId = "";
					AgoraVChatManager.getInstance().setRoomId(roomId,-1);
					// The worker thread is torn down before it is created again with this
					// activity, so each join gets a fresh thread.
					AgoraVideoSdk.getInstance().deInitWorkerThread();
					AgoraVideoSdk.getInstance().initWorkerThread(mActivity);
					Intent i = new Intent(mActivity, AgoraVChatTestLiveActivity.class);
					// The extra carries the raw text the user typed, not the parsed int.
					i.putExtra("ecHANEL",roomNumber);
					mActivity.startActivity(i);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					ToastUtil.showToast(mActivity, "房间号有误");
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	} 



	/**
	 * 加载网页
	 * 
	 * @param context
	 * @param urls
	 * @param appId
	 * @param isPrivate
	 * @return
	 */
	public static boolean startLitterWeb(Context context, String urls, String appId, boolean isPrivate) {
		boolean find = false;
		if (urls.startsWith("app://webview") || JsUrlUtils.isLitterApp(urls)) {
			find = true;
		} else {
			find = false;
		}
		String url = urls;
		boolean haveRight = ReceiverUtils.haveRight(context, url);
		// Without the right nothing opens, but find is still returned unchanged.
		if (haveRight) {
			// Rewrites the URL through the company JsUrlUtils, passing isPrivate along; the
			// original urls value is only used for the checks above.
			url = com.bellalia.dgroupdoctorcompany.js.JsUrlUtils.getUrl(context, url, isPrivate);
			Intent litterAppIntent = getLitterAppActivityIntent(context);
			litterAppIntent.putExtra("urls", url);
			// NEW_TASK is needed because the activity is started from the application object
			// rather than from an Activity.
			litterAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			litterAppIntent.putExtra("appIdLitterApp", appId);
			// The "session" extra is filled from the context token, not from getSesstion.
			litterAppIntent.putExtra("session", UserInfo.getInstance(context).getContextToken());
			litterAppIntent.putExtra("enterpriseId", UserInfo.getInstance(context).getCompanyId());
			CompanyApplication.getInstance().startActivity(litterAppIntent);
		}
		return find;
	}

	/**
	 * Picks LitterAppActivityNewProgress when the shared JsUrlUtils.sMap has its progress key
	 * equal to BOOLE_TRUE, otherwise LitterAppActivity. The result depends on whatever sMap holds
	 * at the moment of the call.
	 */
	public static Intent getLitterAppActivityIntent(Context context) {
		Intent litterAppIntent;
		if (setPipeData(com.bellalia.dgroupdoctorcompany.js.JsUrlUtils.sMap)) {
			litterAppIntent = new Intent(context, LitterAppActivityNewProgress.class);
		} else {
			litterAppIntent = new Intent(context, LitterAppActivity.class);
		}
		return litterAppIntent;
	}

	/**
	 * 是否显示进度条
	 *
	 * @param map
	 * @return
	 */
	public static boolean setPipeData(Map<String, String> map) {
		// A missing key yields null, which TextUtils.equals compares without throwing.
		String progress = map.get(com.bellalia.dgroupdoctorcompany.js.JsUrlUtils.PROGRESS_MOD);
		return TextUtils.equals(progress, com.bellalia.dgroupdoctorcompany.js.JsUrlUtils.BOOLE_TRUE);
	}


	/**
	 * 用于获取权限的应用列表
	 */
	public static void getLitterAppAction(final Context context) {
		HttpManager<Result> httpManager = new HttpManager<Result>();
		httpManager.post(context, Constants.GET_APP_PRIVILIGE, LitterAppActionServer.class,
				Params.getToken(context), 
				new HttpManager.OnHttpListener<Result>() {
			@Override
			public void onSuccess(Result response) {
				LitterAppActionServer serverData = new LitterAppActionServer();
				int resultCode = response.resultCode;
				if (resultCode == 1) {
					if (response instanceof LitterAppActionServer) {
						serverData = (LitterAppActionServer) response;
						List<String> serversAppAction = new ArrayList<String>();
						LitterAppActionDao appActionDao = new LitterAppActionDao(context);
						if (serverData.data != null) {
							// deleteAll before the insert makes the table mirror the server list.
							// Null data leaves the old rows in place, and getLitterAppList still
							// runs on them.
							appActionDao.deleteAll();
							appActionDao.addCompanyLitterAppEntity(serverData.data);
						}
						// Called only after the action rows are written, because getLitterAppList
						// reads them back from the same DAO.
						getLitterAppList(context);
					}
				}
				EventBus.getDefault().post(serverData);
			}

			@Override
			public void onSuccess(ArrayList<Result> response) {

			}

			@Override
			public void onFailure(Exception e, String errorMsg, int code) {
				Log.e("zxy :" , "247 : LitterAppUtils : onFailure : ");
				LitterAppActionServer serverData = new LitterAppActionServer();
				EventBus.getDefault().post(serverData);
			}
		}, false,1);
	}

	/**
	 * 用于获取权限的应用列表
	 */
	public static void getLitterAppList(final Context context) {
		Gson gson = new Gson();
		String id = "";
		ArrayList<String> ids = new ArrayList<>();
		LitterAppActionDao appActionDao = new LitterAppActionDao(context);
		// Reads the stored action codes and joins them into one comma-separated id string, which
		// is posted to GET_APP_List. With no stored rows, no request is made and no event is
		// posted.
		List<LitterAction> lists = appActionDao.queryAllLitterApp();
		if (lists != null && lists.size() > 0) {
			for (int i = 0; i < lists.size(); i++) {
				ids.add(lists.get(i).actionCode);
                // The first code starts the string so no leading comma appears; codes A, B and C
                // give "A,B,C".
                if (i == 0) {
                    id = lists.get(i).actionCode;
                } else {
                    id = id + "," + lists.get(i).actionCode;
                }
            }
			HttpManager<Result> httpManager = new HttpManager<Result>();
			httpManager.post(context, Constants.GET_APP_List, MyAppBeanLitter.class,
					Params.getAppListByIds(context, id),
					new HttpManager.OnHttpListener<Result>() {
				@Override
				public void onSuccess(Result response) {
					int resultCode = response.resultCode;
					if (resultCode == 1) {
						if (response instanceof MyAppBeanLitter) {
							MyAppBeanLitter serverData = (MyAppBeanLitter) response;
							LitterAppDao appActionDao = new LitterAppDao(context);
							if (serverData.data != null && serverData.data != null) {
                                // All app rows are replaced only when the server returned a
                                // non-null list.
                                appActionDao.deleteAll();
                                for (int i = 0; i < serverData.data.size(); i++) {
                                    // Builds the lo string by wrapping each location in "#" and
                                    // appending the group when it is non-empty. Locations [home,
                                    // mine] with group g give "#homeg##mineg#"; a null location
                                    // list gives "".
                                    ArrayList<String> lo = serverData.data.get(i).location;
                                    String des = "";
                                    String group = serverData.data.get(i).group;
                                    if (lo != null) {
                                        for (int j = 0; j < lo.size(); j++) {
                                            if (!TextUtils.isEmpty(group)) {
                                                des = des + "#" + lo.get(j) + group +"#";
                                            } else {
                                                des = des + "#" + lo.get(j) +"#";
                                            }
                                        }
                                    }
                                    serverData.data.get(i).lo = des;
                                }
								appActionDao.addCompanyLitterAppEntity(serverData.data);
								// The event is posted only after the rows are stored. Other result
								// codes, other response types and failures post nothing.
								EventBus.getDefault().post(serverData);
							}
						}
					}
				}

				@Override
				public void onSuccess(ArrayList<Result> response) {

				}

				@Override
				public void onFailure(Exception e, String errorMsg, int code) {

				}
			}, false,1);

		}
	}


	/**
	 * @param context
	 * @param protocol
	 * @param entity
	 * @return 先判断protocol是否符合条件，如果符合则跳转，反之则判断是否时网址
	 */
	public static boolean startLitterApp(Context context, String protocol, LitterAppEntity entity) {
		// Returns true when the user has the right for the protocol and it matches a branch below,
		// false otherwise. The visit, signed, statistics, redpacketassistant and document branches
		// also set entity.redpoint to 0 on the passed object.
		boolean find = true;
		boolean haveRight = ReceiverUtils.haveRight(context, protocol);
		if (!haveRight) {
			find = false;
		} else {
			if (protocol.equals(community_myMessage)) {
				com.bellalia.qa.utils.UmengUtils.UmengEvent(context, "42100_mutual_community_myMessage");
				// Notifies the two QA activities through the shared observer before jumping to the
				// notification screen.
				BellaLiaBaseActivity.mObserverUtil.sendObserver(com.bellalia.qa.activity.MyQAHomePageActivity.class, 2222, 0, 0, null);
				BellaLiaBaseActivity.mObserverUtil.sendObserver(com.bellalia.qa.activity.QAHomeActivity.class, 2222, 0, 0, null);
				Intent intent = new Intent();
				intent.putExtra("intent_extra_group_id", "GROUP_005");
				intent.putExtra("intent_extra_group_name", "通知");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The target is named by a class-name string that JumpHelper resolves, since no
				// class reference is used here.
				JumpHelper.jump(context, intent, "QANotificationActivity", 0);
			} else if (protocol.equals(community_myAsk)) {
				com.bellalia.qa.utils.UmengUtils.UmengEvent(context, "42100_mutual_community_myAsk");
				Intent intent = new Intent(context, com.bellalia.qa.activity.InvitationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (protocol.equals(community_mySend)) {
				com.bellalia.qa.utils.UmengUtils.UmengEvent(context, "42100_mutual_community_mySend");
				Intent intent = new Intent(context, com.bellalia.qa.activity.MyPublicActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (protocol.equals(community_myAnswer)) {
				com.bellalia.qa.utils.UmengUtils.UmengEvent(context, "42100_mutual_community_myAnswer");
				Intent intent = new Intent(context, com.bellalia.qa.activity.LookAnswerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Uses the same activity as the watch branch below; the two are told apart only by
				// the "flag" extra, 2 here and 1 there.
				intent.putExtra("flag", 2);
				context.startActivity(intent);

			} else if (protocol.equals(community_myWatch)) {
				com.bellalia.qa.utils.UmengUtils.UmengEvent(context, "42100_mutual_community_myWatch");
				Intent intent = new Intent(context, com.bellalia.qa.activity.LookAnswerActivity.class);
				intent.putExtra("flag", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (protocol.equals(community_myReward)) {
				//我的赏赐
				com.bellalia.qa.utils.UmengUtils.UmengEvent(context, "42100_mutual_community_myReward");
				Intent intent = new Intent(context, com.bellalia.qa.activity.ExceptionalActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (protocol.equals(community_myCollection)) {
				// 	我的收藏
				com.bellalia.qa.utils.UmengUtils.UmengEvent(context, "42100_mutual_community_myCollection");
				Intent intent = new Intent(context, com.bellalia.qa.activity.MyCollectActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (protocol.equals(community_myComment)) {
				//我的评论
				com.bellalia.qa.utils.UmengUtils.UmengEvent(context, "42100_mutual_community_myComment");
				Intent intent = new Intent(context, com.bellalia.qa.activity.MyReplyActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (protocol.equals(community_iRecommended)) {
				//		 我推荐
				Intent intent = new Intent(context, com.bellalia.qa.activity.MyRecommendActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Uses the same activity as the next branch; the "labelName" extra, "recommend"
				// here and "mustread" there, selects the list.
				intent.putExtra("labelName", "recommend");
				context.startActivity(intent);
				// 	精选
			} else if (protocol.equals(community_myRecommend)) {
				Intent intent = new Intent(context, com.bellalia.qa.activity.MyRecommendActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("labelName", "mustread");
				context.startActivity(intent);
			} else if (protocol.equals("app://visit")) {
				//--------------- 随访 ---------------
				Intent visitIntent = new Intent(context, VisitListActivity.class);
				visitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(visitIntent);
				if (entity != null) {
					entity.redpoint = 0;
				}
			} else if (protocol.equals("app://signed")) {
				//---------------  智能签约 ---------------
				Intent signIntent = new Intent(context, MenuWithFABActivity.class);
				signIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(signIntent);
				if (entity != null) {
					entity.redpoint = 0;
				}
			} else if (protocol.equals("app://statistics")) {
				//---------------  智能签约记录 ---------------
				Intent singRecordIntent = new Intent(context, RecordActivity.class);
				singRecordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(singRecordIntent);
				if (entity != null) {
					entity.redpoint = 0;
				}
			} else if (protocol.equals(My_Fenguan)) {
				//我的粉管
				Intent intent = new Intent(context, HospitalManagerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			} else if (protocol.equals(My_QRCode)) {
				//我的二维码
				Intent intent = new Intent(context, MyQRActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("ercode", "123");
				context.startActivity(intent);

			} else if (protocol.equals(My_setting)) {
				UmengUtils.UmengEvent(context, "40500_setting");
				Intent intent = new Intent(context, SettingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (protocol.equals(My_myWallet)) {
				UmengUtils.UmengEvent(context, "40500_wallet");
				try {
					// toRPChange needs an Activity. A non-Activity context falls back to
					// AppManager's current activity, and nothing opens if there is none.
					// Exceptions are swallowed, so the branch still returns true.
					if (context instanceof Activity) {
						Activity activity = (Activity) context;
						RedPackageUtils.toRPChange(activity);
					}else{
						Activity activity = AppManager.getAppManager().currentActivity();
						if(activity != null)
							RedPackageUtils.toRPChange(activity);
					}
				} catch (Exception e) {
				}
				
			} else if(protocol.equals(My_File)){
				Intent intent = new Intent(context, MyDocumentsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			} else if (protocol.equals(My_myScore)) {
				UmengUtils.UmengEvent(context, "40500_score");
				Intent intent = new Intent(context, MyPointInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (protocol.equals(MY_ASSIGN)) {
				Intent intent = new Intent(context, HospitalManagerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			} else if (protocol.equals("app://redpacketassistant")) {//红包助手 已读取消红点
				Intent intent = new Intent(context, RedPacketAssistantActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				if (entity != null) {
					entity.redpoint = 0;
				}
			} else if (protocol.equals(TEST) || protocol.equals("app://qacomunity")) {
				// do nothing.
			} else if(protocol.equals(My_feedback)){
				// Only posts a Settings event; opening any screen is left to whatever subscribes
				// to it.
				EventBus.getDefault().post(new Settings());
			} else if(protocol.equals("app://document")){
					Intent intent = new Intent(context, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					if (entity != null) {
						entity.redpoint = 0;
					}
			} else if (protocol.equals(WXT)) {
				WXTEntry.startWXT(context,"");
			} else if (protocol.equals(WXT_MYCOURSE)) {
				WXTEntry.startWXTSpeaker(context,"");
			} else if (protocol.equals(APP_REDBIRD)) {
				UserInfo userInfo = UserInfo.getInstance(context);
				// Integer.decode and Double.parseDouble throw NumberFormatException on malformed
				// stored values. That exception is not caught here, so it reaches the caller.
				Integer useId = Integer.decode(userInfo.getId());
				String type = userInfo.getOpenId("");
				String nowtimelatitude = SharedPreferenceUtil.getString(context, "nowtimelatitude", "0");
				String nowtimelongitude = SharedPreferenceUtil.getString(context, "nowtimelongitude", "0");
				Double latitude = Double.parseDouble(nowtimelatitude);
				Double longitude = Double.parseDouble(nowtimelongitude);
			} else if (protocol.startsWith(APP_WWHAPPY)) {

				if (protocol.length() > APP_WWHAPPY.length()) {
					String[] split = protocol.split("=");
					if (split.length >= 2) {
						String id = split[1];
						Intent intent = new Intent();
						intent.putExtra("wwhappy_id", id);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context, WWHappyWelcomeActivity.class);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, WWHappyMainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(context, WWHappyMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}

			} else if (protocol.equals(APP_TEST)) {
				Intent intent = new Intent(context, TestActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", "");
				context.startActivity(intent);
			} else if (protocol.equals(APP_PUSH)) {
				ListSceneActivity.goToPromotionListUI(context, 2);
			} else if(APP_VIDEO_MEETING.equals(protocol)) {
				Intent intent = new Intent(context, VMeetingMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else {
				// Unknown protocols report false so the caller tries them as a web page.
				find = false;
			}
		}
		return find;

	}

}
