/*
 * Screen for inviting a doctor by phone number and name. It plays a looping three-step tutorial
 * animation above the form. onCreate reads the department and activity ids from the intent, binds
 * the views and starts step one. It also adds text watchers that switch the confirm button's
 * background between two drawables. btnSure validates the input and sends it through
 * AddDoctorFriend. The tutorial runs as a chain: each loadGif method shows its step and registers
 * an end listener that hides the step and calls the next method, so 1→2→3→1 repeats. The handler
 * delays the slide-in of steps two and three.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.utils.DataUtils.AddDoctorFriend;
import com.bellalia.dgroupdoctorcompany.views.GifView;

import java.util.ArrayList;

public class AddDoctorByPhoneActivity extends BaseActivity implements HttpManager.OnHttpListener {
    @Bind(R.id.phone_numer_edit)
    EditText phone_numer_edit;
    @Bind(R.id.name_edit)
    EditText name_edit;
    public String deptid;
    @Bind(R.id.btn_sure)
    Button btn_sure;
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    /**
     * The empty default is overwritten in onCreate with the intent extra, which is null when the
     * extra is absent.
     */
    String acitivityId = "";
    GifView iv_gif1, iv_gif2, iv_gif3;
    ImageView iv_circle1, iv_circle2, iv_circle3;
    TextView tv_text1, tv_text2, tv_text3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc_activity_adddoctor_byphone);
        ButterKnife.bind(this);
        deptid = getIntent().getStringExtra("deptid");
        acitivityId = getIntent().getStringExtra("activityId");
        setTitle("手机号码邀请好友");
        iv_gif1 = (GifView) findViewById(R.id.iv_gif1);
        iv_gif2 = (GifView) findViewById(R.id.iv_gif2);
        iv_gif3 = (GifView) findViewById(R.id.iv_gif3);
        iv_circle1 = (ImageView) findViewById(R.id.iv_circle1);
        iv_circle2 = (ImageView) findViewById(R.id.iv_circle2);
        iv_circle3 = (ImageView) findViewById(R.id.iv_circle3);
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        tv_text3 = (TextView) findViewById(R.id.tv_text3);
        // Starts the tutorial chain; every later step is triggered by the previous step's end
        // listener.
        loadGif1();
        phone_numer_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The button only looks active when both fields are non-empty. The phone text is
                // tested untrimmed and the name trimmed, so a phone of only spaces still counts as
                // filled here. Clicks are not blocked; btnSure does the real validation.
                if (!TextUtils.isEmpty(arg0.toString()) && !TextUtils.isEmpty(name_edit.getText().toString().trim())) {
                    btn_sure.setBackgroundResource(R.drawable.btn_blue_all_3cbaff);
                } else {
                    btn_sure.setBackgroundResource(R.drawable.btn_blue_all_9ddcff);
                }
            }
        });
        name_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Mirror of the phone watcher: this one tests the name untrimmed and the phone
                // trimmed.
                if (!TextUtils.isEmpty(arg0.toString()) && !TextUtils.isEmpty(phone_numer_edit.getText().toString().trim())) {
                    btn_sure.setBackgroundResource(R.drawable.btn_blue_all_3cbaff);
                } else {
                    btn_sure.setBackgroundResource(R.drawable.btn_blue_all_9ddcff);
                }
            }
        });
    }

    @Nullable
    @OnClick(R.id.btn_sure)
    void btnSure() {
        String phone = phone_numer_edit.getText().toString().trim();
        String name = name_edit.getText().toString().trim();
        // An empty phone returns silently, with no toast.
        if (!TextUtils.isEmpty(phone)) {
            // Only a leading +86 triggers the strip. For example, "+8613812345678" becomes
            // "13812345678", which has 11 characters and passes the next check. Only the length is
            // checked, not the characters.
            if (phone.startsWith("+86")) {
                phone = phone.replace("+86", "");
            }
            // The phone is checked before the name, so with both wrong only the phone toast
            // appears.
            if (phone.length() != 11) {
                ToastUtils.showToast(AddDoctorByPhoneActivity.this, "手机号格式不正确");
            } else if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(AddDoctorByPhoneActivity.this, "您未输入被邀请医生的姓名");
            } else {
                submintToServer(phone, name);
            }
        }
    }

    @Nullable
    @OnClick(R.id.rl_back)
    void back() {
        finish();
    }

    /** 连接网络 */
    public void submintToServer(String mobile, String doctorName) {
        // The fixed arguments are a null, the activity id, and the two source tags "sms" and
        // "phonenumber". The HttpManager callbacks below have empty bodies, so nothing in this
        // class reacts to the result.
        AddDoctorFriend.getDoctorDetail(AddDoctorByPhoneActivity.this, mobile, doctorName, null, acitivityId, "sms", "phonenumber");

    }

    @Override
    public void onSuccess(Result response) {

    }

    @Override
    public void onSuccess(ArrayList response) {

    }

    @Override
    public void onFailure(Exception error, String msg, int errorCode) {

    }

    /**
     * Handler message codes: 1 restarts step one, and 2 and 3 slide in the gif and caption of
     * steps two and three.
     */
    int MESSAGE_SUCCESS_GIF_1 = 1;
    int MESSAGE_SUCCESS_GIF_2 = 2;
    int MESSAGE_SUCCESS_GIF_3 = 3;
    int duration;
    /**
     * Created while the activity is constructed on the main thread, so messages run on the main
     * looper after the current UI work returns.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MESSAGE_SUCCESS_GIF_1 == msg.what) {
                loadGif1();
            } else if(MESSAGE_SUCCESS_GIF_2 == msg.what){
                Animation loadAnimation = AnimationUtils.loadAnimation(AddDoctorByPhoneActivity.this, R.anim.push_left_in);
                iv_gif2.startAnimation(loadAnimation);
                tv_text2.startAnimation(loadAnimation);
            }else if (MESSAGE_SUCCESS_GIF_3 == msg.what) {
                Animation loadAnimation = AnimationUtils.loadAnimation(AddDoctorByPhoneActivity.this, R.anim.push_left_in);
                tv_text3.startAnimation(loadAnimation);
                iv_gif3.startAnimation(loadAnimation);
            }
        }

    };

    /**
     * Resets all three step dots to gray, then highlights the one at index; an index outside 0–2
     * leaves all of them gray.
     */
    public void setCircleColor(int index) {
        iv_circle1.setBackgroundResource(R.drawable.circle_gray_all);
        iv_circle2.setBackgroundResource(R.drawable.circle_gray_all);
        iv_circle3.setBackgroundResource(R.drawable.circle_gray_all);
        if (index == 0) {
            iv_circle1.setBackgroundResource(R.drawable.circle_blue);
        } else if (index == 1) {
            iv_circle2.setBackgroundResource(R.drawable.circle_blue);
        } else if (index == 2) {
            iv_circle3.setBackgroundResource(R.drawable.circle_blue);
        }
    }

    /**
     * Rewinds step one's movie to time 0 and unpauses it, shows only step one's gif and caption,
     * slides them in and highlights the first dot.
     */
    public void loadGif1() {
        iv_gif1.setMovieTime(0);
        iv_gif1.setPaused(false);
        iv_gif1.setMovieResource(R.drawable.dc_adddoctor_byphone_step1);
        iv_gif1.setVisibility(View.VISIBLE);
        iv_gif3.setVisibility(View.GONE);
        iv_gif2.setVisibility(View.GONE);
        tv_text1.setVisibility(View.VISIBLE);
        tv_text2.setVisibility(View.GONE);
        tv_text3.setVisibility(View.GONE);
        Animation loadAnimation = AnimationUtils.loadAnimation(AddDoctorByPhoneActivity.this, R.anim.push_left_in);
        iv_gif1.startAnimation(loadAnimation);
        tv_text1.startAnimation(loadAnimation);
        setCircleColor(0);
        iv_gif1.setListener(new GifView.GifListener() {

            @Override
            public void isover(int index) {
                // When step one's movie reports its end, it is paused, slid out and hidden, and
                // control passes to step two.
                iv_gif1.setPaused(true);
                Animation loadAnimation = AnimationUtils.loadAnimation(AddDoctorByPhoneActivity.this, R.anim.push_left_out);
                iv_gif1.startAnimation(loadAnimation);
                tv_text1.startAnimation(loadAnimation);
                iv_gif1.setVisibility(View.GONE);
                tv_text1.setVisibility(View.GONE);
                loadGif2();
            }
        });

    }

    public void loadGif2() {
        setCircleColor(1);
        iv_gif2.setMovieTime(0);
        iv_gif2.setPaused(false);
        iv_gif3.setVisibility(View.GONE);
        iv_gif1.setVisibility(View.GONE);
        tv_text1.setVisibility(View.GONE);
        tv_text2.setVisibility(View.VISIBLE);
        tv_text3.setVisibility(View.GONE);
        // The 30 ms delayed message makes the slide-in run after this method has made step two's
        // views visible below.
        handler.sendEmptyMessageDelayed(MESSAGE_SUCCESS_GIF_2, 30);
        iv_gif2.setVisibility(View.VISIBLE);
        iv_gif2.setMovieResource(R.drawable.dc_adddoctor_byphone_step2);
        iv_gif2.setPaused(false);
        iv_gif2.setListener(new GifView.GifListener() {

            @Override
            public void isover(int index) {
                // End of step two: pause, slide out, hide, then continue with step three.
                iv_gif2.setPaused(true);
                Animation loadAnimation = AnimationUtils.loadAnimation(AddDoctorByPhoneActivity.this, R.anim.push_left_out);
                iv_gif2.startAnimation(loadAnimation);
                iv_gif2.setVisibility(View.GONE);
                tv_text2.setVisibility(View.GONE);
                tv_text2.startAnimation(loadAnimation);
                loadGif3();
            }
        });
    }

    public void loadGif3() {
        setCircleColor(2);
        iv_gif3.setMovieTime(0);
        iv_gif3.setPaused(false);

        // Step three's slide-in is posted 100 ms later, after its views are made visible below.
        handler.sendEmptyMessageDelayed(MESSAGE_SUCCESS_GIF_3, 100);

        iv_gif3.setVisibility(View.VISIBLE);
        iv_gif2.setVisibility(View.GONE);
        iv_gif1.setVisibility(View.GONE);
        tv_text2.setVisibility(View.GONE);
        tv_text3.setVisibility(View.VISIBLE);
        tv_text1.setVisibility(View.GONE);
        iv_gif3.setMovieResource(R.drawable.dc_adddoctor_byphone_step3);
        iv_gif3.setPaused(false);
        iv_gif3.setListener(new GifView.GifListener() {

            @Override
            public void isover(int index) {
                // End of step three: pause, slide out, hide, then return to step one, which keeps
                // the tutorial looping for as long as the views keep reporting ends.
                iv_gif3.setPaused(true);
                Animation loadAnimation = AnimationUtils.loadAnimation(AddDoctorByPhoneActivity.this, R.anim.push_left_out);
                iv_gif3.startAnimation(loadAnimation);
                iv_gif3.setVisibility(View.GONE);
                tv_text3.setVisibility(View.GONE);
                tv_text3.startAnimation(loadAnimation);
                loadGif1();
            }
        });
    }
}
