/*
 * Red-packet dialog. Tapping open_iv hides the closed images and plays the frame animation in
 * open_anim_iv. After 1200 ms it swaps that for either the failure layout or the success layout
 * showing mMoney. init binds the views and sizes the window, but only the money constructor calls
 * it. With the other constructors, init must be called before the dialog is shown or clicked.
 */
package com.bellalia.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.R;

public class RedPackageDialog extends Dialog implements android.view.View.OnClickListener {

    private ImageView open_anim_iv, open_iv, open_bg_iv;
    private RelativeLayout get_redpackage_fail_ray, get_redpackage_success_ray, red_package_ray;
    private TextView txt_money;
    /**
     * Shown as-is in txt_money on success; set only by the money constructor.
     */
    private String mMoney;
    private AnimationDrawable animationDrawable;

    public RedPackageDialog(@NonNull Context context) {
        super(context);
    }

    public RedPackageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public RedPackageDialog(@NonNull Context context, String money) {
        super(context);
        mMoney = money;
        init();
    }

    public void init() {
        getContext().setTheme(android.R.style.Theme_InputMethod);
        super.setContentView(R.layout.common_redpackage_dialog);
        open_anim_iv = (ImageView) findViewById(R.id.open_anim_iv);
        get_redpackage_success_ray = (RelativeLayout) findViewById(R.id.get_redpackage_success_ray);
        txt_money = (TextView) findViewById(R.id.txt_money);
        get_redpackage_fail_ray = (RelativeLayout) findViewById(R.id.get_redpackage_fail_ray);
        open_bg_iv = (ImageView) findViewById(R.id.open_bg_iv);
        red_package_ray = (RelativeLayout) findViewById(R.id.red_package_ray);
        // Clicks on this layout reach onClick, which acts only on open_iv, so they are absorbed
        // without effect.
        red_package_ray.setOnClickListener(this);

        open_iv = (ImageView) findViewById(R.id.open_iv);
        open_iv.setOnClickListener(this);

        // The layout must give open_anim_iv an AnimationDrawable as its image, otherwise this cast
        // throws ClassCastException.
        animationDrawable = (AnimationDrawable) open_anim_iv.getDrawable();

        Window window = getWindow();
        WindowManager.LayoutParams attributesParams = window.getAttributes();
        attributesParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributesParams.dimAmount = 0.5f;
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_iv) {
            // Hiding open_iv here also means it cannot be tapped a second time while the animation
            // runs.
            open_iv.setVisibility(View.GONE);
            open_bg_iv.setVisibility(View.GONE);
            open_anim_iv.setVisibility(View.VISIBLE);
            animationDrawable.start();
            // "-2" marks a failed red packet; otherwise show the amount
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationDrawable.stop();
                    open_anim_iv.setVisibility(View.GONE);

                    if ("-2".equals(mMoney)) {
                        get_redpackage_fail_ray.setVisibility(View.VISIBLE);
                        get_redpackage_success_ray.setVisibility(View.GONE);
                    } else {
                        get_redpackage_success_ray.setVisibility(View.VISIBLE);
                        get_redpackage_fail_ray.setVisibility(View.GONE);
                        txt_money.setText(mMoney);
                    }
                }
            }, 1200);
        }
    }
}
