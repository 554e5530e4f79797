/*
 * Collects the settings for a reward question (reward amount, column, invite range and publishing
 * identity), checks them and passes them to SendArticleActivity as intent extras. onCreate reads
 * the platform type and id. initView then requests the balance and, for platform type 1, the
 * managed groups through the base class's request, doInBackground and onSuccess cycle. The column
 * switch for type 2 and the web publishing link arrive instead through QuiclyHttpUtils callbacks.
 * Each picker screen answers in onActivityResult, which rewrites the shared groups list and the
 * fields derived from it that the confirm button later reads. An EventBus finish event closes the
 * screen; registration is made in onCreate and removed in onDestroy.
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
import java.util.Iterator;
import java.util.List;

public class RewardSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code handled in doInBackground and onSuccess; it must differ from
     * FIND_GROUPS_UNDER_MENAGEMENT, since both go through the same switch.
     */
    private final int GET_BALANCE = 6004;//获取余额

    private android.content.Context mContext;
    private ClearEditText integral_edit;
    private TextView tv_integral;
    private TextView tv_publisher;
    private LinearLayout select_column_lay;
    private TextView selected_column_txt;
    private LinearLayout visible_lay;
    private TextView visible_range_txt;
    private Button btn_confirm;
    /**
     * Stays empty until the column picker returns RESULT_OK; it is passed both back to the picker
     * and on to the compose screen.
     */
    private String mSelectColumnId = "";
    private String mSelectColumnName = "";
    private TextView tv_web_send_link;

    //发文（内容，视频）
    private ArrayList<String> mPicList = new ArrayList<String>();
    /**
     * This flag, mEditContent and mPicList are only filled when the compose screen comes back with
     * result code 4, so a draft survives a return to this screen.
     */
    private boolean video = false;
    private String mEditContent = "";

    /**
     * Read from the "minForReward" preference and possibly empty; when empty, the confirm check
     * falls back to a floor of 1.
     */
    private String mMinReward = "";
    /**
     * Sent as "all" to the compose screen; filterVisiableScope sets it to true when no group is
     * range-selected, else false.
     */
    private boolean isAllVisiable = true;
    private TextView txt_desp;
    private TextView visiable_desc;
    /**
     * Shared by the publisher picker and the invite-range picker; each picker's result replaces
     * the whole list, so both read the flags the other last returned.
     */
    List<Group> groups;
    private LinearLayout ll_publisher_lay;
    /**
     * True while publishing personally; it drives the balance check, the available-balance label
     * and the txt_desp visibility.
     */
    private boolean inPersonalName=true;
    private String visiableGroupsName = "";
    private String publisherName;
    /**
     * Comes from the intent and defaults to 1; type 2 hides the publisher row, loads the column
     * switch from the server and sets the in-circle hint, and only type 1 loads groups and checks
     * the invite range.
     */
    private int plateformType;
    private String plateformId;
    private List<String> visiableGroupIds;
    /**
     * Set only by filterPublisherSelected and forwarded to the compose screen.
     */
    private boolean needVerify;
    private String publisherId;
    public static final int SELECT_COLUMN_REQUEST = 1001;
    public static final int SELECT_VISIBLE_REQUEST = 1002;
    public static final int INTENT_REQUEST = 1003;
    public static final int SELECT_PUBLISHER_REQUEST = 2;
    public static final int FIND_GROUPS_UNDER_MENAGEMENT = 9009;//所管理的科室/圈子
    /**
     * Balance from the server, also cached under the "balance" preference that the confirm check
     * reads.
     */
    private int mIntegral;
    private String webLinkUrl="";
    TextClickListener listener = new TextClickListener() {
        @Override
        public void onClick() {
            copyToClipboard(webLinkUrl);
        }
    };
    /**
     * Whether a column must be chosen before moving on: set to true in initView for types other
     * than 2, and taken from the server for type 2, where it stays false if that call fails.
     */
    private boolean columnStatus =false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_reward_set);
        mContext = this;
        plateformType = getIntent().getIntExtra("plateformType", 1);
        plateformId = getIntent().getStringExtra("plateformId");
        initView();
        // The link request runs independently of the dialog-guarded requests started in initView.
        getWebLinkURL();
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches the web publishing URL and shows it as "...URL 复制链接", with a clickable span from the
     * first "复制链接" to the end of the text that copies webLinkUrl. Any failure, null response or
     * empty URL hides the view instead.
     */
    private void getWebLinkURL() {
        String url = MutualAction.getCommonURL("faq/config/webLoginUrl");
        QuiclyHttpUtils.createMap()
                .get()
                .request(url, GetWebSendLinkResponse.class, new QuiclyHttpUtils.Callback<GetWebSendLinkResponse>() {
                    @Override
                    public void call(boolean isSuccessful, GetWebSendLinkResponse response, String errorMessage) {
                        if (isSuccessful && response != null) {
                            if (response.getData() != null && !TextUtils.isEmpty(response.getData().getUrl())) {
                                webLinkUrl = response.getData().getUrl();
                                String copyText = "您也可以在电脑端发布 " + webLinkUrl + " 复制链接";
                                SpannableString link = new SpannableString(copyText);
                                link.setSpan(new MyClickText(RewardSetActivity.this, listener),
                                        copyText.indexOf("复制链接"), link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_web_send_link.setText(link);
                                tv_web_send_link.setMovementMethod(LinkMovementMethod.getInstance());
                                // Stops LinkMovementMethod from painting a highlight behind the
                                // tapped span.
                                tv_web_send_link.setHighlightColor(Color.TRANSPARENT);
                                tv_web_send_link.setVisibility(View.VISIBLE);
                            }else {
                                tv_web_send_link.setVisibility(View.GONE);
                            }
                        }else {
                            tv_web_send_link.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Puts the URL on the system clipboard through the text-only setText call, then confirms with
     * a toast.
     */
    public void copyToClipboard(String  url){
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板
        cm.setText(url);
        ToastUtil.showToast(this,"已复制链接");
    }

    private void initView() {
        tv_title.setText("悬赏提问");
        integral_edit = (ClearEditText) getViewById(R.id.integral_edit);
        // The hint is formatted with the stored minimum, which may be an empty string.
        mMinReward = PreferencesManager.getInstance(this).get("minForReward");
        integral_edit.setHint(getString(R.string.min_reward_str,mMinReward));
        tv_integral = (TextView) getViewById(R.id.tv_integral);

        ll_publisher_lay = (LinearLayout) getViewById(R.id.ll_publisher_lay);
        ll_publisher_lay.setOnClickListener(this);
        // The publisher row stays hidden until the group list loads non-empty in onSuccess.
        ll_publisher_lay.setVisibility(View.GONE);
        tv_publisher = (TextView)getViewById(R.id.tv_publisher);
        if(plateformType ==2){
            ll_publisher_lay.setVisibility(View.GONE);
        }else{
            ll_publisher_lay.setOnClickListener(this);
        }
        txt_desp = (TextView)getViewById(R.id.txt_desp);
        setTxtDesp();

        select_column_lay = (LinearLayout)getViewById(R.id.select_column_lay);
        select_column_lay.setOnClickListener(this);
        selected_column_txt = (TextView)getViewById(R.id.selected_column_txt);
        // Type 2 hides the column row until the server says columns are on; any other type always
        // shows it and requires a choice.
        if(plateformType ==2){
            select_column_lay.setVisibility(View.GONE);
            loadColumData();
        }else{
            select_column_lay.setVisibility(View.VISIBLE);
            columnStatus =true;//默认显示
        }
        visible_lay = (LinearLayout)getViewById(R.id.visible_lay);
        visible_lay.setOnClickListener(this);
        // Hidden until onSuccess finds managed groups.
        visible_lay.setVisibility(View.GONE);

        visible_range_txt = (TextView)getViewById(R.id.visible_range_txt);
        tv_web_send_link = (TextView)getViewById(R.id.tv_web_send_link);


        btn_confirm = (Button)getViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        visiable_desc = (TextView)getViewById(R.id.visiable_desc);
        if(plateformType ==2){
            visiable_desc.setText("发布后仅圈子内用户可参与回答");
        }
        visiable_desc.setVisibility(View.VISIBLE);
        // Defaults to all-platform text, so the invite-range check on confirm passes without
        // opening the picker.
        visible_range_txt.setText("全平台");

        // Dismissed by onSuccess or onFailure of whichever request answers.
        mDialog.show();
        // Only type 1 asks for managed groups; the balance is requested for every type.
        if(plateformType == 1){
            request(FIND_GROUPS_UNDER_MENAGEMENT);
        }

        request(GET_BALANCE);
    }

    /**
     * Asks whether the circle in plateformId has columns enabled and shows the column row to
     * match. A failed response only shows its message, leaving columnStatus false.
     */
    private void loadColumData() {
        showDilog();
        String url = MutualAction.getCommonURL("faq/v2/column/circle/"+plateformId);
        QuiclyHttpUtils.createMap()
                .get()
                .request(url, CircleColumnListResponse.class, new QuiclyHttpUtils.Callback<CircleColumnListResponse>() {
            @Override
            public void call(boolean isSuccessful, CircleColumnListResponse response, String errorMessage) {
                dismissDialog();
                if(isSuccessful &&response !=null){
                    if(response.isSuccess()){
                        if(response.getData()!=null){
                            columnStatus = response.getData().isStatus();
                            select_column_lay.setVisibility(columnStatus?View.VISIBLE:View.GONE);
                        }
                    }else{
                        ToastUtil.showToast(RewardSetActivity.this,response.getResultMsg());
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Each branch opens a picker with a distinct request code that onActivityResult matches.
        if (i == R.id.select_column_lay) {
            Intent intent = new Intent(this, SelectColumnActivity.class);
            intent.putExtra("columnId", mSelectColumnId);
            intent.putExtra("plateformId",plateformId);
            intent.putExtra("plateformType",plateformType);
            startActivityForResult(intent, SELECT_COLUMN_REQUEST);

        } else if (i == R.id.visible_lay) {
            Intent intent = new Intent(this, PublisherSelectActivity.class);
            if(groups !=null){
                intent.putExtra("info", (Serializable) groups);
            }
            intent.putExtra("topTitle", "邀请范围");
            // The range picker receives the current all-visible flag and works in multi-select
            // mode; the publisher picker below works in single-select mode.
            intent.putExtra("isAllVisiable", isAllVisiable);
            intent.putExtra("isSingleCheck",false);//多选
            startActivityForResult(intent, SELECT_VISIBLE_REQUEST);

        } else if (i == R.id.ll_publisher_lay) {
            Intent intent = new Intent(this, PublisherSelectActivity.class);
            if(groups!=null && groups.size()>0){
                intent.putExtra("info", (Serializable) groups);
            }
            intent.putExtra("topTitle", "发布身份");
            intent.putExtra("inPersonalName", inPersonalName);
            intent.putExtra("isSingleCheck",true);//单选
            startActivityForResult(intent, SELECT_PUBLISHER_REQUEST);

        } else if ((i == R.id.btn_confirm)) {//下一步

            // 一级设置 - 设置悬赏提问 点击【下一步】
            if(plateformType ==2){
                MobclickUtil.onMobclick(mContext, "circleDetail_editButton_reward_next");
            }else{
                MobclickUtil.onMobclick(mContext, "home_editButton_reward_next");
            }

            // Checks run in order and stop at the first failure: amount present, amount at or
            // above the minimum, column chosen when required, invite range present for type 1,
            // then balance. For example, with a minimum of "10", entering 5 shows the minimum
            // toast; with no stored minimum, 0 is rejected and 1 passes.
            String integral_txt = integral_edit.getText().toString();
            if(TextUtils.isEmpty(integral_txt)){
                ToastUtil.showToast(this,"请输入付费学币");
                return;
            }
            if(!TextUtils.isEmpty(mMinReward)){
                if(Integer.valueOf(integral_txt)<Integer.valueOf(mMinReward)){
                    ToastUtil.showToast(this,getString(R.string.min_reward_str,mMinReward));
                    return;
                }

            }else{
                if(Integer.valueOf(integral_txt)<1){
                    ToastUtil.showToast(this,getString(R.string.min_reward_str,mMinReward));
                    return;
                }
            }

            String column_txt = selected_column_txt.getText().toString();
            // The column text is only filled from the picker's result, so an empty label means no
            // column has been chosen.
            if(TextUtils.isEmpty(column_txt) && columnStatus==true){
                ToastUtil.showToast(this,"请选择栏目");
                return;
            }

            String visible_txt = visible_range_txt.getText().toString();
            if(TextUtils.isEmpty(visible_txt) &&plateformType == 1){
                ToastUtil.showToast(this,"请选择邀请回答范围");
                return;
            }

            //以个人名义发布时校验学币余额
            if(TextUtils.isEmpty(publisherId)){
                mIntegral = PreferencesManager.getInstance(this).get("balance", 0);
                if(inPersonalName &&Integer.valueOf(integral_txt)>mIntegral){
                    ToastUtil.showToast(this,"您的学币不足");
                    return;
                }
            }

            Intent intent = new Intent(this, SendArticleActivity.class);
            intent.putExtra("columnId", mSelectColumnId);
            intent.putExtra("amount", integral_txt);
            intent.putExtra("all",isAllVisiable);
            intent.putExtra("plateformType",plateformType);
            intent.putExtra("plateformId",plateformId);
            // Type 3 marks the compose request as a reward question.
            intent.putExtra("type",3);//悬赏
            intent.putExtra("publisherId",publisherId);
            intent.putExtra("needVerify",needVerify);
            intent.putExtra("visiableGroupIds", (Serializable) visiableGroupIds);

            //发文内容
            if (!TextUtils.isEmpty(mEditContent) || mPicList.size() > 0) {
                intent.putExtra("content", mEditContent);
                intent.putExtra("picList", mPicList);
            }
            intent.putExtra("video", video);
            // The compose screen can answer with result code 4 to hand back its draft.
            startActivityForResult(intent, INTENT_REQUEST);
        }
    }

    /**
     * Shows the available balance only while publishing personally, since the balance check only
     * applies then.
     */
    private void setIntegralTextView() {
        if(inPersonalName) {
            tv_integral.setText(getString(R.string.available_integral,mIntegral + ""));
            tv_integral.setVisibility(View.VISIBLE);
        }else{
            tv_integral.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case SELECT_COLUMN_REQUEST:
                if (resultCode == RESULT_OK) {
                    mSelectColumnId = data.getStringExtra("id");
                    mSelectColumnName = data.getStringExtra("name");
                    selected_column_txt.setText(mSelectColumnName);
                }
                break;
            case SELECT_VISIBLE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The returned list replaces groups, and filterVisiableScope then recomputes
                    // isAllVisiable, overriding the extra just read whenever the list is
                    // non-empty.
                    groups = (List<Group>) data.getSerializableExtra("data");
                    isAllVisiable = data.getBooleanExtra("isAllVisiable",false);
                    filterVisiableScope();
                    visible_range_txt.setText(TextUtils.isEmpty(visiableGroupsName)?"":visiableGroupsName);
                }
                break;
            case INTENT_REQUEST:
                // A custom code 4, not RESULT_OK, carries the draft back from the compose screen.
                if (resultCode == 4) {
                    mEditContent = data.getStringExtra("content");
                    mPicList = data.getStringArrayListExtra("picList");
                    mPicList = data.getStringArrayListExtra("picList");
                    video = data.getBooleanExtra("video",false);
                }
                break;
            case SELECT_PUBLISHER_REQUEST:
                if (resultCode == RESULT_OK) {
                    // When no group comes back selected, publisherId is left empty, which switches
                    // to personal publishing with the name "我个人".
                    groups = (List<Group>) data.getSerializableExtra("data");
                    filterPublisherSelected();
                    if(TextUtils.isEmpty(publisherId)){
                        inPersonalName = true;
                        publisherName = "我个人";
                    }else{
                        inPersonalName = false;
                    }

                    setIntegralTextView();
                    tv_publisher.setText(TextUtils.isEmpty(publisherName)?"":publisherName);
                    setTxtDesp();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The description is shown only when publishing as a group.
     */
    private void setTxtDesp() {
        if(inPersonalName){
            txt_desp.setVisibility(View.GONE);
        }else{
            txt_desp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the first group marked selected as the publisher. needVerify is false when its role
     * string contains "1" or "2" (a role of "1,3" gives false) and true otherwise, including a
     * null role. An empty or null list returns before the reset, leaving the earlier publisher in
     * place.
     */
    private void filterPublisherSelected() {
        if(groups==null || groups.size() ==0)return;
        publisherId ="";
        publisherName="";
        needVerify =false;
        for (Group group : groups) {
            if(group.isSelect()){
                publisherId = group.getId();
                publisherName = group.getName();
                if(group.getType() == 2){}

                if(group.getRole()!=null && (group.getRole().contains("1")||group.getRole().contains("2"))){
                    needVerify = false;
                }else{
                    needVerify = true;
                }
                break;
            }
        }
    }

    /**
     * Joins the names of range-selected groups with commas and cuts the trailing comma, so A and B
     * give "A,B" and ids [A, B]. With none selected it uses the all-platform text and an empty id
     * list. An empty or null list returns early and keeps the previous values.
     */
    private void filterVisiableScope() {
        if(groups==null || groups.size() ==0)return;
        StringBuffer groupNameBuffer = new StringBuffer();
        visiableGroupIds =new ArrayList<>();
        for (Group group : groups) {
            if(group.isRangSelected()){
                groupNameBuffer.append(group.getName());
                groupNameBuffer.append(",");
                visiableGroupIds.add(group.getId());
            }
        }
        if(groupNameBuffer.length()==0){
            visiableGroupsName ="全平台";
            isAllVisiable =true;
        }else{
            visiableGroupsName =groupNameBuffer.toString();
            if(visiableGroupsName.contains(",")){
                visiableGroupsName =visiableGroupsName.substring(0,visiableGroupsName.lastIndexOf(","));
            }
            isAllVisiable =false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread; a TYPE_FINISH event closes the screen.
     */
    public void onEventMainThread(QaEvent entity) {
        if (entity.getWhat() == QaEvent.TYPE_FINISH) {
            finish();
        }
    }
    /**
     * Maps each request code to its mAction call; any other code goes to the base class.
     */
    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case GET_BALANCE:
                return mAction.getPointBalance();
            case FIND_GROUPS_UNDER_MENAGEMENT:
                return mAction.getGroupList();
        }
        return super.doInBackground(requsetCode);
    }
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            // Stores and caches the balance, then dismisses the dialog even when the response is
            // null or unsuccessful.
            case GET_BALANCE:
                if(result!=null){
                    BalanceResponse res = (BalanceResponse) result;
                    if (res.isSuccess()) {
                        mIntegral = res.getData().getBalance();
                        PreferencesManager.getInstance(this).put("balance",mIntegral );
                        setIntegralTextView();
                    }
                }
                if (mDialog!= null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
            case FIND_GROUPS_UNDER_MENAGEMENT:
                if (mDialog!= null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    GroupsData res = (GroupsData) result;
                    if (res.isSuccess()) {
                        groups = res.getData();
                        // With managed groups present, the range and publisher rows appear; with
                        // none, they and both descriptions are hidden.
                        if(groups!=null && groups.size()>0){
                            visible_lay.setVisibility(View.VISIBLE);//邀请范围
                            visiable_desc.setVisibility(View.VISIBLE);//这一步选择邀请回答的范围
                            ll_publisher_lay.setVisibility(View.VISIBLE);//发布身份
                            setTxtDesp();
                        }else{
                            visible_lay.setVisibility(View.GONE);//邀请范围
                            visiable_desc.setVisibility(View.GONE);//这一步选择邀请回答的范围
                            ll_publisher_lay.setVisibility(View.GONE);//发布身份
                            txt_desp.setVisibility(View.GONE);
                        }
                    }else{
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
        }
    }

    /**
     * Closes the loading dialog for any failed request, after the base class's handling.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        if (mDialog!= null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
