/*
 * Shows a notification chat group with its message input hidden, a clear-all menu and three tabs
 * whose red badges come from an intent extra, PushUtils and the shared QARedPointHelper instance.
 * Two tabs open MyTrendsActivity with a type extra and then close this screen. The static
 * MyTrendsActivity.is_finsh flag is set on back and checked in onStart, so a later started
 * instance that sees it finishes itself once and resets it. Clearing asks for confirmation, then
 * deletes the group's messages on the server and, only on success, in the local message table and
 * the on-screen list. openUI starts it in a new task with the group id and name as extras.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bellalia.common.async.SimpleResultListener;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.im.activity.AppBaseChatActivity;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.MoreItem;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.qa.activity.MyTrendsActivity;
import com.bellalia.qa.utils.PushUtils;
import com.bellalia.qa.utils.QARedPointHelper;

import java.util.List;

public class QANotificationActivity extends AppBaseChatActivity{
    private ChatGroupPo mPo;
    Button btn_back;
    private ChatGroupDao mChatGroupDao;
    private TextView tx_cencer,tx_right,tx_left;
    private TextView iv_red_message,iv_red_answer,iv_red_read;
    private Button mTvRightMenu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because the lookups and the inherited views used in initData
        // rely on the setup done there.
        initData();

    }
    @Override
    protected List<MoreItem> getMorePanelData(int chatType) {
        return null;
    }

    @Override
    protected View onLoadHeaderLayout(ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the returned header
        // view is left for the caller to add.
        return LayoutInflater.from(this).inflate(R.layout.qa_notice_activity, parent, false);
    }

    @Override
    protected void onHeaderLayoutLoaded(View layout) {

    }

    private void initData() {
        btn_back = (Button) findViewById(R.id.back_btn);
        tx_cencer = (TextView) findViewById(R.id.tx_cencer);
        tx_cencer.setTextColor(getResources().getColor(R.color.black_666666));
        tx_right = (TextView) findViewById(R.id.tx_right);
        tx_right.setTextColor(getResources().getColor(R.color.black_666666));
        tx_left = (TextView) findViewById(R.id.tx_left);
        iv_red_read = (TextView) findViewById(R.id.iv_red_read);
        iv_red_message = (TextView) findViewById(R.id.iv_red_message);
        iv_red_answer = (TextView) findViewById(R.id.iv_red_answer);

        ((TextView)findViewById(R.id.title)).setText("动态");
        mTvRightMenu = (Button) findViewById(R.id.right_menu);
        mTvRightMenu.setText("清空");
        mTvRightMenu.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        tx_cencer.setOnClickListener(this);
        tx_right.setOnClickListener(this);
        tx_left.setOnClickListener(this);
        // Hides the inherited chat bottom view on this screen.
        mChatBottomView.setVisibility(View.GONE);

        // The empty-state view is inflated against mEmptyCotainer only for its layout params and
        // is then handed to setEmptyView.
        View v = LayoutInflater.from(this).inflate(R.layout.activity_home_notification_empty, mEmptyCotainer, false);
        setEmptyView(v);
//各消息红点赋值
        //获取事件消息
        int count = getIntent().getIntExtra("message_count",0);
        // Each badge is made visible first, because setAnswerRed can only hide a badge and never
        // shows it again.
        iv_red_message.setVisibility(View.VISIBLE);
        setAnswerRed(count,iv_red_message);
        //获取阅读消息
        int haveRead = PushUtils.haveRead(this);
        iv_red_read.setVisibility(View.VISIBLE);
        setAnswerRed(haveRead,iv_red_read);
        // 获取回答消息
        if (QARedPointHelper.helper != null) {
            int answerCount = QARedPointHelper.helper.getAnswerCount();
            iv_red_answer.setVisibility(View.VISIBLE);
            setAnswerRed(answerCount,iv_red_answer);
        }

    }
    /**
     * Counts of 100 or more show "99+", counts of 0 or less hide the badge, and anything else
     * shows the number: 150 gives "99+", 0 gives GONE and 7 gives "7".
     */
    private void setAnswerRed(int AnswerRed,TextView redPointTextView) {
        if (AnswerRed >= 100) {
            redPointTextView.setText("99+");
        } else if (AnswerRed <= 0) {
            redPointTextView.setVisibility(View.GONE);
        } else {
            redPointTextView.setText(AnswerRed+"");
        }
    }
    @Override
    public void onBackPressed() {
        // Sets the static flag before the activity goes away, so the next onStart of this class
        // that sees it finishes.
        MyTrendsActivity.is_finsh=true;
        super.onBackPressed();
        clearMsgRed();
    }
    @Override
    public void onClick(View v) {
        // Each tab passes its type string as spelled, uses request code 1004, clears the message
        // badge and finishes this screen; super.onClick still runs afterwards for every view,
        // including ones not matched here.
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.tx_cencer:
                Intent intent = new Intent(QANotificationActivity.this, MyTrendsActivity.class);
                intent.putExtra("type", "mustRead");
                startActivityForResult(intent,1004);
                tx_left.setTextColor(getResources().getColor(R.color.black_666666));
                clearMsgRed();
                finish();
                break;
            case R.id.tx_right:
                Intent intent1 = new Intent(QANotificationActivity.this, MyTrendsActivity.class);
                intent1.putExtra("type", "mustAnwser");
                startActivityForResult(intent1,1004);
                tx_left.setTextColor(getResources().getColor(R.color.black_666666));
                clearMsgRed();
                finish();
                break;
        }
        super.onClick(v);
    }

    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
                // With request 1004, RESULT_OK turns the left tab black, while result code 1005
                // closes this screen as well.
                if(resultCode==RESULT_OK&&requestCode == 1004) {
                    tx_left.setTextColor(getResources().getColor(R.color.black));
                }else if (resultCode==1005&&requestCode == 1004){
                    finish();
                }

    }
    @Override
    protected void onResume() {
        // The clear menu is visible only while resumed; onPause hides it again and also clears the
        // message badge.
        mTvRightMenu.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mTvRightMenu.setVisibility(View.GONE);
        clearMsgRed();
        super.onPause();
    }

    @Override
    public void onStart() {
        // finish is called before super.onStart, and the flag is reset so only one start consumes
        // it.
        if(MyTrendsActivity.is_finsh){
           finish();
            MyTrendsActivity.is_finsh = false;
        }
        super.onStart();
    }

    @Override
    public int chatType() {
        return 3;
    }

    @Override
    protected void onRightMenuClick(View v) {

       // Clearing always goes through the confirmation dialog first.
       showClearDialog();
    }

    /**
     * The positive button dismisses the dialog, shows the inherited loading dialog, starts the
     * server clear and clears the message badge; dismissing only closes the dialog.
     */
    private void showClearDialog() {
        CustomDialog.CustomClickEvent dialogEvent = new CustomDialog.CustomClickEvent() {
            @Override
            public void onDismiss(CustomDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                mDialog.show();
                clearGroupMsg();
                clearMsgRed();
            }
        };

        String msg = "是否清空所有通知？";
        Dialog d = new CustomDialog.Builder(this,dialogEvent).setMessage(msg).setPositive("确定").setNegative("取消").create();
        d.show();

    }

    private void clearGroupMsg() {
        // The server request comes first and local messages are removed only in onSuccess, so a
        // failed request leaves the local history and list untouched and just shows the error.
        ImRequestManager.clearGroupMsg(mGroupId, new SimpleResultListener(){

            @Override
            public void onSuccess() {
                mDialog.dismiss();
                ChatMessageDao dao = new ChatMessageDao();
                dao.clearMsgInGroup(mGroupId);
                mChatMessages.clear();
                mChatContentView.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                mDialog.dismiss();
                ToastUtil.showToast(mThis,msg);
            }
        });
    }

    /**
     * Clears only the message badge, making it INVISIBLE with blank text; the read and answer
     * badges keep their state.
     */
    private void clearMsgRed() {
        iv_red_message.setVisibility(View.INVISIBLE);
        iv_red_message.setText("");
    }

    public static void openUI(Context mContext, String groupID) {
        // Uses a fixed default group name.
        openUI(mContext, groupID,"通知");
    }

    public static void openUI(Context mContext, String groupID,String groupName) {
        Intent intent = new Intent(mContext,QANotificationActivity.class);
        intent.putExtra("intent_extra_group_id", groupID);
        intent.putExtra("intent_extra_group_name",groupName);
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);


    }

}
