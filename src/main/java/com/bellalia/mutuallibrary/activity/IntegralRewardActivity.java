/*
 * Lets the user tip points to a user or a department for a topic, either by picking a preset
 * amount from a grid or by typing one. onCreate closes the screen unless UIHelper.checkMoreAuth
 * passes; otherwise initView fills the preset grid and the recipient header, then fires the
 * balance and config-points requests. Each request code is mapped to a service call in
 * doInBackground, and its result is handled by the matching case in onSuccess. The grid click
 * handler, the text watcher and the confirm button share mCount and isSelect: picking a preset
 * clears the field, and typing clears the grid selection. A successful reward shows
 * SangPointDialog and, two seconds later, finishes with RESULT_OK.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.entity.Doctor;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.ImageLoaderHelper;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.ArticleRewardAdapter;
import com.bellalia.mutuallibrary.adapter.IntegralPackageAdapter;
import com.bellalia.mutuallibrary.model.BalanceResponse;
import com.bellalia.mutuallibrary.model.ConfigPointModel;
import com.bellalia.mutuallibrary.model.ConfigPointsResponse;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.DeptVo;
import com.bellalia.mutuallibrary.model.UserListResponse;
import com.bellalia.mutuallibrary.utils.PreferencesManager;
import com.bellalia.mutuallibrary.views.CircleImageView;
import com.bellalia.mutuallibrary.views.SangPointDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Arrays;
import java.util.List;

/*打赏学币*/
public class IntegralRewardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request codes passed to request() and switched on in both doInBackground and onSuccess, so
     * each value must stay unique within this class.
     */
    private final int GET_POINT_BALANCE = 9001;
    private final int GET_REWARD_RANK = 9005;
    private final int GET_REWARD_REWARD = 9006;
    private final int GET_CONFIG_POINTS = 9007;

    private LinearLayout reward_rank_lay;
    private TextView sang_count;
    private Button btn_confirm;
    private CircleImageView user_avater;
    private TextView user_name;
    private TextView user_title;
    private TextView tv_integral;

    private NoScrollerGridView rewardgridview;
    private ClearEditText integral_edit;
    private NoScrollerGridView integral_gridview;
    private IntegralPackageAdapter mAdapter;

    /**
     * Paging arguments for the reward rank request; onSuccess still shows at most six entries
     * whatever pageSize is.
     */
    private int pageNo = 0;
    private int pageSize = 6;

    private String mType, mTopicId;
    /**
     * Balance last reported by the server and shown in tv_integral; it stays zero until the
     * balance response succeeds.
     */
    private int mIntegral = 0;

    /**
     * True when the current amount came from the preset grid rather than the edit field; the
     * watcher uses it to decide whether an empty field should disable confirm.
     */
    private boolean isSelect;
    /**
     * Amount sent with the reward request, kept as text; it is empty until a grid item is picked
     * or digits are typed.
     */
    private String mCount = "";
    private CreaterModel mCreator;
    /**
     * Stays empty when the "from" extra is absent, so it is never null.
     */
    private String mFrom = "";
    private SangPointDialog sangPointDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the check fails the activity finishes before setContentView, so none of the view
        // fields are initialised on that path.
        if (!UIHelper.checkMoreAuth(true, this)) {
            this.finish();
        } else {
            setContentView(R.layout.mutual_activity_integral_reward);
            initView();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.btn_confirm) {
            // Only an empty field together with an empty mCount is refused here. A typed value
            // made only of zeros, such as "000", is rejected next. Anything else passes, including
            // a grid value with an empty field: after picking "20", mCount is "20" and the request
            // is sent.
            if (TextUtils.isEmpty(integral_edit.getText().toString()) && mCount.equals("")) {
                ToastUtil.showToast(IntegralRewardActivity.this, "请选择打赏学币");
            } else if (!TextUtils.isEmpty(integral_edit.getText().toString()) && integral_edit.getText().toString().matches("0+")) {
                ToastUtil.showToast(IntegralRewardActivity.this, "请输入≥1学币");
            } else {
                // The progress dialog is dismissed by the GET_REWARD_REWARD case in onSuccess or
                // by onFailure.
                mDialog.show();
                request(GET_REWARD_REWARD);
            }
        } else if (viewId == R.id.reward_rank_lay) {
            // Opens the full reward list for the same type and topic id taken from this screen's
            // extras.
            Intent intent = new Intent(IntegralRewardActivity.this,
                    RewardListActivity.class);
            intent.putExtra("type", mType);
            intent.putExtra("id", mTopicId);
            startActivity(intent);
        }
    }

    private void initView() {
        tv_title.setText("学币打赏");
        user_avater = (CircleImageView) getViewById(R.id.user_avater);
        user_name = (TextView) getViewById(R.id.user_name);
        user_title = (TextView) getViewById(R.id.user_title);
        rewardgridview = (NoScrollerGridView) getViewById(R.id.rewardgridview);
        sang_count = (TextView) getViewById(R.id.sang_count);
        integral_edit = (ClearEditText) getViewById(R.id.integral_edit);
        integral_edit.addTextChangedListener(watcherIntegral);
        integral_gridview = (NoScrollerGridView) getViewById(R.id.integral_gridview);
        integral_gridview.setOnItemClickListener(this);
        tv_integral = (TextView) getViewById(R.id.tv_integral);
        btn_confirm = (Button) getViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        if (getIntent().getStringExtra("from") != null)
            mFrom = getIntent().getStringExtra("from");
        mAdapter = new IntegralPackageAdapter(this);
        integral_gridview.setAdapter(mAdapter);
        // Preset amounts come from the comma-separated "plays" preference; for example "10,20,50"
        // becomes three grid items. The GET_CONFIG_POINTS response rewrites that preference, but
        // the grid is not rebuilt afterwards, so it shows the value already stored when the screen
        // opened.
        String s = PreferencesManager.getInstance(this).get("plays");
        String[] listArray = s.split(",");
        mAdapter.addData(Arrays.asList(listArray));
        mAdapter.notifyDataSetChanged();

        mType = getIntent().getStringExtra("type");
        mTopicId = getIntent().getStringExtra("topicId");
        int deafIconRes = R.drawable.ic_default_head;
        // The department branch wins when a non-null "deptModel" extra is present; otherwise the
        // recipient is read from "userModel".
        if (getIntent().hasExtra("deptModel") && getIntent().getSerializableExtra("deptModel") != null) {
            DeptVo deptData = (DeptVo) getIntent().getSerializableExtra("deptModel");
            ImageLoaderHelper.getInstance().displayImage(deptData.getLogoUrl(),
                    user_avater,
                    new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(deafIconRes)
                            .showImageOnFail(deafIconRes)
                            .showImageOnLoading(deafIconRes).build(), false);


            // Department and child names are joined with no separator, so "Surgery" and "Ward 2"
            // give "SurgeryWard 2". A name that is empty is skipped.
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(deptData.getDeptName())) {
                stringBuffer.append(deptData.getDeptName());
            }

            if (!TextUtils.isEmpty(deptData.getChildName())) {
                stringBuffer.append(deptData.getChildName());
            }

            user_name.setText(stringBuffer.toString());
            user_title.setText(deptData.getHospitalName());
        } else {
            // A missing "userModel" extra is replaced by an empty CreaterModel so the getters
            // below can still be called. A null doctor yields empty title and department strings.
            mCreator = (CreaterModel) getIntent().getSerializableExtra("userModel");
            if (mCreator == null)
                mCreator = new CreaterModel();
            // 头像
            ImageLoaderHelper.getInstance().displayImage(mCreator.getHeadPicFileName(),
                    user_avater,
                    new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(deafIconRes)
                            .showImageOnFail(deafIconRes)
                            .showImageOnLoading(deafIconRes).build(), true);
            user_name.setText(CommonUtils.nameJointString(
                    mCreator.getName(), mCreator.getDoctor() == null ? ""
                            : mCreator.getDoctor().getTitle(), mCreator
                            .getDoctor() == null ? "" : mCreator.getDoctor()
                            .getDepartments()));
            // Cleared first so that a missing doctor or hospital leaves the line blank.
            user_title.setText("");
            if (mCreator.getDoctor() != null) {
                Doctor doctor = mCreator.getDoctor();
                if (!TextUtils.isEmpty(doctor.getHospital())) {
                    user_title.setText(doctor.getHospital());
                }
            }
        }
        reward_rank_lay = (LinearLayout) getViewById(R.id.reward_rank_lay);
        reward_rank_lay.setOnClickListener(this);
        // Clears focus from the amount field and asks the input method to hide the soft keyboard.
        hideKeyBoard();
        // One dialog covers two requests; whichever response arrives first dismisses it.
        mDialog.show();
        request(GET_POINT_BALANCE);
        request(GET_CONFIG_POINTS);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // setText("") fires the watcher with empty text while isSelect still holds its old value,
        // which may disable confirm. The two lines after it re-enable the button, so they must
        // stay after setText.
        mAdapter.setSeclection(position);
        mAdapter.notifyDataSetChanged();
        integral_edit.setText("");
        btn_confirm.setBackgroundResource(R.drawable.corner_blue_bg);
        btn_confirm.setEnabled(true);
        // The picked preset string becomes the amount; isSelect is set last so the watcher call
        // above saw the previous state.
        mCount = mAdapter.getDataSet().get(position);
        isSelect = true;
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case GET_POINT_BALANCE:
                return mAction.getPointBalance();
            case GET_REWARD_RANK:
                return mAction.getRewardRank(mTopicId, mType, pageNo, pageSize, null);
            case GET_REWARD_REWARD:
                // The amount is sent as mCount text, together with the "url" extra of the
                // launching intent.
                return mAction.getRewardReward(mTopicId, mType, mCount, getIntent().getStringExtra("url"));
            case GET_CONFIG_POINTS:
                return mAction.getConfigPoints();
            default:
                break;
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
                        // getString formats the balance into the available_integral text.
                        mIntegral = res.getData().getBalance();
                        tv_integral.setText(getString(R.string.available_integral, mIntegral + ""));
                    } else {
                        ToastUtil.showToast(IntegralRewardActivity.this, res.getResultMsg());
                    }
                }
                break;
            case GET_REWARD_RANK:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    UserListResponse res = (UserListResponse) result;
                    if (res.isSuccess()) {
                        List<CreaterModel> mDatas = res.getData().getPageData();
                        if (mDatas != null) {
                            if (mDatas.size() > 0) {
                                reward_rank_lay.setVisibility(View.VISIBLE);
                                // Shows the total tip count from the server, not the size of this
                                // page.
                                sang_count.setText(getString(R.string.already_reward, res.getData().getTotal() + ""));
                                ArticleRewardAdapter memberAdapter = new ArticleRewardAdapter(this);
                                // The rank grid is disabled and made non-clickable, so the avatars
                                // are for display only.
                                rewardgridview.setEnabled(false);
                                rewardgridview.setClickable(false);
                                rewardgridview.setPressed(false);
                                rewardgridview.setAdapter(memberAdapter);
                                List<CreaterModel> pageData = res.getData().getPageData();
                                // Caps the list at six entries; for example, ten results show the
                                // first six.
                                if (pageData != null && pageData.size() > 6) {
                                    memberAdapter.setDataSet(pageData.subList(0, 6));
                                } else {
                                    memberAdapter.setDataSet(pageData);
                                }
                                memberAdapter.notifyDataSetChanged();
                            } else {
                                reward_rank_lay.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ToastUtil.showToast(IntegralRewardActivity.this, res.getResultMsg());
                    }
                }
                break;
            case GET_REWARD_REWARD:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BaseResponse res2 = (BaseResponse) result;
                    if (res2.isSuccess()) {
                        ToastUtil.showToast(IntegralRewardActivity.this, "打赏成功");
                        // After a success toast, SangPointDialog is shown at once, and two seconds
                        // later RESULT_OK is returned and the activity finishes; onDestroy then
                        // dismisses the dialog if it is still showing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, 2000);
                        sangPointDialog = new SangPointDialog.Builder(this).create();
                        sangPointDialog.show();
                    } else {
                        ToastUtil.showToast(IntegralRewardActivity.this, res2.getResultMsg());
                    }
                }
                break;
            case GET_CONFIG_POINTS:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    ConfigPointsResponse res2 = (ConfigPointsResponse) result;
                    if (res2.isSuccess()) {
                        // Copies each recognised config value into preferences and ignores any
                        // other names. The "plays" list is joined with listToString into the
                        // string that initView later splits on commas. A failed response leaves
                        // the stored values unchanged.
                        for (int i = 0; i < res2.getData().size(); i++) {
                            ConfigPointModel model = res2.getData().get(i);
                            if (model.getName().equals("minForAsk")) {
                                PreferencesManager.getInstance(IntegralRewardActivity.this).put("minForAsk", model.getValue());
                            }
                            if (model.getName().equals("minForReward")) {
                                PreferencesManager.getInstance(IntegralRewardActivity.this).put("minForReward", model.getValue());
                            }
                            if (model.getName().equals("minForPlay")) {
                                PreferencesManager.getInstance(IntegralRewardActivity.this).put("minForPlay", model.getValue());
                            }
                            if (model.getName().equals("seeAnswer")) {
                                PreferencesManager.getInstance(IntegralRewardActivity.this).put("seeAnswer", model.getValue());
                            }
                            if (model.getName().equals("plays")) {
                                PreferencesManager.getInstance(IntegralRewardActivity.this).put("plays", com.bellalia.qa.utils.CommonUtils.listToString(model.getValues()));
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses SangPointDialog when the activity is destroyed while it is still showing, for
        // example by the delayed finish after a reward.
        if (sangPointDialog != null && sangPointDialog.isShowing())
            sangPointDialog.dismiss();
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // Dismisses the progress dialog for every request code; the super call runs first.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * Non-empty text takes priority: it clears the grid selection with -1, sets mCount to the
     * typed text and sets isSelect to false. Empty text keeps confirm enabled only when a grid
     * item is selected. For example, pick "20", type "3", then delete it: isSelect is now false,
     * so confirm is disabled.
     */
    TextWatcher watcherIntegral = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String integral_str = integral_edit.getText().toString();
            if (!TextUtils.isEmpty(integral_str)) {
                btn_confirm.setBackgroundResource(R.drawable.corner_blue_bg);
                btn_confirm.setEnabled(true);
                mAdapter.setSeclection(-1);
                mAdapter.notifyDataSetChanged();
                mCount = integral_str;
                isSelect = false;
            } else {
                if (!isSelect) {
                    btn_confirm.setBackgroundResource(R.drawable.corner_light_blue_bg);
                    btn_confirm.setEnabled(false);
                } else {
                    btn_confirm.setBackgroundResource(R.drawable.corner_blue_bg);
                    btn_confirm.setEnabled(true);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Clears focus from the amount field and hides the soft keyboard using the field's window
     * token.
     */
    private void hideKeyBoard() {
        integral_edit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(integral_edit.getWindowToken(), 0);
    }
}
