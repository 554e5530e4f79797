/*
 * A test screen for light-app helpers and for the cache of company contacts. It shows two template
 * URLs with {{...}} placeholders, and buttons pass them through JsUrlUtils.getUrl. Other buttons
 * print the user's archive folder, clear the contacts table and reset its time key, count the
 * stored contacts, or reset the key and fetch all people again. The handler closes the loading
 * dialog when a 1100 message arrives.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.js.JsUrlUtils;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

import java.io.File;

public class LitterAppTestActivity  extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc_activity_litterapp);
        findViewById(R.id.btn_test1).setOnClickListener(this);
        // Because btn_test2 is hidden, only the urltest1 conversion can be reached from the
        // screen.
        findViewById(R.id.btn_test1).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_test2).setVisibility(View.GONE);
        findViewById(R.id.btn_test1).setOnClickListener(this);
        findViewById(R.id.btn_test2).setOnClickListener(this);
        findViewById(R.id.btn_test3).setOnClickListener(this);
        findViewById(R.id.btn_test4).setOnClickListener(this);
        findViewById(R.id.btn_test6).setOnClickListener(this);
        textview = (TextView) findViewById(R.id.textview);
        btn_test5 =  (Button) findViewById(R.id.btn_test5);
        btn_test5.setOnClickListener(this);
        tv_url1 = (TextView) findViewById(R.id.tv_url1);
        tv_url2 = (TextView) findViewById(R.id.tv_url2);
        
        tv_url1.setText(urltest1);
        tv_url2.setText(urltest2);
        
    }

    /**
     * Ends with an empty {{}} and an open {{, so getUrl also gets broken placeholders.
     */
    String urltest1 = "app://webview?token={{access_token}}&context={{access_context}}&userId={{user_id}}&openId={{open_id}}&hostName={{host_name}}&companyId={{company_id}}&serverName={{server_name}}&serverCode={{server_code}}&serv={{}}&sdf={{";
    String urltest2 = "lightapp://sign?token={{access_token}}&context={{access_context}}&userId={{user_id}}&openId={{open_id}}&hostName={{host_name}}&companyId={{company_id}}&serverName={{server_name}}&serverCode={{server_code}}";


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_test1:
                tv_url1.setText(JsUrlUtils.getUrl(this,urltest1,true));
                break;
            case R.id.btn_test2:
                tv_url2.setText(JsUrlUtils.getUrl(this,urltest2,false));
                break;
            case R.id.btn_test3:
                String path =UserInfo.getInstance(this).getId()+"/archive";
                // getExternalFilesDir makes the per-user "<id>/archive" folder in the app's
                // external storage if it is not there.
                File file =  this.getExternalFilesDir(path);

                System.out.println(file.getAbsolutePath());
                break;
            case R.id.btn_test4:
                mDialog.setTitle("");
                showLoadingDialog();
                CompanyContactDao dao = new CompanyContactDao(CompanyApplication.context);
                String mUserId = UserInfo.getInstance(CompanyApplication.context).getId();
                // The key is the user id plus "_time", so id 42 gives "42_time"; btn_test6 uses
                // the same key.
                String mSaveId = mUserId + "_" + "time";
                // Clearing and resetting run on this thread, so the dialog opens and closes within
                // the one click.
                dao.clearAll();
                SharedPreferenceUtil.putString(CompanyApplication.context, mSaveId, "0");
                closeLoadingDialog();
                break;
            case R.id.btn_test5:
                 dao = new CompanyContactDao(CompanyApplication.context);
                 // queryAll loads every row only to count them.
                 btn_test5.setText("得到人员数目="+dao.queryAll().size()+"人");
                break;
            case R.id.btn_test6:
                showLoadingDialog();
                mDialog.setTitle("");
                showLoadingDialog();
                 mUserId = UserInfo.getInstance(CompanyApplication.context).getId();
                 mSaveId = mUserId + "_" + "time";
                SharedPreferenceUtil.putString(CompanyApplication.context, mSaveId, "0");
                // The fetch reports through handler, and the loading dialog stays open until the
                // 1100 message arrives.
                GetAllDoctorAndContact.getInstance().getPeople(this,handler);
                break;
        }
    }

    Button btn_test5;

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1100 is the only code handled; other messages leave the dialog open.
                case 1100:
                    closeLoadingDialog();

                    break;
            }
        }
    };

    TextView tv_url1;
    TextView tv_url2;

    TextView textview;
}
