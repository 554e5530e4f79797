/*
 * Sets up the compose screen for a Q&A entry, taking its title, button label, type code and price
 * from the launching intent's "type" extra: 3 for a reward post, 2 for a paid question to one
 * user, and anything else for an ordinary post. After sending, sangPoint shows a dialog for two
 * seconds. It then either posts a finish event or broadcasts refresh events through refreshAll,
 * returns RESULT_OK and closes the screen. onResume re-enables the right-hand button one second
 * after each resume.
 */
package com.bellalia.qa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.bellalia.qa.R;
import com.bellalia.qa.model.PictureModel;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.views.SangPointDialog;
import com.bellalia.wechatpicker.listeners.PhotoUploadInterface;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class QAPublishActivity extends BasePublishVideoActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PhotoUploadInterface {

    private static final int REQUEST_PICK = 1101;

    private static final int REQUEST_JUMP_LOGIN = 8801;


    private final int SEND_ARTICLE = 6001;

    private Context mContext;

    private int mType;// 1：发帖，2：咨询，3：悬赏

    private String userId;
    private String userType;

    private String ADDPIC = "add";

    private ArrayList<PictureModel> selectedPicture;

    private String text;
    private String type = "1"; // 1帖子，2提问，3悬赏
    private String imgUrls = ""; // 图片地址
    private String toUserId = ""; // 咨询
    private String price = ""; // 金额

    private int secret = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picture list is created before initView, so it is not null at any point after
        // onCreate.
        selectedPicture = new ArrayList<>();
        mContext = this;
        this.initView();
    }

    private void initView() {
        // A missing "type" extra yields 0, which falls into the ordinary-post branch. For type 3,
        // RewardActivity supplies "price" as the exact text the user typed.
        mType = this.getIntent().getIntExtra("type", 0);
        if (mType == 3) {//悬赏
            tv_title.setText("悬赏");
            btn_right.setText("支付并发送");
            type = "3";
            price = this.getIntent().getStringExtra("price");
        } else if(mType == 2) {//提问和咨询
            tv_title.setText(this.getIntent().getStringExtra("title"));
            price = this.getIntent().getStringExtra("price");
            toUserId = this.getIntent().getStringExtra("userId");
            btn_right.setText("支付并发送");
            type = "2";
        }else {
            tv_title.setText("发帖");
            btn_right.setText(getString(R.string.send));
            type = "1";
        }
    }

    private void refreshAll() {
        // Both refresh events are posted before RESULT_OK is set, so subscribers update first.
        // RewardActivity finishes itself when it receives that result.
        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ALL));
        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_SUBMIT));
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * The parameter shadows the field of the same name. A value of 2 posts only a finish event,
     * and any other value goes through refreshAll.
     */
    private void sangPoint(final int type){
        final SangPointDialog dialog = new SangPointDialog(this);
        dialog.show();
        // The Handler binds to the calling thread's looper, so the runnable runs on the UI thread
        // two seconds later.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                dialog.dismiss();
                if (type == 2) {
                    EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_FINISH));
                }else{
                    refreshAll();
                }
                QAPublishActivity.this.finish();
            }
        }, 2000);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button is re-enabled after a one-second delay on every resume, including a return
        // from another screen.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                btn_right.setEnabled(true);
            }
        }, 1000);

    }
}
