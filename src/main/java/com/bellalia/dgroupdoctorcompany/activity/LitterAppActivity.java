package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.entity.TitleJS;
import com.bellalia.dgroupdoctorcompany.js.JsUrlUtils;
import com.bellalia.dgroupdoctorcompany.js.LightAppNativeRequest;
import com.bellalia.dgroupdoctorcompany.js.LightAppNativeResponse;
import com.bellalia.dgroupdoctorcompany.js.LightAppActivity;
import com.bellalia.dgroupdoctorcompany.js.LightAppWebViewClient;
import com.bellalia.dgroupdoctorcompany.utils.TitleManager;

/**
 * The light-app container: loads the H5 app of the "urls" extra (built by LitterAppUtils) in the
 * light-app WebView with its JS bridge, titled by the page, with the page's menu button (a tap
 * answers the page's setMenuButton call); the app's id is kept for its red point.
 */
public class LitterAppActivity extends LightAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_litter_app);
        enableBack();
        CompanyApplication.appIdLitterApp = getIntent().getStringExtra("appIdLitterApp");
        setWebview((WebView) findViewById(R.id.wv_litter_app));
        webviewClient.setTitle = new LightAppWebViewClient.SetTitle() {
            @Override
            public void setTitle(String title) {
                LitterAppActivity.this.setTitle(title);
            }

            @Override
            public void setTitleRightButton(TitleJS title) {
                final LightAppNativeRequest request = webviewClient.menuRequest;
                TitleManager.showText(LitterAppActivity.this, getWindow().getDecorView(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webviewClient.AsynloadResult(request, new LightAppNativeResponse(), true);
                    }
                }, title.title);
            }
        };
        // The "|progress_mod/…" tags of the address are the app's, not the page's.
        webview.loadUrl(JsUrlUtils.analyPipe(getIntent().getStringExtra("urls")).get(JsUrlUtils.URL));
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
