/*
 * Point-payment confirmation screen. It reads a PayBridgeModel from the launching intent and shows
 * its description, amount, app name, head picture and remaining points. Tapping pay or try-again
 * sends the model to PayBridgeUtils.payTo. The callback first forwards the outcome to
 * PayBridgeUtils.payCallBack, then closes the screen on success or shows the insufficient-balance
 * panel on failure. Cancel simply closes the screen.
 */
package com.bellalia.paylibrary.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.CustomImagerLoader;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.paylibrary.PayInterface;
import com.bellalia.paylibrary.R;
import com.bellalia.paylibrary.entity.MyAppBeanLitter;
import com.bellalia.paylibrary.entity.MyPointRecord;
import com.bellalia.paylibrary.entity.PayBridgeModel;
import com.bellalia.paylibrary.utils.HtmlTextUtils;
import com.bellalia.paylibrary.utils.PayBridgeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayBridgeActivity extends PayBaseActivity implements View.OnClickListener, HttpManager.OnHttpListener {
    TextView tv_point_left, tv_paypoint_name, tv_paypoint_small_num, tv_pay_big_num, tv_appname, tv_lastpoint,tv_tryagain;
    public TextView tv_pay_button;
    ImageView iv_image;
    /**
     * Null when the intent has no "PayBridgeModel" extra; then no field is filled and both pay
     * paths do nothing, since pay() checks it again.
     */
    public PayBridgeModel model;
    RelativeLayout rl_paynotenough;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base override runs initView here, so the title view exists before setTitle below.
        setContentView(R.layout.qa_paybridge);
        tv_pay_button = (TextView) findViewById(R.id.tv_pay_button);
        tv_pay_button.setOnClickListener(this);
        tv_point_left = (TextView) findViewById(R.id.tv_point_left);
        tv_paypoint_name = (TextView) findViewById(R.id.tv_paypoint_name);
        tv_paypoint_small_num = (TextView) findViewById(R.id.tv_paypoint_small_num);
        tv_pay_big_num = (TextView) findViewById(R.id.tv_pay_big_num);
        tv_appname = (TextView) findViewById(R.id.tv_appname);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_lastpoint = (TextView) findViewById(R.id.tv_lastpoint);
        tv_tryagain =  (TextView) findViewById(R.id.tv_tryagain);
        tv_tryagain.setOnClickListener(this);
        rl_paynotenough = (RelativeLayout)findViewById(R.id.rl_paynotenough);
        // The lookup is not checked, so qa_paybridge must contain iv_back; the same holds for
        // tv_back and tv_cancel further down.
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        setTitle("积分支付");
        model = (PayBridgeModel) getIntent().getSerializableExtra("PayBridgeModel");
        if (model != null) {
            tv_paypoint_name.setText(model.describe);
            // Appending to a StringBuilder turns the amount into its string form; the same text
            // goes to both the large and the small amount views.
            tv_pay_big_num.setText(new StringBuilder().append(model.amount).toString());
            tv_paypoint_small_num.setText(new StringBuilder().append(model.amount).toString());
            findViewById(R.id.tv_back).setVisibility(View.GONE);
            findViewById(R.id.tv_cancel).setOnClickListener(this);
            tv_appname.setText(model.appName);
            CustomImagerLoader.getInstance().loadNoholder(this, model.headPic, iv_image, R.drawable.pay_head_icon, R.drawable.pay_head_icon);
            // HtmlTextUtils.getPoints formats the remaining points before they are shown.
            payLeft(model.leftPoint);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the back ids first; the ids checked here are different, so at
        // most one branch acts per tap.
        super.onClick(v);
        if (v.getId() == R.id.tv_pay_button) {
            if (model != null) {
               pay();
            }
        } else if (v.getId() == R.id.tv_cancel) {
            finish();
        }else if(v.getId() == R.id.tv_tryagain){
            // Goes straight to pay(), which checks model itself.
            pay();
        }
    }

    public void pay(){
        if (model != null) {
            // The payer's callback hears the outcome. Success closes the screen. Every failure is
            // shown as an insufficient balance.
            PayBridgeUtils.payTo(this, model, new PayInterface.CallBack() {
                @Override
                public void callBack(boolean isPaySuccess, HashMap<String, String> result) {
                    // payCallBack is a static hook that may be unset. It is told before finish()
                    // runs, so it hears the outcome even though the screen closes.
                    if (PayBridgeUtils.payCallBack != null) {
                        PayBridgeUtils.payCallBack.callBack(isPaySuccess, result);
                    }
                    if (isPaySuccess){
                        // 支付成功
                        finish();
                    }else{
                        // 支付失败
                        notEnoughMoney();
                    }
                }
            });
        }
    }

    /**
     * Switches the app-name line and image to a success state and replaces the points row with the
     * payment time.
     */
    public void paySuccess() {
        tv_appname.setText(getString(R.string.pay_paysuccess));
        iv_image.setBackgroundResource(R.drawable.pay_paysuccess);
        payTime();
    }

    /**
     * Same as paySuccess, but with the failure text and image.
     */
    public void payFail() {
        tv_appname.setText(getString(R.string.pay_payfail));
        iv_image.setBackgroundResource(R.drawable.pay_fail);
        payTime();
    }
    /**
     * Hides both the pay and try-again buttons, so after a failure neither button is left on this
     * view.
     */
    public void notEnoughMoney(){
        rl_paynotenough.setVisibility(View.VISIBLE);
        tv_pay_button.setVisibility(View.GONE);
        tv_tryagain.setVisibility(View.GONE);
    }

    /**
     * Relabels the remaining-points row as a payment time, grays label and value, and fills the
     * value with the current time formatted by TimeUtils.
     */
    public void payTime() {
        tv_lastpoint.setText("支付时间:");
        tv_lastpoint.setTextColor(getResources().getColor(R.color.color_999999));
        tv_point_left.setTextColor(getResources().getColor(R.color.color_999999));
        tv_point_left.setText(TimeUtils.getTimedes(TimeUtils.getNowTime()));
    }
    public void payLeft(String leftPoint) {
        tv_point_left.setText(HtmlTextUtils.getPoints(leftPoint));
    }

    public void getAppInfo(String id) {
        HashMap<String, String> maps = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        // This post names the activity as its listener, so its reply arrives at the empty
        // onSuccess and onFailure methods below.
        httpManager.post(this, "/integral/pay/transferOfDrugorg", MyPointRecord.class, maps, this, false, 1);
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", UserInfo.getInstance(this).getSesstion());
        params.put("from", "2");
        params.put("appIds", id);
        new HttpManager<>()
                .post(this, "drugorg/lightApp/company/listInAppIds", MyAppBeanLitter.class, params, new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        if (response.resultCode == 1) {
                            if (response instanceof MyAppBeanLitter) {
                                MyAppBeanLitter myAppBeanLitter = (MyAppBeanLitter) response;
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {
                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int s) {
                    }
                }, false, 1);
    }

    /**
     * Receives replies to the post in getAppInfo that passes this activity as listener.
     */
    @Override
    public void onSuccess(Result response) {
    }

    @Override
    public void onSuccess(ArrayList response) {
    }

    @Override
    public void onFailure(Exception e, String errorMsg, int s) {
    }
}
