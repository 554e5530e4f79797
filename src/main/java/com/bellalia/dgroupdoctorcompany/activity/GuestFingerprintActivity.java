/*
 * Drives the settings screen for the gesture lock, fingerprint unlock and hiding the gesture line.
 * The settings live in one GesturePassword record. onResume reloads it from GesturePasswordDao, or
 * creates and saves an all-false record if none exists. It then sets the three switches to match
 * and attaches their listeners. Each listener changes the shared gesturePassword field and saves
 * it again at once. Turning the gesture lock on starts SetGesturesActivity for a result. The
 * fingerprint row appears only when hasAPI and isFinger both pass.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.bellalia.common.media.config.GesturePassword;
import com.bellalia.common.media.config.GesturePasswordDao;
import com.bellalia.common.media.config.LockMode;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.UISwitchButton;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.utils.UmengUtils;

public class GuestFingerprintActivity extends BaseActivity implements View.OnClickListener {
    public static final String HAS_FINGERPRINT_API="hasFingerPrintApi";
    public static final String SETTINGS="settings";
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;
    private static final String TAG = "finger_log";
    public static final int SETGUSTURERESULTNUM=300;
    /**
     * switchButton is the fingerprint switch; its row, open_touchid, is shown or hidden once in
     * onCreate.
     */
    UISwitchButton seting_opengesturelock,switchButton,seting_hide_map;
    Button btn_finger;
    KeyguardManager mKeyManager;
    FingerprintManager manager;
    CancellationSignal mCancellationSignal;
    GesturePassword gesturePassword;
    LinearLayout open_touchid,set_lock,hide_gustureline;
    GesturePasswordDao passwordDao;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Cleared after the first warning toast, so a nested callback fired by setChecked(false) stays
     * silent; it is set again only when the gesture lock is switched off.
     */
    boolean showToast=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setguestfingerprint);
        UmengUtils.UmengEvent(this,"40507_setGestureLock");
        set_lock=(LinearLayout) findViewById(R.id.set_lock);
        set_lock.setOnClickListener(this);
        open_touchid=(LinearLayout) findViewById(R.id.open_touchid);
        switchButton=(UISwitchButton)findViewById(R.id.seting_opentouchid);
        seting_opengesturelock=(UISwitchButton)findViewById(R.id.seting_opengesturelock);
        seting_hide_map=(UISwitchButton)findViewById(R.id.seting_hide_map);
        hide_gustureline=(LinearLayout)findViewById(R.id.hide_gustureline);
        passwordDao=new GesturePasswordDao(this);
        setTitle("手势、指纹锁");
        // Short-circuit order matters: isFinger touches FingerprintManager, so it only runs once
        // hasAPI has found the class.
        if(hasAPI()&&isFinger()) {
            open_touchid.setVisibility(View.VISIBLE);
        }
        else{
            open_touchid.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs after onActivityResult, so a flag reset there is shown on the switches
        // here.
        gesturePassword=passwordDao.getGesturePassword();//获得手势密码对象
        hide_gustureline.setVisibility(View.GONE);
        if(gesturePassword!=null) {
            // Fingerprint shows as on only when the gesture lock is on too, so a record with
            // opentouchid true but whetherOpenGestrue false shows it off.
            if (gesturePassword.opentouchid == true && gesturePassword.whetherOpenGestrue==true) {
                switchButton.setChecked(true);
            } else {
                switchButton.setChecked(false);
            }
            if (gesturePassword.hideline == true) {
                seting_hide_map.setChecked(true);
            } else {
                seting_hide_map.setChecked(false);
            }
            if(gesturePassword.whetherOpenGestrue==true){
                seting_opengesturelock.setChecked(true);
                hide_gustureline.setVisibility(View.VISIBLE);
                set_lock.setVisibility(View.VISIBLE);
            } else{
                seting_opengesturelock.setChecked(false);
                hide_gustureline.setVisibility(View.GONE);
                set_lock.setVisibility(View.GONE);
            }
        }else{
            seting_opengesturelock.setChecked(false);
            hide_gustureline.setVisibility(View.GONE);
            set_lock.setVisibility(View.GONE);
            switchButton.setChecked(false);
            // With no stored record, an all-false one is saved so that the listeners below always
            // find a non-null gesturePassword.
            GesturePassword gesturePasswords = new GesturePassword();
            gesturePasswords.whetherOpenGestrue = false;
            gesturePasswords.opentouchid = false;
            gesturePasswords.hideline=false;
            gesturePassword=gesturePasswords;
            passwordDao.saveGesturePassword(gesturePassword);
        }
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handles a tap while the gesture lock is off by forcing the switch back off and
                // warning; the change listener below guards the same case.
                if(!gesturePassword.whetherOpenGestrue){
                    switchButton.setChecked(false);
                    ToastUtil.showToast(GuestFingerprintActivity.this,"请先开启手势锁");
                }
            }
        });
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // With the gesture lock off, every change is pushed back to unchecked and nothing
                // is saved; the nested callback from setChecked(false) shows the toast while
                // showToast is still true, and the outer call then finds it false.
                if(!gesturePassword.whetherOpenGestrue) {
                    gesturePassword.opentouchid = false;
                    switchButton.setChecked(false);
                    if(showToast) {
                        ToastUtil.showToast(GuestFingerprintActivity.this, "请先开启手势锁");
                    }
                    showToast=false;
                        return;
                }
                showToast=false;
                    if (checked == true) {
                        gesturePassword.opentouchid = true;
                    } else {
                        gesturePassword.opentouchid = false;
                    }
                    passwordDao.saveGesturePassword(gesturePassword);
            }

        });

        seting_opengesturelock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // showToast is cleared before the fingerprint switch is unchecked, so any
                // fingerprint callback this fires shows no toast; since whetherOpenGestrue still
                // holds its old value here, turning the lock off lets that callback save
                // opentouchid false.
                showToast=false;
                switchButton.setChecked(false);//关闭开关
                if (checked == true) {//开启了手势密码，用手势解锁
                    gesturePassword.whetherOpenGestrue = true;
                    hide_gustureline.setVisibility(View.VISIBLE);
                    set_lock.setVisibility(View.VISIBLE);
                    // Type 2 and startActivityForResult mark this launch; if the result code
                    // equals SETGUSTURERESULTNUM, onActivityResult turns the lock back off.
                    Intent intent = new Intent(GuestFingerprintActivity.this, SetGesturesActivity.class);
                    intent.putExtra("lock_mode", LockMode.SETTING_PASSWORD);
                    intent.putExtra("type",2);
                    startActivityForResult(intent,SETGUSTURERESULTNUM);
                } else {//关闭了手势密码
                    gesturePassword.whetherOpenGestrue = false;
                    gesturePassword.opentouchid = false;
                    showToast=true;
                    switchButton.setChecked(false);
                    hide_gustureline.setVisibility(View.GONE);
                    set_lock.setVisibility(View.GONE);
                }
                // Saves the record after either branch, so the new whetherOpenGestrue is stored
                // before SetGesturesActivity returns.
                passwordDao.saveGesturePassword(gesturePassword);
            }
        });
        seting_hide_map.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(gesturePassword==null) {
                    gesturePassword = new GesturePassword();//初始化手势对象
                }
                if(b==true){
                    gesturePassword.hideline=true;
                }else{
                    gesturePassword.hideline=false;
                }
                passwordDao.saveGesturePassword(gesturePassword);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.set_lock:
                // Reached from the set_lock row, which is visible only while the gesture lock is
                // on; it uses type 1 and expects no result.
                Intent intent1 = new Intent(this, SetGesturesActivity.class);
                intent1.putExtra("lock_mode", LockMode.SETTING_PASSWORD);
                intent1.putExtra("type",1);
                startActivity(intent1);
                break;
        }
    }

    public boolean hasAPI(){
        // Looks up FingerprintManager by name: a missing class means the platform has no
        // fingerprint API. The answer is also written to the "settings" preferences under
        // HAS_FINGERPRINT_API.
        boolean result = true;
        sp = getSharedPreferences(SETTINGS,0);
        editor =sp.edit();
        try {
            Class.forName("android.hardware.fingerprint.FingerprintManager");
            editor.putBoolean(HAS_FINGERPRINT_API,true);
        } catch (ClassNotFoundException e) {
            result=false;
            editor.putBoolean(HAS_FINGERPRINT_API,false);
            e.printStackTrace();
        }
        // apply writes in the background, so the return value does not wait for the write.
        editor.apply();
        return result;
    }
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isFinger(){
        // Checks run in order: permission, hardware, secure lock screen, enrolled fingerprints.
        // The first failing one makes the result false, and any exception from these calls also
        // yields false.
        boolean result=true;
        try {
            mCancellationSignal = new CancellationSignal();
            mKeyManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
            manager = (FingerprintManager) this.getSystemService(Context.FINGERPRINT_SERVICE);

                //判断是否有指纹识别权限
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            //判断设备是否支持指纹识别
            if (!manager.isHardwareDetected()) {
                return false;
            }
            //判断是否开启锁屏密码
            if (!mKeyManager.isKeyguardSecure()) {
                return false;
            }
            //判断是否有指纹录入
            if (!manager.hasEnrolledFingerprints()) {
                result=false;
            }
        }catch(Exception e){
            result=false;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is tested against SETGUSTURERESULTNUM. The record
        // is re-read into a local copy, and the lock flag is cleared and saved; the field is
        // refreshed by the onResume that follows.
        if(resultCode==SETGUSTURERESULTNUM){
            GesturePassword gesturePassword = passwordDao.getGesturePassword();
            if(gesturePassword==null) {
                gesturePassword = new GesturePassword();//初始化手势对象
            }
            gesturePassword.whetherOpenGestrue=false;
            passwordDao.saveGesturePassword(gesturePassword);
        }
    }
}
