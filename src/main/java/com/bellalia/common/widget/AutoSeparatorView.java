/*
 * A LinearLayout that inserts a separator View right after every child added through addView. Each
 * separator is tagged under R.id.tag with "sp" so it can be found again. Colour and thickness come
 * from the Separator styleable attributes, defaulting to #D7D7D7 and 1 px. The setters restyle
 * every existing separator, and setChildVisible shows or hides a child together with its
 * separator.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellalia.common.R;

public class AutoSeparatorView extends LinearLayout{
    private int spColor = 0;
    private int spHeight = 0;

    public AutoSeparatorView(Context context) {
        this(context, null);
    }

    public AutoSeparatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSeparatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Separator, defStyleAttr, 0);
        spColor = typedArray.getColor(R.styleable.Separator_SeparatorColor, Color.parseColor("#D7D7D7"));
        spHeight = (int) typedArray.getDimension(R.styleable.Separator_SeparatorHeight, 1);
        Log.d("AutoSeparatorView", "AutoSeparatorView: spColor = " + spColor + " spHeight = " + spHeight);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        View view = new View(getContext());
        view.setTag(R.id.tag, "sp");
        view.setBackgroundColor(spColor);
        super.addView(view, index == -1 ?-1 : index+1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spHeight));
    }

    /**
     * A value of -1 means keep the current value; opaque white is also -1 as an int colour, so it
     * cannot be applied this way. All separators are restyled only when at least one value
     * changed.
     */
    private void setSpView(int color, int height){
        boolean hasV = false;
        if(color != -1){
            spColor = color;
            hasV = true;
        }
        if (height != -1){
            spHeight = height;
            hasV = true;
        }
        if(hasV){
            int count = getChildCount();
            for(int i = 0; i < count; i++){
                View child = getChildAt(i);
                if("sp".equals(child.getTag(R.id.tag))){
                    child.setBackgroundColor(spColor);
                    ViewGroup.LayoutParams p = child.getLayoutParams();
                    if(p == null){
                        p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spHeight);
                    }else{
                        p.height = spHeight;
                    }
                    child.setLayoutParams(p);
                }
            }
        }
    }

    public int getSpColor() {
        return spColor;
    }

    /**
     * The field is assigned first, then the restyle runs on the height argument, so separators
     * pick up the new colour unless spHeight is -1.
     */
    public void setSpColor(int spColor) {
        this.spColor = spColor;
        setSpView(-1, spHeight);
    }

    public int getSpHeight() {
        return spHeight;
    }

    public void setSpHeight(int spHeight) {
        setSpView(-1, spHeight);
    }

    /**
     * Assumes the separator sits directly after item. A view that is not a child gives index -1
     * and is ignored.
     */
    public void setChildVisible(View item, int visible){
        int ofChild = indexOfChild(item);
        if(ofChild != -1){
            getChildAt(ofChild).setVisibility(visible);
            getChildAt(++ofChild).setVisibility(visible);
        }
    }
}
