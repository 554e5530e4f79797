/*
 * Sets up a paid question to a member or a department before it is composed. It collects a reward
 * in points, an optional column, a publisher identity and whether answers are open, checks them,
 * and passes them to SendArticleActivity. On creation it reads the platform type and target from
 * the launching intent and fetches a web-posting link. Through the base class's request codes it
 * loads the point balance and, for platform type 1, the joined groups. The column, publisher and
 * compose screens are opened for results, and their answers update the fields that the next
 * confirm click forwards.
 */
package com.bellalia.mutuallibrary.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.MobclickUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.BalanceResponse;
import com.bellalia.mutuallibrary.model.CircleColumnListResponse;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.GetWebSendLinkResponse;
import com.bellalia.mutuallibrary.model.Group;
import com.bellalia.mutuallibrary.model.GroupsData;
import com.bellalia.mutuallibrary.model.QaEvent;
import com.bellalia.mutuallibrary.utils.PreferencesManager;
import com.bellalia.mutuallibrary.views.MyClickText;
import com.bellalia.mutuallibrary.views.TextClickListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the compose screen; its result is handled in onActivityResult, where it
     * either keeps a returned draft or closes this screen.
     */
    public static final int INTENT_REQUEST = 3;
    public static final int INTENT_PAY_RESULTCODE = 5;
    /**
     * Result code the compose screen returns when it hands back an unsent draft (content,
     * pictures, video flag) instead of finishing.
     */
    public static final int INTENT_SEND_RESULTCODE = 4;
    public static final int INTENT_FINISH_RESULTCODE = 6;
    public static final int SELECT_COLUMN_REQUEST = 1;
    public static final int SELECT_VISIBLE_REQUEST = 2;
    public static final int SELECT_PUBLISHER_REQUEST = 7;
    /**
     * Request code for the point balance, dispatched through doInBackground and answered in
     * onSuccess.
     */
    private final int GET_POINT_BALANCE = 9001;

    private String mHospital;
    private String mDeptment;
    private String mName;
    private String mTitle;
    private String mAvater;
    private String mMemberTitle;
    private String mMemberId;
    /**
     * Point balance, 0 until GET_POINT_BALANCE succeeds, so a personal post above zero is refused
     * as insufficient before the balance arrives.
     */
    private int mIntegral = 0;
    // 栏目 id
    private String mSelectColumnId = "";
    private String mSelectColumnName = "";
    private ClearEditText integral_edit;
    private TextView selected_column_txt;
    private TextView tv_publisher;
    private LinearLayout ll_publisher_lay;
    private LinearLayout select_column_lay;
    /**
     * Draft pictures returned by the compose screen, forwarded again on the next confirm click so
     * the draft survives a round trip.
     */
    private ArrayList<String> mPicList = new ArrayList<>();
    private String mEditContent = "";
    private Button btn_confirm;
    private TextView desp;
    private TextView txt_desp;
    private TextView tv_web_send_link;
    private String mDeptmentId = "";
    private boolean switchFlag = false;
    private boolean hasDept;
    /**
     * True while posting as oneself; it controls the balance check, the balance label and
     * txt_desp.
     */
    private boolean inPersonalName = true;
    /**
     * Empty until the web-link request returns a URL; the click listener reads it at click time.
     */
    private String webLinkUrl = "";

    private CheckBox answer_open;
    private TextView tv_integral;
    private CreaterModel mCreator;
    /**
     * First filled from FIND_GROUPS_JOINED, then replaced by the list the publisher picker returns
     * with its selection flags.
     */
    private List<Group> groupList;

    /**
     * Empty or null means the post goes out personally; set by filterPublisherSelected.
     */
    private String publisherId;
    private String publisherName;

    /**
     * Kept as a string from preferences (default "10") and parsed with Integer.valueOf at confirm
     * time.
     */
    private String minForAsk;
    private boolean needVerify;
    /**
     * Whether a column must be chosen: set to true in initView for the personal platform, and
     * taken from the server in loadColumData for type 2.
     */
    private boolean columnStatus = false;
    private int plateformType;
    private String plateformId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_question_set);
        // Missing extra defaults to 1, the personal platform; 2 switches to the group layout and
        // the column-status request.
        plateformType = getIntent().getIntExtra("plateformType", 1);
        plateformId = getIntent().getStringExtra("plateformId");

        // Views must be bound first, because the web-link callback writes to tv_web_send_link.
        initView();
        getWebLinkURL();
        // Registered so onEventMainThread can close this screen; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void getWebLinkURL() {
        String createQuestionUrl = MutualAction.getCommonURL("faq/config/webLoginUrl");
        QuiclyHttpUtils.createMap()
                .get()
                .request(createQuestionUrl, GetWebSendLinkResponse.class, new QuiclyHttpUtils
                        .Callback<GetWebSendLinkResponse>() {
                    @Override
                    public void call(boolean success, GetWebSendLinkResponse result, String
                            jsonStr) {
                        // A failed call, a null body or an empty URL all hide the link row, so it
                        // only shows with a usable URL.
                        if (success && (result != null)) {
                            if (result.getData() != null && !TextUtils.isEmpty(result.getData()
                                    .getUrl())) {
                                webLinkUrl = result.getData().getUrl();
                                String s1 = "您也可以在电脑端发布 " + webLinkUrl + " 复制链接";
                                SpannableString str = new SpannableString(s1);
                                // The span runs from the index of the trailing copy phrase to the
                                // end of the text, so only that phrase is clickable and triggers
                                // the listener.
                                str.setSpan(new MyClickText(QuestionSetActivity.this,
                                                listener), s1.indexOf("复制链接"), str.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_web_send_link.setText(str);
                                // Clickable spans receive touches only with a link movement method
                                // set on the TextView.
                                tv_web_send_link.setMovementMethod(LinkMovementMethod
                                        .getInstance());
                                // Transparent highlight stops the pressed span from being tinted.
                                tv_web_send_link.setHighlightColor(Color.TRANSPARENT);
                                tv_web_send_link.setVisibility(View.VISIBLE);
                            } else {
                                tv_web_send_link.setVisibility(View.GONE);
                            }
                        } else {
                            tv_web_send_link.setVisibility(View.GONE);
                        }
                    }
                });
    }

    TextClickListener listener = new TextClickListener() {
        @Override
        public void onClick() {
            copyToClipboard(webLinkUrl);
        }
    };

    /**
     * Puts the text on the system clipboard as plain text and confirms with a toast.
     */
    public void copyToClipboard(String smsBody) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context
                .CLIPBOARD_SERVICE);
        cm.setText(smsBody);
        ToastUtil.showToast(this, "已复制链接");
    }

    private void initView() {
        integral_edit = (ClearEditText) getViewById(R.id.integral_edit);
        tv_integral = (TextView) getViewById(R.id.tv_integral);
        ll_publisher_lay = (LinearLayout) getViewById(R.id.ll_publisher_lay);
        tv_publisher = (TextView) getViewById(R.id.tv_publisher);
        tv_web_send_link = (TextView) getViewById(R.id.tv_web_send_link);
        tv_publisher.setText("我个人");
        // On type 2 the publisher row stays hidden and gets no click listener, so publisherId
        // stays null.
        if (plateformType == 2) {//集团版发布者看不见
            ll_publisher_lay.setVisibility(View.GONE);
        } else {
            ll_publisher_lay.setOnClickListener(this);
        }
        answer_open = (CheckBox) getViewById(R.id.answer_open);
        answer_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (plateformType == 2) {
                    }
                } else {
                    if (plateformType == 2) {
                    }
                }
            }
        });
        txt_desp = (TextView) getViewById(R.id.txt_desp);
        // Called once with inPersonalName still true, so txt_desp starts hidden.
        setTxtDesp();
        select_column_lay = (LinearLayout) getViewById(R.id.select_column_lay);
        select_column_lay.setOnClickListener(this);
        selected_column_txt = (TextView) getViewById(R.id.selected_column_txt);

        btn_confirm = (Button) getViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        desp = (TextView) getViewById(R.id.desp);
        if (plateformType == 2) { // 集团版
            select_column_lay.setVisibility(View.GONE);
            // Column row starts hidden on type 2 and is shown only if the server reports the
            // column feature as enabled.
            loadColumData();
        } else {
            select_column_lay.setVisibility(View.VISIBLE);
            columnStatus = true;
        }


        String type = getIntent().getStringExtra("type");
        // "body" takes the target from a CreaterModel; "dept" takes it from a Group extra or from
        // plain deptId/deptName extras.
        if ("body".equals(type)) {
            mCreator = (CreaterModel) getIntent().getSerializableExtra("userModel");
            mAvater = mCreator.getHeadPicFileName();
            mName = mCreator.getName();
            mMemberTitle = mCreator.getTitle();
            mDeptment = mCreator.getDepartments();
            mMemberId = mCreator.getUserId();
        } else if ("dept".equals(type)) {
            // 科室
            if (getIntent().hasExtra("deptModel")) {
                Group deptData = (Group) getIntent().getSerializableExtra("deptModel");
                mAvater = deptData.getLogo();
                mName = deptData.getName();
                mMemberTitle = "";
                mDeptmentId = deptData.getId();
            } else {
                mDeptmentId = getIntent().getStringExtra("deptId");
                mName = getIntent().getStringExtra("deptName");
            }
        }

        // The title is formatted with the target's name and is also forwarded to the compose
        // screen.
        mTitle = getString(R.string.ask_to_member, mName);
        tv_title.setText(mTitle);

        minForAsk = PreferencesManager.getInstance(this).get("minForAsk", "10");
        integral_edit.setHint(getString(R.string.min_reward_str, minForAsk));


        String seeAnswer = PreferencesManager.getInstance(this).get("seeAnswer", "10");
        desp.setText(getString(R.string.ask_integral_desp, seeAnswer));

        // The dialog is shown before each request; each onSuccess branch and onFailure dismiss it.
        mDialog.show();
        request(GET_POINT_BALANCE);
        // 个人版本调用获取组织列表的接口
        if (plateformType == 1) {
            mDialog.show();
            request(FIND_GROUPS_JOINED);
        }

    }

    /**
     * Whether the returned draft holds a video; set in onActivityResult and passed back to the
     * compose screen.
     */
    private boolean video = false;

    private void setTxtDesp() {
        if (inPersonalName) {
            txt_desp.setVisibility(View.GONE);
        } else {
            txt_desp.setVisibility(View.VISIBLE);
        }
    }

    private void loadColumData() {
        showDilog();
        // Columns are looked up per circle, so the URL ends with plateformId.
        String findUserGroupUrl = MutualAction.getCommonURL("faq/v2/column/circle/" + plateformId);
        QuiclyHttpUtils.createMap()
                .get()
                .request(findUserGroupUrl, CircleColumnListResponse.class, new QuiclyHttpUtils
                        .Callback<CircleColumnListResponse>() {
                    @Override
                    public void call(boolean success, CircleColumnListResponse result, String
                            jsonStr) {
                        // The dialog is closed first, whatever the outcome; a failed call leaves
                        // columnStatus false on type 2.
                        dismissDialog();
                        if (success && (result != null)) {
                            if (result.isSuccess()) {
                                if (result.getData() != null) {
                                    // 栏目 状态
                                    columnStatus = result.getData().isStatus();
                                    // Server status both shows the column row and makes a column
                                    // required at confirm.
                                    select_column_lay.setVisibility(columnStatus ?
                                            View.VISIBLE : View.GONE);
                                }
                            } else {
                                ToastUtil.showToast(QuestionSetActivity.this, result.getResultMsg
                                        ());
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_confirm) {// 下一步
            if (plateformType == 2) {
                //集团版点击下一步
                MobclickUtil.onMobclick(this, "circleDetail_editButton_questions_next");
            } else {
                //个人版点击下一步
                MobclickUtil.onMobclick(this, "home_editButton_questions_next");
            }
            String count = integral_edit.getText().toString();
            // The chosen column is read from the label, so an empty label counts as no column.
            mSelectColumnName = selected_column_txt.getText().toString();
            // Checks run in order, and the first failure shows a toast and stops. For example,
            // with minForAsk "10", an amount of "5" is refused as too low. An amount of "20" with
            // a balance of 15 is refused as insufficient when posting personally.
            if (TextUtils.isEmpty(count)) {
                ToastUtil.showToast(this, "请输入学币");
                return;
            } else if (TextUtils.isEmpty(mSelectColumnName) && columnStatus) {
                ToastUtil.showToast(this, "请选择栏目");
                return;
            } else if (Integer.valueOf(count) < Integer.valueOf(minForAsk)) {
                ToastUtil.showToast(this, getString(R.string.less_reward_str, minForAsk));
                return;
            } else if (inPersonalName) {
                if (Integer.valueOf(count) > mIntegral) {
                    ToastUtil.showToast(this, "您的学币不足");
                    return;
                }
            }
            Intent intent = new Intent(QuestionSetActivity.this, SendArticleActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("title", mTitle);
            intent.putExtra("amount", count);
            intent.putExtra("publisherId", publisherId);
            intent.putExtra("needVerify", needVerify);
            intent.putExtra("plateformType", plateformType);
            intent.putExtra("plateformId", plateformId);
            // A member target sends userId, and any other type sends deptId.
            if ("body".equals(getIntent().getStringExtra("type"))) {
                intent.putExtra("userId", mMemberId);
            } else {
                intent.putExtra("deptId", mDeptmentId);
            }
            intent.putExtra("columnId", mSelectColumnId);
            // The open flag mirrors the checkbox state at click time.
            if (answer_open.isChecked()) {
                intent.putExtra("open", true);
            } else {
                intent.putExtra("open", false);
            }
            // Draft content and pictures are forwarded only if at least one of them is present.
            if (!TextUtils.isEmpty(mEditContent) || mPicList.size() > 0) {
                intent.putExtra("content", mEditContent);
                intent.putExtra("picList", mPicList);
            }
            intent.putExtra("video", video);
            startActivityForResult(intent, INTENT_REQUEST);
        } else if (id == R.id.select_column_lay) {// 选择标签
            Intent intent = new Intent(this, SelectColumnActivity.class);
            intent.putExtra("columnId", mSelectColumnId);
            intent.putExtra("plateformId", plateformId);
            intent.putExtra("plateformType", plateformType);
            startActivityForResult(intent, SELECT_COLUMN_REQUEST);
        } else if (id == R.id.ll_publisher_lay) {
            //发布人
            Intent intent = new Intent(this, PublisherSelectActivity.class);
            // Group list is attached only when non-empty; the current label tells the picker what
            // is selected.
            if (groupList != null && groupList.size() > 0) {
                intent.putExtra("info", (Serializable) groupList);
            }
            intent.putExtra("inPersonalName", inPersonalName);
            intent.putExtra("isSingleCheck", true);
            intent.putExtra("content", tv_publisher.getText().toString());
            startActivityForResult(intent, SELECT_PUBLISHER_REQUEST);
        }
    }

    private void setView() {
        // Shows the publisher row only when the joined-group list is non-empty.
        if (groupList.size() > 0) {
            ll_publisher_lay.setVisibility(View.VISIBLE);
        } else {
            ll_publisher_lay.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps groups whose role string contains "1" or "2" and puts type-2 groups first. For
     * example, A (type 1, role "1") and B (type 2, role "2") give [B, A], while a null role drops
     * the group.
     */
    private List<Group> filterGroupsByRole(List<Group> groups) {
        List<Group> filteredGroups = new ArrayList<>();
        for (Group group : groups) {
            if (group.getRole() != null && (group.getRole().contains("1") || group.getRole()
                    .contains("2"))) {
                if (group.getType() == 2) {
                    filteredGroups.add(0, group);
                } else {
                    filteredGroups.add(group);
                }
            }
        }
        return filteredGroups;
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case FIND_GROUPS_JOINED: // 获取已加入的群组
                return mAction.getGroupList();
            case GET_POINT_BALANCE:
                return mAction.getPointBalance();
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case GET_POINT_BALANCE:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BalanceResponse res = (BalanceResponse) result;
                    if (res.isSuccess()) {
                        // Stores the balance and refreshes the label; this is the value the
                        // confirm check compares against.
                        mIntegral = res.getData().getBalance();
                        setIntegralTextView();
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
            case FIND_GROUPS_JOINED:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    GroupsData res = (GroupsData) result;
                    if (res.isSuccess()) {
                        // Keeps the joined groups for the publisher picker and toggles the
                        // publisher row.
                        groupList = res.getData();
                        setView();
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
        }
    }

    /**
     * Balance label is visible only for personal posts, since group posts are not checked against
     * it.
     */
    private void setIntegralTextView() {
        if (inPersonalName) {
            tv_integral.setText(getString(R.string.available_integral, mIntegral + ""));
            tv_integral.setVisibility(View.VISIBLE);
        } else {
            tv_integral.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failed request closes the loading dialog so the screen is not left blocked.
        super.onFailure(requestCode, state, result);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public static final int URL_FIND_USERGROUP = 9002;
    /**
     * Request code for the joined-group list, requested only on the personal platform.
     */
    public static final int FIND_GROUPS_JOINED = 9009;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_COLUMN_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The column id is forwarded as columnId, and the name fills the label that
                    // the confirm check reads.
                    mSelectColumnId = data.getStringExtra("id");
                    mSelectColumnName = data.getStringExtra("name");
                    selected_column_txt.setText(mSelectColumnName);
                }
                break;
            case SELECT_PUBLISHER_REQUEST:
                //发布者
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the full list with selection flags, which
                    // filterPublisherSelected scans.
                    groupList = (List<Group>) data.getSerializableExtra("data");
                    filterPublisherSelected();
                    // No selected group means posting as oneself, which restores the personal
                    // label and balance display.
                    if (TextUtils.isEmpty(publisherId)) {
                        // 我个人
                        inPersonalName = true;
                        publisherName = "我个人";
                    } else {
                        inPersonalName = false;
                    }
                    setIntegralTextView();
                    tv_publisher.setText(TextUtils.isEmpty(publisherName) ? "" : publisherName);
                    setTxtDesp();
                }
                break;
            // 发送文章页面回来
            case INTENT_REQUEST:
                // Result code 4 keeps the draft for reuse; RESULT_OK means the question was sent,
                // so this screen closes too.
                if (resultCode == QuestionSetActivity.INTENT_SEND_RESULTCODE) {
                    mEditContent = data.getStringExtra("content");
                    mPicList = data.getStringArrayListExtra("picList");
                    video = data.getBooleanExtra("video", false);
                } else if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null or empty list returns before the reset, so earlier publisher values stay. Otherwise
     * values are cleared and the first selected group wins.
     */
    private void filterPublisherSelected() {
        if (groupList == null) {
            return;
        } else if (groupList.size() == 0) {
            return;
        }
        publisherId = "";
        publisherName = "";
        needVerify = false;
        for (Group selectable : groupList) {
            if (selectable.isSelect()) {
                //选定后直接结束
                publisherId = selectable.getId();
                publisherName = selectable.getName();
                if (selectable.getType() == 2) {
                }
                // A role containing "1" or "2" posts without review, and any other role sets
                // needVerify.
                if (selectable.getRole() != null && (selectable.getRole().contains("1") ||
                        selectable.getRole().contains("2"))) {
                    //群主创建提问，不用审核
                    needVerify = false;
                } else {
                    needVerify = true;
                }
                // Only the first selected group is used, and any later selections are ignored.
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    //消息事件
    public void onEventMainThread(QaEvent event) {
        // A TYPE_FINISH event closes the screen; other event types are ignored.
        switch (event.getWhat()) {
            case QaEvent.TYPE_FINISH:
                //关闭当前页面
                finish();
                break;
        }
    }
}
