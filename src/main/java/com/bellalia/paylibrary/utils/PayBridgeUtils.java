/*
 * Links a payment request to the screen that shows it and to the transfer call. initPayLibrary
 * installs a PayInterface on DCIntegralPayManager. On a pay request it asks the host for the app's
 * details, builds a PayBridgeModel and opens PayBridgeActivity, keeping the caller's callback in
 * the static payCallBack. payTo posts the transfer and reports the outcome to a callback. The
 * static fields are shared by every caller, so a second payment started before the first finishes
 * replaces the stored callback.
 */
package com.bellalia.paylibrary.utils;

import android.content.Context;
import android.content.Intent;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.paylibrary.DCIntegralPayManager;
import com.bellalia.paylibrary.PayInterface;
import com.bellalia.paylibrary.activity.PayBridgeActivity;
import com.bellalia.paylibrary.activity.PayListActivity;
import com.bellalia.paylibrary.app.Constants;
import com.bellalia.paylibrary.app.PayUserInfo;
import com.bellalia.paylibrary.entity.PayBridgeModel;

import java.util.ArrayList;
import java.util.HashMap;

public class PayBridgeUtils {

    /**
     * Intent extra keys; startActivity stores the payment model under PayBridgeModel.
     */
    public final static String PayUserInfo = "PayUserInfo";
    public final static String PayBridgeModel = "PayBridgeModel";
    public static PayUserInfo.Pay userInfo;
    /** The payer's callback of the payment PayBridgeActivity shows; it hears the outcome. */
    public static PayInterface.CallBack payCallBack;

    /**
     * Each call replaces DCIntegralPayManager.manger, so only the latest appInfo receives
     * requests. Nothing opens until the host calls startActivityPay.
     */
    public static void initPayLibrary(final Context context,final PayUserInfo.PayAPPInfo appInfo){
        DCIntegralPayManager.manger = new PayInterface() {
            @Override
            public void callPayModuleWithAppId(final String appId, final String prePayId, String payerOpenId, final float feeAmount, final String describe, String sign, final CallBack callback) {
                // The host may answer at once or later; the request values are final so the
                // anonymous callback can read them whenever it runs.
                appInfo.getAppInfo(appId, new PayUserInfo.PayAPPInfoCallBack() {
                    @Override
                    public void startActivityPay(String toUserOpenId, PayBridgeModel appModel) {
                        // A null model from the host ends the request here, without opening the
                        // screen or calling callback.
                        if(appModel != null){
                            // Only display fields come from the host's model; amount, appId,
                            // prePayId and describe come from the original request.
                            PayBridgeModel bridgeModel = new PayBridgeModel();
                            bridgeModel.amount = feeAmount;
                            bridgeModel.appId = appId;
                            if(appModel != null){
                                bridgeModel.headPic = appModel.headPic;
                                bridgeModel.appName = appModel.appName;
                                bridgeModel.leftPoint = appModel.leftPoint;
                            }

                            // The company comes from the signed-in UserInfo, not from the host's
                            // model.
                            bridgeModel.companyId = UserInfo.getInstance(context).getCompanyId();
                            bridgeModel.describe = describe;
                            bridgeModel.prePayId = prePayId;
                            // The recipient is the openId the host supplied; e.g.
                            // startActivityPay("u42", m) makes "u42" the beneficiary that payTo
                            // later sends.
                            bridgeModel.toUserOpenId = toUserOpenId;
                            PayBridgeUtils.startActivity(context,bridgeModel,callback);
                        }
                    }
                });


            }

        };

    }

    /**
     * Posts the transfer. callBack gets true for a Result with resultCode 1 and false for any other
     * reply or a failure, always
     * with an empty map. A null callBack is allowed.
     */
    public static void payTo(final Context context,final PayBridgeModel payBridgeModel, final PayInterface.CallBack callBack) {
        // Payer, session and company come from UserInfo; the model supplies the recipient, trade
        // number, amount and appId.
        HashMap<String,String> body = new HashMap<>();
        body.put("payer",UserInfo.getInstance(context).getId());
        body.put("beneficiary",payBridgeModel.toUserOpenId);
        body.put("outTradeNo",payBridgeModel.prePayId);
        body.put("body","");
        // The amount is sent as its float text, e.g. 12.5f gives "12.5" and 10f gives "10.0".
        body.put("fee",payBridgeModel.amount+"");
        body.put("access-token",UserInfo.getInstance(context).getSesstion()+"");
        body.put("access_token",UserInfo.getInstance(context).getSesstion()+"");
        body.put("appId",payBridgeModel.appId);
        body.put("companyId",UserInfo.getInstance(context).getCompanyId());
        new HttpManager<Result>().post(context, Constants.URL_BASE_REWARD_REWARD, Result.class, body, new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result response) {
                // A null response fails this test, so callBack is not called for it.
                if(response instanceof Result){
                    if(callBack != null){
                        // Only resultCode 1 reports true; e.g. 0 or 2 report false.
                        callBack.callBack(response.resultCode == 1,new HashMap<String, String>());
                    }
                }
            }
            @Override
            public void onSuccess(ArrayList<Result> response) {

            }
            @Override
            public void onFailure(Exception error, String msg, int errorCode) {
                if(callBack != null){
                    callBack.callBack(false,new HashMap<String, String>());
                }
            }
        },false,1);

    }
    /**
     * Stores payInterface in the shared payCallBack before starting, so PayBridgeActivity can
     * reach it; a later call overwrites it. FLAG_ACTIVITY_NEW_TASK lets context be a non-Activity,
     * such as the application context.
     */
    public static void startActivity(final Context context, PayBridgeModel payBridgeModel, final PayInterface.CallBack payInterface){
        Intent intent = new Intent(context,PayBridgeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PayBridgeModel,payBridgeModel);
        payCallBack = payInterface;
        context.startActivity(intent);
    }
    /**
     * Opens PayListActivity with no extras; the new-task flag again allows a non-Activity context.
     */
    public static void startActivityPayList(Context context){
        Intent intent = new Intent(context,PayListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
