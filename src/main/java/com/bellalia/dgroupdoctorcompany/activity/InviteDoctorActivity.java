/*
 * Shows a doctor-invitation web page inside this activity's WebView. onCreate logs an analytics
 * event, reads the bizType extra and asks AddDoctorFriend for the invitation data, passing the
 * handler. When a message with what 1 arrives, the handler adds the user's openId, name, head
 * image and bizType to the returned data and URL-encodes the whole string. It then puts that
 * string into an invitation page chosen by environment, sets up title callbacks and a listener
 * that closes the loading dialog, and loads the page.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.bellalia.common.AppConfig;
import com.bellalia.common.Cts;
import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.entity.QrInvateDoctorData;
import com.bellalia.dgroupdoctorcompany.entity.TitleJS;
import com.bellalia.dgroupdoctorcompany.js.LightAppActivity;
import com.bellalia.dgroupdoctorcompany.js.LightAppNativeRequest;
import com.bellalia.dgroupdoctorcompany.js.LightAppNativeResponse;
import com.bellalia.dgroupdoctorcompany.js.LightAppWebViewClient;
import com.bellalia.dgroupdoctorcompany.utils.DataUtils.AddDoctorFriend;
import com.bellalia.dgroupdoctorcompany.utils.TitleManager;
import com.bellalia.dgroupdoctorcompany.utils.UmengUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InviteDoctorActivity extends LightAppActivity {

    String url = "";
    private int mBizType;
    WebView wv_invite_doctor;
    View v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v = View.inflate(this, R.layout.dc_activity_invitedoctor, null);

        setContentView(v);

        UmengUtils.UmengEvent(this, "40105_addDocter");

        wv_invite_doctor = (WebView) findViewById(R.id.wv_invite_doctor);
        // Falls back to -1 when the extra is missing, and that value is still sent as bizType=-1.
        mBizType = getIntent().getIntExtra("bizType", -1);
        // The reply comes back later through handler, so the WebView stays empty until then.
        AddDoctorFriend.getInvateDoctorQr(this,handler);

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled, and it must carry a QrInvateDoctorData in obj.
            if (msg.what == 1) {
                QrInvateDoctorData result = (QrInvateDoctorData) msg.obj;
                UserInfo u = UserInfo.getInstance(InviteDoctorActivity.this);
                String name = u.getUserName();
                try {
                     URLEncoder.encode(name, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The values are joined raw and encoded only once, all together, below. For
                // example, data "a?x=1" with openId "o" becomes "a?x=1&openId=o&...", which is
                // then encoded to "a%3Fx%3D1%26openId%3Do...". It reaches the outer page as a
                // single url value.
                String urladd = result.data
                        + "&openId=" + u.getOpenId("")
                        + "&name=" + u.getUserName()
                        + "&headImage=" + u.getHeadUrl()
                        +"&bizType=" + mBizType;



                // If encoding throws, urls stays empty and the page loads with an empty url
                // parameter.
                String urls = "";
                try {
                    urls = URLEncoder.encode(urladd, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                // This is the default when no environment check below matches.
                String baseurl = "https://activity.company.example/invite/invite.html";
                // The environment string is also written to the global Cts.API_BASE_IP, so other
                // code that reads it sees this value.
                String ipconfig = AppConfig.getEnvi(InviteDoctorActivity.this, AppConfig.proEnvi);
                Cts.API_BASE_IP = ipconfig;

                // The checks use contains and run in order, so the first match wins, and a demo
                // match keeps the default page.
                if (ipconfig.contains(AppConfig.devEnviIp)) {
                    baseurl = com.bellalia.common.media.config.AppConfig.getUrl("/drugorg/h5/attachments/invite.html", 1);
                } else if (ipconfig.contains(AppConfig.testEnviIp)) {
                    baseurl = "https://testweb.company.example/drugorg/h5/attachments/invite.html";
                } else if (ipconfig.contains(AppConfig.proTestEnviIp)) {
                    baseurl = "https://activity.company.example/invite/pre/invite.html";
                } else if (ipconfig.contains(AppConfig.proEnviIp)) {
                    baseurl = "https://activity.company.example/invite/invite.html";
                } else if (ipconfig.contains(AppConfig.demoEnviIp)) {
                }
                // The time parameter comes after the encoded value, so it belongs to the outer
                // page and not to the embedded address.
                InviteDoctorActivity.this.url = baseurl + "?" + "url=" + urls + "&time=" + TimeUtils.getNowTime();

                // Gives the layout's WebView to the LightAppActivity base before its client is set
                // up.
                setWebview(wv_invite_doctor);
                // Handles title callbacks from the page. A plain title goes to this activity, and
                // a right-button title's tap answers the page and opens HospitalActivity with the
                // page's activityId.
                webviewClient.setTitle = new LightAppWebViewClient.SetTitle(){
                    @Override
                    public void setTitle(String title) {
                        InviteDoctorActivity.this.setTitle(title);
                    }

                    @Override
                    public void setTitleRightButton(final TitleJS title) {
                        // Keeps the request that is current when the button is made, so a later
                        // tap answers that request.
                        final LightAppNativeRequest request = webviewClient.menuRequest;
                        TitleManager.showText(InviteDoctorActivity.this,v,new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                // Answers the page first, then opens HospitalActivity and closes
                                // this screen.
                                webviewClient.AsynloadResult(request, new LightAppNativeResponse(), true);
                                Intent intent = new Intent(CompanyApplication.context, HospitalActivity.class);
                                intent.putExtra("activityId", title.activityId);
                                // The activity is started from the application context, not from
                                // an activity, so Android needs FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("showsearch", "showsearch");
                                CompanyApplication.context.startActivity(intent);
                                MActivityManager.getInstance().finishActivityE(InviteDoctorActivity.class);

                            }
                        },title.title);
                    }
                };

                // This local gets its value from getWebviewClient, while the setTitle assignment
                // above used the inherited field of the same name.
                LightAppWebViewClient webviewClient = getWebviewClient();
                webviewClient.setmLightAppListener(new LightAppWebViewClient.LightAppListener() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {


                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Closes the loading dialog once each page finishes loading.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                });

                // Here url means the field built above, and the dialog opens only when there is an
                // address to load.
                if (!TextUtils.isEmpty(url)) {
                    if (mDialog != null) {
                        mDialog.show();
                    }
                    webview.loadUrl(url);
                }
            }
        }
    };
}
