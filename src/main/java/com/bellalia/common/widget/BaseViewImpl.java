/*
 * A FrameLayout that inflates a fixed screen shell: status-bar view, title bar with back button
 * and title text, a right image with a notification count, and left, center and right title slots.
 * The caller's page goes into a ViewFlipper through setContentView. It implements BaseView so one
 * object can drive the title, buttons, loading dialog and title-bar slots. setActivity must be
 * called before the default back button is used or a loading dialog is shown, because both use the
 * stored activity.
 */
package com.bellalia.common.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bellalia.common.R;
import com.bellalia.common.utils.ProgressDialogUtil;

public class BaseViewImpl extends FrameLayout implements BaseView, View.OnClickListener {
    /**
     * Null until setActivity; the default back click and the loading dialog depend on it.
     */
    private Activity activity;
    protected ViewFlipper layoutContainer;
    protected LinearLayout leftContainer;
    protected LinearLayout centerContainer;
    protected LinearLayout rightContainer;
    protected RelativeLayout headContainer;
    protected TextView tvTitle;
    protected TextView tv_notification_count;
    protected Button btnBack;
    protected ImageView imgRight;

    protected View vStatusbar;
    /**
     * Holds at most one loading dialog; showLoadingDialog replaces it and dimissLoadingDialog
     * nulls it.
     */
    public ProgressDialog mDialog;
    protected View childView;

    public BaseViewImpl(Context context) {
        this(context, null);
    }

    public BaseViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so initView can look up views before the tree is
        // attached.
        View view = inflater.inflate(R.layout.activity_baseview_impl, this, false);
        initView(view);
        this.addView(view);
    }

    private void initView(View v) {
        vStatusbar = v.findViewById(R.id.v_statusbar);
        btnBack = (Button) v.findViewById(R.id.btn_back);
        // Default back behaviour, calling onBackPressed on the stored activity; setBackButton can
        // replace this listener.
        btnBack.setOnClickListener(this);
        leftContainer = (LinearLayout) v.findViewById(R.id.left_container);
        imgRight = (ImageView) v.findViewById(R.id.img_right);
        tv_notification_count = (TextView) v.findViewById(R.id.tv_notification_count);
        rightContainer = (LinearLayout) v.findViewById(R.id.right_container);
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        centerContainer = (LinearLayout) v.findViewById(R.id.center_container);
        headContainer = (RelativeLayout) v.findViewById(R.id.head_container);
        layoutContainer = (ViewFlipper) v.findViewById(R.id.layout_container);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置要加载的布局
     * @param v
     */
    public void setContentView(View v) {
        // Only one page is kept in the flipper; the previous page is removed before the new one is
        // added.
        if (childView != null) {
            layoutContainer.removeView(childView);
        }
        childView = v;
        layoutContainer.addView(v);
    }

    @Override
    public View getImplView() {
        return this;
    }

    @Override
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int res) {
        tvTitle.setText(res);
    }

    @Override
    public void setTitleBarStatus(int visible) {
        headContainer.setVisibility(visible);
    }

    @Override
    public void setTitleBarColr(int color){
        headContainer.setBackgroundColor(color);
    }

    @Override
    public void showLoadingDialog(String tips, boolean isCancel) {
        // The old dialog is dismissed first so that it cannot be left showing once its reference
        // is replaced.
        dimissLoadingDialog();
        mDialog = ProgressDialogUtil.init(getActivity());
        if (TextUtils.isEmpty(tips)) {
            // Null or empty tips fall back to R.string.loading, which is read from the stored
            // activity.
            tips = activity.getString(R.string.loading);
        }
        mDialog.setMessage(tips);
        mDialog.setCancelable(isCancel);
        mDialog.show();
    }

    @Override
    public void dimissLoadingDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 0 selects the left slot, 1 the center, 2 the right, and 3 the whole head bar; any other
     * value gives null.
     */
    @Override
    public ViewGroup getTitleContainer(int type) {
        ViewGroup vg = null;
        switch (type) {
            case 0:
                vg = leftContainer;
                break;
            case 1:
                vg = centerContainer;
                break;
            case 2:
                vg = rightContainer;
                break;
            case 3:
                vg = headContainer;
                break;
        }
        return vg;
    }

    @Override
    public void setBackButton(String text, int icon, View.OnClickListener listenr, int visible) {
        if (!TextUtils.isEmpty(text)) {
            btnBack.setText(text);
        }
        if (icon != 0) {
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first.
            Drawable img = getResources().getDrawable(icon);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            btnBack.setCompoundDrawables(img, null, null, null);
        }
        if (listenr != null) {
            btnBack.setOnClickListener(listenr);
        }
        btnBack.setVisibility(visible);
    }

    @Override
    public void setRightButton(int icon, View.OnClickListener listenr, int visible) {
        if (icon != 0) {
            imgRight.setImageResource(icon);
        }
        if (listenr != null) {
            imgRight.setOnClickListener(listenr);
        }
        imgRight.setVisibility(visible);
    }

    @Override
    public void setNotificationCount(int count,int visible) {
        // The count is shown in decimal, so 12 shows "12"; the visibility is applied independently
        // of the count.
        tv_notification_count.setVisibility(visible);
        tv_notification_count.setText(String.valueOf(count));
    }

    @Override
    public void addIcon(int contentType, int position, View v) {
        ViewGroup vg = getTitleContainer(contentType);
        if (vg != null) {
            vg.addView(v, position);
        }
    }

    /**
     * Only reached while the default listener is installed on the back button.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            activity.onBackPressed();
        }
    }
}
