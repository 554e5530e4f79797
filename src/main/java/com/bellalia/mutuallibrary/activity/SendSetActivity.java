/*
 * Collects the options for a new post (column, publishing identity, paid price, original or
 * reprint) and opens one of three next-step screens. initView reads the launch extras and picks a
 * mode. Platform mode (type 1) always shows the column row and fetches joined groups for the
 * identity row. Circle mode (type 2) shows the column row only if the circle reports columns.
 * Picker and next-step screens report back through onActivityResult, which stores the chosen
 * column and identity and keeps the returned draft text, pictures and video flag so they are
 * resent on the next continue. The screen closes when a next-step screen returns RESULT_OK or a
 * QaEvent of type TYPE_FINISH is posted on the EventBus.
 */
package com.bellalia.mutuallibrary.activity;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.MobclickUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.CircleColumnListResponse;
import com.bellalia.mutuallibrary.model.GetWebSendLinkResponse;
import com.bellalia.mutuallibrary.model.Group;
import com.bellalia.mutuallibrary.model.GroupsData;
import com.bellalia.mutuallibrary.model.QaEvent;
import com.bellalia.mutuallibrary.views.MyClickText;
import com.bellalia.mutuallibrary.views.TextClickListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SendSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row and box for the original-or-reprint choice; each click on a row or box checks one box
     * and clears the other.
     */
    private View layout_original;
    private View layout_reprint;
    private CheckBox cb_original;
    private CheckBox cb_reprint;

    /**
     * 本人或群组ID
     */
    private String publisherId;

    /**
     * 本人或群组Name
     */
    private String publisherName;

    /**
     * Request codes for the column and identity pickers, matched in onActivityResult.
     */
    public final static int SELECT_COLUMN_REQUEST = 1;
    public final static int SELECT_PUBLISHER_REQUEST = 2;

    /**
     * INTENT_REQUEST launches every next-step screen; the send and pay codes are result codes
     * those screens return with a draft to keep, while RESULT_OK closes this screen.
     */
    public final static int INTENT_REQUEST = 3;
    public final static int INTENT_SEND_RESULTCODE = 4;
    public final static int INTENT_PAY_RESULTCODE = 5;
    public final static int INTENT_FINISH_RESULTCODE = 6;

    private Button btn_confirm;
    private LinearLayout ll_column_lay;
    private LinearLayout ll_integral_lay;
    private LinearLayout ll_publisher_lay;
    private TextView tv_publisher;
    private TextView tv_column;

    /**
     * Empty until a column is picked, and sent as columnId on every route even when still empty.
     */
    private String mSelectColumnId = "";
    private String mSelectColumnName = "";

    private CheckBox isRechargeable;
    private ClearEditText set_integral;

    /**
     * Draft state carried between this screen and the next-step screens; onActivityResult replaces
     * the list with the one returned.
     */
    private ArrayList<String> mPicList = new ArrayList<String>();

    private String mEditContent = "";
    private String mGuidContent = "";

    private boolean video = false;
    /**
     * True while posting as oneself; passed to the identity picker and recomputed from its result.
     */
    private boolean inPersonalName = true;

    /**
     * 1.平台
     * 2.圈子
     */
    private int plateformType;
    /**
     * Replaced in initView by the launch extra, which is null when the extra is absent.
     */
    private String plateformId = "";
    private TextView tv_plateform_desc,tv_web_send_link;
    private List<Group> groupList;
    /**
     * Hidden while the post is paid, shown otherwise.
     */
    private View reprint_set_layout;
    /**
     * Whether a column must be chosen before continuing: true in platform mode, and in circle mode
     * taken from the server's status flag.
     */
    private boolean columnStatus = false;

    /**
     * Request code given to request(), and handled by the same code in doInBackground, onSuccess
     * and onFailure.
     */
    public static final int FIND_GROUPS_JOINED = 9009; // 查询群组
    /**
     * initView must run first because it reads plateformType from the intent, and only platform
     * mode (type 1) fetches joined groups. The register call here is paired with unregister in
     * onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_activity_sendset);
        initView();
        getWebLinkURL();
        if(plateformType == 1){
            initData();
        }
        EventBus.getDefault().register(this);
    }

    /**
     * 发布链接
     */
    private String webLinkUrl = "";
    /**
     * On success with a non-empty url, shows the desktop-posting address in a sentence whose
     * trailing 复制链接 label is a tappable span; a failed request or empty data hides the line.
     */
    private void getWebLinkURL(){
        String url = MutualAction.getCommonURL("faq/config/webLoginUrl");
        QuiclyHttpUtils.createMap()
                .get()
                .request(url, GetWebSendLinkResponse.class, new QuiclyHttpUtils.Callback<GetWebSendLinkResponse>() {
                    @Override
                    public void call(boolean isSuccess, GetWebSendLinkResponse response, String errString) {
                        if (isSuccess && response != null) {
                            if (response.getData() != null && !TextUtils.isEmpty(response.getData().getUrl())) {//如果data数据为空，则不显示
                                webLinkUrl = response.getData().getUrl();
                                // webLinkUrl is stored before the span is built, so the click
                                // listener copies the same address that is displayed.
                                String linkStr = "您也可以在电脑端发布 " + webLinkUrl + " 复制链接";
                                SpannableString spannableStringBuilder = new SpannableString(linkStr);
                                // The span starts at the index of 复制链接 and runs to the end,
                                // covering just those four characters because the sentence ends
                                // with them.
                                spannableStringBuilder.setSpan(new MyClickText(SendSetActivity.this, listener),
                                        linkStr.indexOf("复制链接"), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_web_send_link.setText(spannableStringBuilder);
                                // LinkMovementMethod is what lets the clickable span receive taps.
                                tv_web_send_link.setMovementMethod(LinkMovementMethod.getInstance());
                                tv_web_send_link.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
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

    /**
     * Copies whatever webLinkUrl holds at tap time; the span using this listener is only attached
     * after the url has been set.
     */
    TextClickListener listener = new TextClickListener() {
        @Override
        public void onClick() {
            copyToClipboard(webLinkUrl);
        }
    };
    private void initView() {
        tv_title.setText("发帖设置");
        btn_confirm = (Button) getViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        tv_column = (TextView) getViewById(R.id.tv_column);
        tv_publisher = (TextView) getViewById(R.id.tv_publisher);
        ll_integral_lay = (LinearLayout) getViewById(R.id.ll_integral_lay);
        ll_publisher_lay = (LinearLayout) getViewById(R.id.ll_publisher_lay);
        ll_publisher_lay.setOnClickListener(this);
        ll_column_lay = (LinearLayout) getViewById(R.id.ll_column_lay);
        ll_column_lay.setOnClickListener(this);
        reprint_set_layout = getViewById(R.id.reprint_set_layout);
        isRechargeable = (CheckBox)  getViewById(R.id.isRechargeable);
        isRechargeable.setOnClickListener(this);
        set_integral = (ClearEditText)  getViewById(R.id.set_integral);
        // Starts in personal identity with the identity row hidden; setView reveals the row only
        // when at least one eligible group comes back.
        tv_publisher.setText("我个人");
        ll_publisher_lay.setVisibility(View.GONE);

        tv_plateform_desc = (TextView) findViewById(R.id.tv_plateform_desc);
        tv_web_send_link = (TextView) findViewById(R.id.tv_web_send_link);

        cb_reprint = (CheckBox) findViewById(R.id.cb_reprint);
        cb_original = (CheckBox) findViewById(R.id.cb_original);
        layout_original = findViewById(R.id.layout_original);
        layout_reprint =  findViewById(R.id.layout_reprint);
        layout_original.setOnClickListener(this);
        layout_reprint.setOnClickListener(this);
        cb_reprint.setOnClickListener(this);
        cb_original.setOnClickListener(this);
        // A missing plateformType defaults to 1, platform mode.
        plateformType = getIntent().getIntExtra("plateformType", 1);
        plateformId = getIntent().getStringExtra("plateformId");
        // Circle mode hides the column row until loadColumData learns whether the circle has
        // columns; columnStatus stays false meanwhile, so continuing needs no column.
        if(plateformType == 2){
            tv_plateform_desc.setText("发布后仅本圈子可见");
            ll_column_lay.setVisibility(View.GONE);
            loadColumData();
        } else {
            tv_plateform_desc.setText("发布后平台可见");
            ll_column_lay.setVisibility(View.VISIBLE);
            columnStatus = true;
        }

    }

    /**
     * 判断该圈子下是否有栏目 (仅圈子发帖判断)
     */
    private void loadColumData() {
        // The dialog is dismissed in the callback whatever the outcome; a failed request leaves
        // the row hidden and columnStatus false.
        showDilog();
        String requestUrl = MutualAction.getCommonURL("faq/v2/column/circle/" + plateformId);
        QuiclyHttpUtils.createMap().get()
                .request(requestUrl, CircleColumnListResponse.class, new QuiclyHttpUtils.Callback<CircleColumnListResponse>() {
                    @Override
                    public void call(boolean isSuccess, CircleColumnListResponse response, String errString) {
                        dismissDialog();
                        if (isSuccess && response != null) {
                            if (response.isSuccess()) {
                                if (response.getData() != null) {
                                    // A true status makes the column row visible and makes a
                                    // column mandatory at submit.
                                    columnStatus = response.getData().isStatus();
                                    ll_column_lay.setVisibility(columnStatus ? View.VISIBLE : View.GONE);
                                }
                            } else {
                                ToastUtil.showToast(SendSetActivity.this, response.getResultMsg());
                            }
                        }
                    }
                });
    }

    public void copyToClipboard(String url) {
        // Uses the android.content ClipboardManager, whose setText places the url on the clipboard
        // as plain text.
        ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cbm.setText(url);
        ToastUtil.showToast(this, "已复制链接");
    }

    /**
     * 获取发帖人身份的网络数据(查询加入的所有群组)
     */
    private void initData() {
        // The dialog is closed by onSuccess or onFailure for this request code.
        mDialog.show();
        request(FIND_GROUPS_JOINED);
    }


    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        // Only FIND_GROUPS_JOINED is handled here; any other code falls through to the superclass.
        switch (requsetCode) {
            case FIND_GROUPS_JOINED:
                return mAction.getGroupList();
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

            switch (requestCode) {
                case FIND_GROUPS_JOINED:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // A null result leaves groupList and the identity row as they were.
                    if (result != null) {
                        GroupsData res = (GroupsData) result;
                        if (res.isSuccess()) {
                            // Replaces groupList with the filtered list, then setView toggles the
                            // identity row from its size.
                            groupList = filterGroupsByRole(res.getData());
                            setView();
                        } else {
                            ToastUtil.showToast(this, res.getResultMsg());
                        }
                    }

                    break;
            }

    }

    /**
     * 显示当前有权限的群
     */
    private void setView() {
        // Example: one or more eligible groups show the row; zero hides it and the post stays
        // under 我个人.
        if(groupList.size() > 0){
            ll_publisher_lay.setVisibility(View.VISIBLE);
        } else {
            ll_publisher_lay.setVisibility(View.GONE);
        }
    }


    /**
     * 请求权限两种，转载权限要靠前
     */
    private List<Group> filterGroupsByRole(List<Group> data) {
        // Keeps groups whose role contains "1" or "2" and puts type-2 groups first. Example:
        // A(role "1", type 1), B(role "2", type 2), C(role "3"), D(role "12", type 2) give [D, B,
        // A]. C is dropped, and D lands ahead of B because each type-2 match is inserted at index
        // 0, reversing their order.
        List<Group> flags = new ArrayList<>();
        for (Group bean : data) {
            // contains is a substring test, so a role such as "12" passes; a null role is skipped.
            if (bean.getRole() != null && (bean.getRole().contains("1") || bean.getRole().contains("2"))) {
                if (bean.getType() == 2) {
                    flags.add(0, bean);
                } else {
                    flags.add(bean);
                }
            }
        }
        return flags;
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The superclass handles the failure first; this branch only closes the dialog, so the
        // identity row stays hidden.
        super.onFailure(requestCode, state, result);

            switch (requestCode) {
                case FIND_GROUPS_JOINED:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }

    }

    /**
     * Submit checks run in order: a column when columnStatus is true, then an identity in platform
     * mode, then one of three routes. Example: unpaid with reprint checked opens the reprint
     * screen; paid with price "0" stops on the minimum-1 toast; anything else opens the free
     * screen with amount "0".
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            if(plateformType == 2){
                MobclickUtil.onMobclick(this, "circleDetail_editButton_posted_next");
            } else {
                MobclickUtil.onMobclick(this, "home_editButton_posted_next");
            }
            // tv_column stays empty until a column is picked, because only onActivityResult sets
            // its text.
            if (columnStatus && TextUtils.isEmpty(tv_column.getText().toString())) {
                ToastUtil.showToast(this, "请选择栏目");
            } else if (plateformType == 1 && TextUtils.isEmpty(tv_publisher.getText())) {
                ToastUtil.showToast(this, "请选择身份");
            } else if(!isRechargeable.isChecked()&&cb_reprint.isChecked()){
                String integral_txt = set_integral.getText().toString();
                if (isRechargeable.isChecked()) {
                    if (TextUtils.isEmpty(integral_txt)) {
                        ToastUtil.showToast(this, "请输入付费价格");
                        return;
                    }
                    if (Integer.valueOf(integral_txt) < 1) {
                        ToastUtil.showToast(this,  getString(R.string.min_reward_str,  "1"));
                        return;
                    }
                }
                // 下一步，发送页
                Intent intent = new Intent(SendSetActivity.this, SendReprintArticleActivity.class);
                intent.putExtra("columnId", mSelectColumnId);
                intent.putExtra("amount", integral_txt);
                intent.putExtra("open", true); // 是否公开
                intent.putExtra("type", 1);
                intent.putExtra("plateformId", plateformId);
                intent.putExtra("plateformType", plateformType);
                // On the first pass the draft is empty, so no content or pictures are sent; once a
                // next-step screen hands its draft back, it is resent here.
                if (!TextUtils.isEmpty(mEditContent) || mPicList.size() > 0) {
                    intent.putExtra("content", mEditContent);
                    intent.putExtra("picList", mPicList);
                }
                intent.putExtra("publisherId", publisherId);
                intent.putExtra("video", video);
                startActivityForResult(intent, INTENT_REQUEST);
            }
            else if (isRechargeable.isChecked()) {
                // Empty text or a parsed value below 1 stops here with a toast, before any screen
                // opens.
                String integral_txt = set_integral.getText().toString();
                if (TextUtils.isEmpty(integral_txt)) {
                    ToastUtil.showToast(this, "请输入付费价格");
                    return;
                }
                if (Integer.valueOf(integral_txt) < 1) {
                    ToastUtil.showToast(this,  getString(R.string.min_reward_str,  "1"));
                    return;
                }
                // 付费文章
                Intent intent = new Intent(SendSetActivity.this, PayArticleActivity.class);
                intent.putExtra("columnId", mSelectColumnId);
                intent.putExtra("amount", integral_txt);
                intent.putExtra("open", true); // 是否公开
                intent.putExtra("type", 1);
                intent.putExtra("plateformId", plateformId);
                intent.putExtra("plateformType", plateformType);
                // Only the paid route forwards the guide text. It does not forward the video flag.
                if (!TextUtils.isEmpty(mEditContent) || !TextUtils.isEmpty(mGuidContent)
                        || mPicList.size() > 0) {
                    intent.putExtra("content", mEditContent);
                    intent.putExtra("guid_content", mGuidContent);
                    intent.putExtra("picList", mPicList);
                }
                intent.putExtra("publisherId", publisherId);
                startActivityForResult(intent, INTENT_REQUEST);
            } else {
                // Free route: amount is fixed to "0".
                Intent intent = new Intent(SendSetActivity.this, SendArticleActivity.class);
                intent.putExtra("columnId", mSelectColumnId);
                intent.putExtra("amount", "0");
                intent.putExtra("open", true); // 是否公开
                intent.putExtra("type", 1);
                intent.putExtra("plateformId", plateformId);
                intent.putExtra("plateformType", plateformType);
                if (!TextUtils.isEmpty(mEditContent) || mPicList.size() > 0) {
                    intent.putExtra("content", mEditContent);
                    intent.putExtra("picList", mPicList);
                }
                intent.putExtra("publisherId", publisherId);
                intent.putExtra("video", video);
                startActivityForResult(intent, INTENT_REQUEST);
            }
        } else if (id == R.id.ll_column_lay) {
            // 帖子栏目
            Intent intent = new Intent(SendSetActivity.this, SelectColumnActivity.class);
            intent.putExtra("columnId", mSelectColumnId);
            intent.putExtra("plateformId", plateformId);
            intent.putExtra("plateformType", plateformType);
            startActivityForResult(intent, SELECT_COLUMN_REQUEST);
        } else if (id == R.id.ll_publisher_lay) {
            //发布身份
            Intent intent = new Intent(SendSetActivity.this, PublisherSelectActivity.class);
            // The group list is attached only when non-empty; the picker's answer comes back as a
            // list under "data" in onActivityResult.
            if(groupList != null && groupList.size()>0){
                intent.putExtra("info",(Serializable) groupList);
            }
            intent.putExtra("inPersonalName", inPersonalName);
            intent.putExtra("isSingleCheck",true);
            intent.putExtra("content", tv_publisher.getText().toString());
            startActivityForResult(intent, SELECT_PUBLISHER_REQUEST);
        } else if (id == R.id.isRechargeable) {
            // The click has already toggled the box, so isChecked is the new state: paid shows the
            // price field and hides the reprint settings, unpaid does the reverse.
            if (isRechargeable.isChecked()) {
                ll_integral_lay.setVisibility(View.VISIBLE);
                reprint_set_layout.setVisibility(View.GONE);
                if(plateformType == 2){
                }
            } else {
                ll_integral_lay.setVisibility(View.GONE);
                reprint_set_layout.setVisibility(View.VISIBLE);
                if(plateformType == 2){
                }
            }
        } else if (id == R.id.layout_original || id == R.id.cb_original) {
            // A click on the box toggles it before this runs, so forcing true keeps a tapped,
            // already-checked box checked instead of leaving both off.
            cb_original.setChecked(true);
            cb_reprint.setChecked(false);
        } else if (id == R.id.layout_reprint || id == R.id.cb_reprint) {
            cb_original.setChecked(false);
            cb_reprint.setChecked(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Data is read only for RESULT_OK or the custom result codes; other results, such as a
        // cancel, leave the stored choices untouched.
        switch (requestCode) {
            case SELECT_COLUMN_REQUEST:
                if (resultCode == RESULT_OK) {
                    // 返回的栏目信息
                    mSelectColumnId = data.getStringExtra("id");
                    mSelectColumnName = data.getStringExtra("name");
                    tv_column.setText(mSelectColumnName);
                }
                break;
            case SELECT_PUBLISHER_REQUEST:
                if (resultCode == RESULT_OK) {
                       // The returned list replaces groupList, so the next picker launch carries
                       // the new selection flags.
                       groupList = (List<Group>) data.getSerializableExtra("data");
                    filterPublisherSelected();
                    // An empty publisherId means no group was selected, so the name falls back to
                    // 我个人.
                    if(TextUtils.isEmpty(publisherId)){
                        inPersonalName = true;
                        publisherName = "我个人";
                    } else {
                        inPersonalName = false;
                    }
                    //发布身份名称
                    tv_publisher.setText(TextUtils.isEmpty(publisherName) ? "" : publisherName);

                }
                break;
            case INTENT_REQUEST:
                // The send and pay result codes hand back the draft so the next continue resends
                // it; only the pay code brings guide text.
                if (resultCode == INTENT_SEND_RESULTCODE) {
                    mEditContent = data.getStringExtra("content");
                    mPicList = data.getStringArrayListExtra("picList");
                    video = data.getBooleanExtra("video", false);
                } else if (resultCode == INTENT_PAY_RESULTCODE) {
                    mEditContent = data.getStringExtra("content");
                    // The pay screen returns this under "guid_content", the key it is sent under.
                    mGuidContent = data.getStringExtra("guid_content");
                    mPicList = data.getStringArrayListExtra("picList");
                    video = data.getBooleanExtra("video", false);
                } else if (resultCode == RESULT_OK) {
                    // RESULT_OK from a next-step screen closes this screen as well.
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 过滤已选择的数据
     */
    private void filterPublisherSelected(){
        // A null or empty list returns early and keeps the previous publisherId and publisherName.
        if(groupList == null || groupList.size() == 0){
            return;
        }
        // Otherwise both are reset and the first selected group wins. Example: [G1 unselected, G2
        // selected, G3 selected] picks G2, while none selected leaves both empty.
        publisherId = "";
        publisherName = "";
        for(Group group : groupList){
            if(group.isSelect()){
                publisherId = group.getId();
                publisherName = group.getName();
                if(group.getType() == 2){
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the register call in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    // 收到 88002 事件时关闭页面
    public void onEventMainThread(QaEvent qaEvent) {
        // EventBus calls onEventMainThread on the main thread; any event type other than
        // TYPE_FINISH is ignored.
        if (qaEvent.getWhat() == QaEvent.TYPE_FINISH) {
            finish();
        }
    }
}
