package com.bellalia.common.async;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.AppManager;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.toolbox.CommonUiTools;
import com.bellalia.common.ui.LoginOutAlertActivity;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;

public class NetCheckIntercept {
	/**
	 * Returns true only when obj is a BaseResponse whose code one of the intercepted codes
	 * matched; null or any other type gives false.
	 */
	public static boolean onIntercept(Object obj){
		boolean iretu = false;
		if(obj != null && obj instanceof BaseResponse){
			BaseResponse response = (BaseResponse) obj;
			iretu = onIntercept(response.getResultCode(),response.getResultMsg());
		}
		return iretu;
	}
	public static boolean onIntercept(String code,String msg){
		boolean _isAppUpdLogic = false;
		boolean isneedLogin = true;
		boolean isTips = true;
		boolean iretu = false;
		// cases fall through: 101 also sets isTips = false, 1030103 keeps the dialog non-cancelable
		switch(code + ""){
		case "101":
			_isAppUpdLogic = true;
		case "1030103":
			isTips = false;
		case "1030102":
		case "1030101":
			Context current = AppManager.getAppManager().currentActivity();
			if(current == null){
				// No activity is on top, so the application context is used instead; it is never a
				// BellaLiaBaseActivity.
				current = BellaLiaApplication.getUniqueInstance();
			}

			if(current instanceof BellaLiaBaseActivity){
				ProgressDialogUtil.dismiss(((BellaLiaBaseActivity) current).mDialog);
			}
			String pkg = current.getPackageName();
			isneedLogin = JumpHelper.method.isLogin();

			boolean atth = TextUtils.equals(pkg,"com.bellalia.medicalcircle");
			boolean atTwo =	TextUtils.equals(pkg,"com.bellalia.dgroupdoctorcompany");

			if(_isAppUpdLogic){
				CommonUiTools.getInstance().appVersionUpdate(current, msg);
			} else if(atth && !isneedLogin){
				//如果当前没有登录，那么不进行弹窗

			} else if(atTwo){
				RequestCoigImp.reLogin(Integer.parseInt(code), msg);
			} else {		
				LoginOutAlertActivity.openUi(current, msg, isTips);
			}
			// All four codes return true even when no dialog opens, as in the empty branch.
			iretu = true;
			break;
		}
		return iretu;
	}
}
