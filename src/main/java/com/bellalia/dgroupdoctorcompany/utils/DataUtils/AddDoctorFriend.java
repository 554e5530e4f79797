/*
 * Invites or opens a doctor from a phone number for the logged-in user. getDoctorDetail asks the
 * server for the doctor behind a name and phone. A doctor who is already a friend opens the detail
 * screen, any other doctor opens the add-friend screen, and an empty result falls through to
 * addPhoneFriend. addPhoneFriend fetches SMS invitation text from the server and hands it to the
 * system SMS composer through sendMessage. When the context is a BaseActivity, each request shows
 * its loading dialog and the callbacks close it, while getInvateDoctorQr separately fetches an
 * invitation QR code and posts it to a Handler.
 */
package com.bellalia.dgroupdoctorcompany.utils.DataUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.activity.AddFriendActivity;
import com.bellalia.dgroupdoctorcompany.activity.DoctorDetailActivity;
import com.bellalia.dgroupdoctorcompany.adapter.PhoneContactsFriendsAdapter;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.DoctorInfo;
import com.bellalia.dgroupdoctorcompany.entity.QrInvateDoctorData;
import com.bellalia.dgroupdoctorcompany.entity.ShareSmsInfo;
import com.bellalia.dgroupdoctorcompany.utils.UmengUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class AddDoctorFriend {

	/**
	 * Posts the invitation request with the session token, inviteActivityId, the user id, the
	 * channel from "from" as "way", and the doctor name; a null phone returns before any dialog or
	 * request is made.
	 */
	public static void addPhoneFriend(final Context context,final String phone,String name,PhoneContactsFriendsAdapter.ViewHolder viewHolder,final String inviteActivityId,String from,final String type){
    	if (phone==null) {
			return;
		}
		String finalPhone = phone;
		if (!TextUtils.isEmpty(finalPhone)) {
			// Removes every "+86" and every space only when the number starts with that prefix, so
			// "+86 138 0000 0000" becomes "13800000000" while a number without the prefix keeps
			// its spaces.
			if (finalPhone.startsWith("+86")) {
				finalPhone = finalPhone.replace("+86","").replace(" ","");
			}
		}

		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("access_token", UserInfo.getInstance(context).getSesstion());
		maps.put("inviteActivityId", inviteActivityId);
		maps.put("userId", UserInfo.getInstance(context).getId());
		maps.put("way", from);
		maps.put("doctorName", name);
		maps.put("subsystem", "16");
		if (context instanceof BaseActivity) {
			BaseActivity mBaseActivity = (BaseActivity)context;
			mBaseActivity.showLoadingDialog();
		}
		// type only chooses the analytics event, "phonebook" for the address-book one and any
		// other value for the other SMS event, and it is logged before the request, so attempts
		// are counted whether or not the server answers.
		if (type.equals("phonebook"))
			UmengUtils.UmengEvent(context, UmengUtils.smsAddressBook(), 1, "DoctorInvite");
		else
			UmengUtils.UmengEvent(context, UmengUtils.smsAddressPhone(), 1, "DoctorInvite");
		new HttpManager<Result>().post(context,Constants.SEARCHDOCTOR, ShareSmsInfo.class, maps,
				new HttpManager.OnHttpListener<Result>() {
					@Override
					public void onSuccess(Result response) {
						if (context instanceof BaseActivity) {
							BaseActivity mBaseActivity = (BaseActivity)context;
							mBaseActivity.closeLoadingDialog();
						}
						// Only resultCode 1 with a ShareSmsInfo reply leads anywhere: its data
						// becomes the SMS body for the original phone argument; any other code
						// toasts the server's resultMsg.
						if (response.resultCode == 1) {
							if (response instanceof ShareSmsInfo) {
								ShareSmsInfo s = (ShareSmsInfo) response;
								//点击添加好友,直接发送短信给对方
								sendMessage(context, phone, s.data);

							}
						} else {
							ToastUtil.showToast(context, response.resultMsg);
						}
					}

					@Override
					public void onSuccess(ArrayList<Result> response) {

					}

					// A transport failure only closes the dialog; no message is shown to the user.
					@Override
					public void onFailure(Exception e, String erroMsg,
										  int errorNo) {
						if (context instanceof BaseActivity) {
							BaseActivity mBaseActivity = (BaseActivity)context;
							mBaseActivity.closeLoadingDialog();
						}
					}
				},false,1);
	}

	/**
	 * Opens the SMS app through ACTION_SENDTO on an smsto: URI with the text prefilled through the
	 * "sms_body" extra; this code composes the message but does not send it.
	 */
	public static void sendMessage( final Context context,String phonenum,String content) {
		Uri uri = Uri.parse("smsto:" + phonenum);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
	}
	/**
	 * Queries the doctor with "sms" as the way value; viewHolder, from and type are only passed on
	 * to addPhoneFriend or used to pick the analytics event.
	 */
	public static void getDoctorDetail(final Context context,final String phone,final String name,final PhoneContactsFriendsAdapter.ViewHolder viewHolder,final String inviteActivityId,final String from,final String type) {
		if (context instanceof BaseActivity) {
			BaseActivity mBaseActivity = (BaseActivity)context;
			mBaseActivity.showLoadingDialog();
		}
		new HttpManager<Result>().post(context,Constants.GETDOCTORINFO,DoctorInfo.class,
				Params.getDoctorInfo(context, name, phone, inviteActivityId,"sms"),
				new HttpManager.OnHttpListener<Result>() {
			@Override
			public void onSuccess(Result response) {
				if (response.resultCode == 1) {
					if (response instanceof DoctorInfo) {
						DoctorInfo dr = (DoctorInfo) response;
						Doctor doctor = dr.data ;
						// A successful reply with no doctor switches to an SMS invitation, always
						// logged as "phonebook" whatever type the caller gave.
						if (doctor != null) {
							if (context instanceof BaseActivity) {
								BaseActivity mBaseActivity = (BaseActivity)context;
								mBaseActivity.closeLoadingDialog();
							}
							//已是好友，打开详情；否则添加好友
							if (dr.data.friend == 1) {
								// The doctor goes into a Bundle under "doctordetail", and that
								// Bundle goes into the intent under the same key, so the detail
								// screen has to read the Bundle first.
								Intent intent = new Intent(context, DoctorDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("doctordetail", doctor);
								intent.putExtra("doctordetail", bundle);
								context.startActivity(intent);
							} else {
								if (type.equals("phonebook"))
									UmengUtils.UmengEvent(context, UmengUtils.phoneAddressBook(), 1, "DoctorInvite");
								else
									UmengUtils.UmengEvent(context, UmengUtils.phoneAddress(), 1, "DoctorInvite");
								Intent intent = new Intent(context, AddFriendActivity.class);
								intent.putExtra("doctor", doctor);
								context.startActivity(intent);
							}
						} else {
							addPhoneFriend(context, phone, name, viewHolder, inviteActivityId, from, "phonebook");
						}
					}
				} else {
					if (context instanceof BaseActivity) {
						BaseActivity mBaseActivity = (BaseActivity)context;
						mBaseActivity.closeLoadingDialog();
					}
					ToastUtil.showToast(context, response.resultMsg);
				}
			}

			@Override
			public void onSuccess(ArrayList<Result> response) {

			}

			@Override
			public void onFailure(Exception e, String erroMsg,
								  int errorNo) {
				if (context instanceof BaseActivity) {
					BaseActivity mBaseActivity = (BaseActivity)context;
					mBaseActivity.closeLoadingDialog();
				}
				//网络异常,走本地库
				if (errorNo == -1) {
					DoctorDao doctorDao = new DoctorDao(context);
					Doctor queryByTelephone = doctorDao.queryByTelephone(phone);
					if (queryByTelephone!=null) {
						Intent intent = new Intent(context, DoctorDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("doctordetail", queryByTelephone);
						intent.putExtra("doctordetail", bundle);
						context.startActivity(intent);
					} else {
						ToastUtils.showToast(context, "网络异常，请检查您的网络设置");
					}
				}
			}
		},false, 1);
	}

	/**
	 * The reply is cast to QrInvateDoctorData without a resultCode check and delivered as
	 * message.obj with what 1; on failure the handler receives no message at all.
	 */
	public static void getInvateDoctorQr(Context context,final Handler handler){
		new HttpManager<Result>().post(context, Constants.GET_INVATE_DOCTOR_QRCODE,QrInvateDoctorData.class,
				Params.getQRCode(context) , new HttpManager.OnHttpListener<Result>() {

					@Override
					public void onSuccess(Result response) {
						QrInvateDoctorData data = (QrInvateDoctorData) response;
						Message message = new Message();
						message.what = 1;// 医生二维码
						message.obj = data;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(ArrayList<Result> response) {
					}

					@Override
					public void onFailure(Exception e, String erroMsg, int errorNo) {
					}
				},
				false, 1);
	}

}
