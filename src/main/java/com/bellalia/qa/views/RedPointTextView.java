/*
 * Compound view showing a single-line text label with a badge TextView, both inflated from a
 * layout into this RelativeLayout. The setters forward to the label; setIvRed writes the badge
 * text and shows it, while hideRed uses INVISIBLE, so the badge keeps its layout space and the
 * label does not shift.
 */
package com.bellalia.qa.views;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.qa.R;

public class RedPointTextView extends RelativeLayout {

    private TextView mText;
    private TextView mIvRed;
    Context mContext;
    private View mView;

    public RedPointTextView(Context context) {
        this(context, null);
    }

    public RedPointTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPointTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void assignViews() {
        mText = (TextView) findViewById(R.id.text);
        mIvRed = (TextView) findViewById(R.id.iv_red);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this view, so assignViews
        // can find them by id; it must run after inflation or both fields stay null.
        mView = View.inflate(context, R.layout.view_red_point_text, this);
        assignViews();
        mText.setSingleLine();
    }

    public void setTextSize(int unit, int size) {
        mText.setTextSize(unit, size);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setIvRed(String string) {
        mIvRed.setText(string);
        mIvRed.setVisibility(View.VISIBLE);
    }

    public void hideRed() {
        mIvRed.setVisibility(View.INVISIBLE);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public void setFakeBoldText(boolean b){
        // Changes the label's own paint, so the fake bold applies to how its text is drawn from
        // then on.
        TextPaint paint = mText.getPaint();
        paint.setFakeBoldText(b);
    }
}
