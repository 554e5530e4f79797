/*
 * A frame layout that can fix its height as a ratio of its width and clip its children to a
 * rounded rectangle with an optional stroke. The constructor reads all settings from styled
 * attributes. onSizeChanged rebuilds both paths for each new size, and dispatchDraw applies them
 * after the children are drawn.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bellalia.common.R;

public class RatioFrameLayout extends FrameLayout {
    private float mRatio = 0;
    private Paint mCutPaint;
    private Xfermode mXfermode;
    private float mRadius;
    private Path path= new Path();
    private Path borderPath = new Path();
    private int borderColor;
    private float borderWidth;
    private Paint mBorderPaint;

    /**
     * This constructor skips attribute parsing, so the ratio and radius stay 0 and dispatchDraw
     * takes the plain path.
     */
    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCutPaint.setColor(Color.RED);
        // DST_IN keeps drawn pixels only where the path is filled, so drawing the rounded path
        // after the children erases their corners. Only the paint's alpha matters, not its color.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        mCutPaint.setXfermode(mXfermode);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        mRatio = a.getFloat(R.styleable.RatioFrameLayout_rf_ratio, 0);
        mRadius = a.getDimension(R.styleable.RatioFrameLayout_rf_clip_radius, 0f);
        // The hardware layer gives the view its own buffer, so the DST_IN pass clears this view's
        // pixels rather than what lies behind it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        borderColor = a.getColor(R.styleable.RatioFrameLayout_rf_clip_border_color, Color.TRANSPARENT);

        borderWidth = a.getDimension(R.styleable.RatioFrameLayout_rf_clip_border_width, 1);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(borderWidth);
        mBorderPaint.setColor(borderColor);

        a.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height becomes exactly width times ratio, truncated; width 400 and ratio 0.75 give
        // 300. A ratio of 0 or less keeps the parent's height spec.
        if (mRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(width*mRatio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        path.reset();
        RectF rect = new RectF();
        rect.set(0, 0, w, h);
        path.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);
        path.close();

        if (borderColor != Color.TRANSPARENT) {//存在描边
            borderPath.reset();
            RectF rectf =  new RectF();
            // A stroke is centered on its path, so insetting by half its width keeps the whole
            // border inside the view; a width of 4 gives an inset of 2.
            float fd = borderWidth/2;
            rectf.set(fd, fd, w-fd, h -fd);
            borderPath.addRoundRect(rectf, mRadius, mRadius, Path.Direction.CW);
            borderPath.close();
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With a zero radius, neither the clip nor the border is drawn.
        if (mRadius == 0) {
            super.dispatchDraw(canvas);
        }else{
            super.dispatchDraw(canvas);
            canvas.drawPath(path,mCutPaint);
            if (borderColor != Color.TRANSPARENT) {
                canvas.drawPath(borderPath, mBorderPaint);
            }
        }
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }
}
