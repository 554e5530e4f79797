/*
 * Base screen for the payment activities. After setContentView(View) or setContentView(int) it
 * looks up the shared title-bar views and routes the back arrow and back row to onBackPressed. Its
 * setters restyle those views only where the layout has them. onCreate registers the screen with
 * MActivityManager and builds a progress dialog, and onDestroy unregisters it and drops the
 * inherited dialog. onResume and onPause flip isActive and report to MobclickAgent. onIntercept
 * examines server responses: certain result codes dismiss the loading dialog, and one more also
 * opens an app-update prompt.
 */
package com.bellalia.paylibrary.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.media.config.GestureConfig;
import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.common.toolbox.CommonUiTools;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.Logger;
import com.bellalia.paylibrary.R;
import com.umeng.analytics.MobclickAgent;

public class PayBaseActivity extends BellaLiaBaseActivity implements OnClickListener {
    public static final String TAG = "BaseActivity";
    protected PayBaseActivity mThis = this;
    public ImageView iv_back;
    public TextView tv_back;
    public RelativeLayout rl_back;//返回布局
    public TextView title;
    public RelativeLayout rl_titlebar;
    /**
     * Read by initView and changerTitleBar; it must be set through setChangeTitlebarColor before
     * setContentView for initView to apply the blue background.
     */
    boolean changeTitlebarColor;
    View line_titlebar;
    long intoForwordTime;
    private AnimationDrawable mAnimationDrawable;

    protected View mLoadingView;
    /**
     * 手势配置
     */
    public GestureConfig gestureConfig;

    /**
     * 移动到后台的时间
     */
    private long mIntoBackTime;
    /**
     * Created once in onCreate by initCreateMeetingDialog, with a fixed message and no dismissal
     * by outside touch.
     */
    protected ProgressDialog mMeetingDialog;

    /**
     * mDialog is inherited from the parent class and is not null-checked here; onDestroy sets it
     * to null, so this must run before then.
     */
    public void showLoadingDialog(){
        mDialog.show();
    }

    /**
     * PowerManager.isIgnoringBatteryOptimizations exists only from Android M (API 23); the
     * annotation only silences lint, so callers must check the SDK level themselves.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isIgnoringBatteryOptimizations(Activity activity) {
        String packageName = activity.getPackageName();
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(packageName);
    }
    /**
     * Does nothing when the dialog is absent or already hidden, so repeated calls and calls after
     * onDestroy are harmless.
     */
    public void closeLoadingDialog(){
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // initView must follow super.setContentView, because findViewById finds nothing until the
        // layout is inflated.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is added. Subclasses call
        // setContentView only after super.onCreate, so the order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        gestureConfig = new GestureConfig(this);
        // Paired with popActivity in onDestroy, so the manager's stack holds this screen only
        // while it is alive.
        MActivityManager.getInstance().pushActivity(this);
        initCreateMeetingDialog();

    }
    /**
     * Takes a color resource id, not a color value, and resolves it through
     * getResources().getColor; does nothing if the layout has no tv_title.
     */
    public void setTitlecolor(int titleColor){
        if (title != null){
            title.setTextColor(getResources().getColor(titleColor));
        }
    }
    public void setBackTextColor(int colorId){
        if (tv_back != null){
            tv_back.setTextColor(getResources().getColor(colorId));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDialog = null;
        MActivityManager.getInstance().popActivity(this);
    }



    /**
     * Each lookup returns null when the subclass layout lacks that id, which is why the setters
     * check the fields before use.
     */
    public void initView(){
        title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        tv_back = (TextView)findViewById(R.id.tv_back);
        if (iv_back != null){
            iv_back.setOnClickListener(this);
        }
        if (rl_back != null){
            rl_back.setOnClickListener(this);
        }
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        line_titlebar = findViewById(R.id.line_titlebar);
        // Applies the blue background only if changeTitlebarColor was set before setContentView
        // triggered this method.
        if (changeTitlebarColor && rl_titlebar != null){
            rl_titlebar.setBackgroundResource(R.color.color_3cbaff);
        }
    }
    public void hideBack(){
        if (rl_back != null){
            rl_back.setVisibility(View.GONE);
        }
    }
    public void setBackIrr(int colorid){
        if (iv_back != null){
            iv_back.setBackgroundResource(colorid);
        }
    }

    public void setTitleBarColor(int colorid){
        if (rl_titlebar != null){
            rl_titlebar.setBackgroundResource(colorid);
        }
    }
    /**
     * Shows the back arrow at its natural size on white and hides the back text. It then turns
     * tv_des into a close icon.
     */
    public void setNewBackType(){
        if(iv_back != null){
            ViewGroup.LayoutParams lp = iv_back.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv_back.setImageResource(R.drawable.icon_base_back);
            iv_back.setLayoutParams(lp);
            iv_back.setBackgroundColor(Color.WHITE);
        }
        if (tv_back != null){
            tv_back.setVisibility(View.GONE);
        }
        TextView close = (TextView) findViewById(R.id.tv_des);
        if (close != null){
            close.setText("");
            close.setTextColor(getResources().getColor(R.color.black_666666));
            // An ImageSpan replaces characters, so a single space is the carrier; the span covers
            // index 0 to 1, exactly that space.
            SpannableStringBuilder spannableString = new SpannableStringBuilder(" ");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_base_close);
            // ImageSpan draws using the drawable's bounds, so without setBounds the icon would
            // have no size; here it is 32 dp square converted to pixels.
            drawable.setBounds(0, 0, CommonUtils.dip2px(this,32), CommonUtils.dip2px(this,32));
            ImageSpan span = new ImageSpan(drawable);
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            close.setText(spannableString);
        }
    }

    //设置标题
    public void setTitle(String titles){
        // String concatenation turns a null argument into the visible text "null" instead of
        // throwing.
        if(title != null){
            title.setText( "" + titles);
        }
    }
    //激活返回
    public void enableBack(){
        if (rl_back != null){
            // Overwrites the listener initView set; both end in the same onBackPressed call.
            rl_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        if (iv_back != null){
            iv_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected <T extends View> T getViewById(int id) {
        // The unchecked cast is erased at runtime, so a wrong T surfaces as a ClassCastException
        // where the caller assigns the result.
        return (T) super.findViewById(id);
    }


    /**
     * Unlike hideBack this keeps the arrow's space (INVISIBLE, not GONE), and it has no null
     * check, so the layout must contain iv_back.
     */
    public void setBackInVisiable(){
        iv_back.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Subclasses that override onClick call super first, so these two ids keep working as back
        // buttons there too.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.rl_back) {
            onBackPressed();
        }
    }

    public void setChangeTitlebarColor(boolean changeTitlebarColor) {
        this.changeTitlebarColor = changeTitlebarColor;
    }

    /**
     * True from onResume until onPause, false while the screen is paused.
     */
    public boolean isActive = true;
    public int pageSize = 20;

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Re-finds the title-bar views and hides the divider line. It switches the arrow and title to
     * white styling and turns on a translucent status bar from API 19. iv_back and tv_back are
     * used unchecked, so the layout must contain both.
     */
    public void changerTitleBar() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        line_titlebar = findViewById(R.id.line_titlebar);
        if (changeTitlebarColor && rl_titlebar != null) {
            rl_titlebar.setBackgroundResource(R.color.color_3cbaff);
        }
        if(line_titlebar != null){
            line_titlebar.setVisibility(View.GONE);
        }
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setBackgroundResource(R.drawable.icon_back_n);
        setTitlecolor(R.color.white);
        // FLAG_TRANSLUCENT_STATUS is available only from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        ((TextView) findViewById(R.id.tv_back)).setTextColor(Color.WHITE);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only that bit and leaves the other window flags as they were;
        // setAttributes then applies the changed params.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public boolean onIntercept(int requestCode, Object resultObj) {
        // The parent's return value is ignored; the result depends only on the checks below.
        super.onIntercept(requestCode, resultObj);
        Logger.e("TAG", "----------onIntercept-----------");
        // Returns true (handled) for "1030101" or "1030102" after dismissing the loading dialog,
        // and for "101" after also showing the update prompt with the server's message; any other
        // code, a null result or a non-BaseResponse returns false.
        if (resultObj != null && resultObj instanceof BaseResponse) {
            BaseResponse res = (BaseResponse) resultObj;
            if ("1030101".equals(res.getResultCode())
                    || "1030102".equals(res.getResultCode())) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                return true;
            } else if("101".equals(res.getResultCode())){
                // 需要更新APP
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                CommonUiTools.getInstance().appVersionUpdate(this,res.getResultMsg());
                return true;
            }
        }
        return false;
    }

    private void initCreateMeetingDialog() {
        Activity activity = this;
        // An activity embedded in another has a parent, and the dialog is then built on that
        // parent instead of the child.
        if (getParent() != null) {
            activity = getParent();
        }
        mMeetingDialog = new ProgressDialog(activity,
                R.style.IMDialog);
        mMeetingDialog.setCanceledOnTouchOutside(false);
        String loading = "正在创建会议";
        mMeetingDialog.setMessage(loading);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        MobclickAgent.onResume(this);
        // Called on every resume; empty here, so only subclasses that override it add behavior.
        getLockActive();
    }

    public void getLockActive() {
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

}
