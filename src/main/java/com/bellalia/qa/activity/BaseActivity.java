/*
 * Base of the Q&A screens. It installs a shared layout and keeps the title bar views in protected
 * fields for subclasses. Subclass content is routed into the layout_container slot by overriding
 * both setContentView forms. It also creates the QAAction that subclasses call for server data,
 * and stubs out the light-app callbacks with empty bodies.
 */
package com.bellalia.qa.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.lightbridge.LightAppActivity;
import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeResponse;
import com.bellalia.qa.R;
import com.bellalia.qa.http.action.QAAction;

/**
 * Base of the Q&A screens: subclass layouts go below a common title bar (back, title, right
 * button and right image). Light-app pages can attach their WebView through setWebview.
 */
public class BaseActivity extends LightAppActivity implements View.OnClickListener {
    protected LinearLayout mContentView;
    protected RelativeLayout layout_head;
    protected TextView btn_left;
    protected TextView btn_right;
    protected ImageView img_right;
    protected TextView tv_title;
    protected QAAction mAction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the super versions because the overrides below add into mContentView, which is
        // still null at this point. Subclasses must call super.onCreate before their own
        // setContentView.
        super.setContentView(R.layout.qa_common_base);
        mContentView = (LinearLayout) super.findViewById(R.id.layout_container);
        layout_head = (RelativeLayout) super.findViewById(R.id.layout_head);
        btn_left = (TextView) super.findViewById(R.id.btn_left);
        // The back button goes through leftBack, so subclasses can override that instead of
        // onBackPressed.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftBack();
            }
        });
        btn_right = (TextView) super.findViewById(R.id.btn_right);
        tv_title = (TextView) super.findViewById(R.id.tv_title);
        img_right = (ImageView) super.findViewById(R.id.img_right);
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightImgClick(view);
            }
        });
        // Created after the views exist, with this activity as its context.
        mAction = new QAAction(this);
    }

    @Override
    public void setContentView(View view) {
        // Fills the container, with weight 1 taking the space left below the title bar.
        mContentView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates against mContentView without attaching, so the layout's root attributes are
        // read. The view is then added with the fixed parameters above.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, mContentView, false));
    }

    /**
     * Empty so that subclasses registering themselves as click listener can override it.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void setTitle(int titleId) {
        tv_title.setText(getString(titleId));
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setTitleColors(int color) {
        tv_title.setTextColor(color);
        // Also colours the back button so the bar reads in one colour.
        btn_left.setTextColor(color);
    }

    /** Shows the right button with the drawable; 0 means no right button. */
    public void setBtnRight(int resid) {
        if (resid == 0) {
            btn_right.setVisibility(View.GONE);
            return;
        }
        // Bounds are set to the drawable's minimum size because setCompoundDrawables draws nothing
        // without bounds. The text is cleared so only the icon shows.
        Drawable img = getResources().getDrawable(resid);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        btn_right.setCompoundDrawables(img, null, null, null);
        btn_right.setText("");
        btn_right.setVisibility(View.VISIBLE);
    }

    public void setBtnRightColor(int colorRes) {
        btn_right.setTextColor(getResources().getColor(colorRes));
    }

    protected void rightImgClick(View view) {
    }

    public void leftBack() {
        onBackPressed();
    }

    /**
     * The light-app callbacks do nothing here, and screens that need them override them.
     */
    @Override
    public void getBigPhotos(LightAppNativeRequest request, LightAppNativeResponse response) {
    }

    @Override
    public void setTitle(LightAppNativeRequest request, LightAppNativeResponse response) {
    }

    @Override
    public void getJumpLink(LightAppNativeRequest request, LightAppNativeResponse response) {
    }
}
