/*
 * A compound view that inflates view_circle_image_icon into itself and exposes the round head
 * image and the small icon image as public fields for callers to fill. Every constructor funnels
 * into the three-argument one, so inflation happens however the view is built.
 */
package com.bellalia.qa.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bellalia.qa.R;

public class CircleImageIconView extends RelativeLayout {

    private View mView;
    public CircleImageView mHeadView;
    public ImageView mIconImage;
    Context mContext;

    public CircleImageIconView(Context context) {
        this(context, null);
    }

    public CircleImageIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the parent attaches the layout's contents directly as children of this
        // RelativeLayout.
        mView = View.inflate(context, R.layout.view_circle_image_icon, this);
        mHeadView = (CircleImageView) findViewById(R.id.head_img);
        mIconImage = (ImageView) findViewById(R.id.icon_manage);
    }


}
