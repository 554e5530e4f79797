/*
 * A full-screen popup that lists label names as clickable tags in a flow layout and drops down
 * from an anchor view. Callers set the anchor with setParentView, the tags with setData and a
 * click handler with setOnTagClickListener, then call showLabelMoreMenu. The close image dismisses
 * it. showTags rebuilds the tag views from scratch on each setData call and attaches each data
 * item to its view.
 */
package com.bellalia.qa.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellalia.common.widget.FlowLayout;
import com.bellalia.qa.R;
import com.bellalia.qa.model.HomeLabelResult;

import java.util.List;

/**
 * Describe: 更多标签界面
 */

public class LabelMoreMenu extends PopupWindow {
    /**
     * 上下文
     */
    private Context context;
    private View parentView;
    private ImageView label_close;
    private FlowLayout alltag;
    /**
     * Kept as passed to setData. showTags writes each item's index into it, so the caller's
     * objects are changed.
     */
    private List<HomeLabelResult.Data> datas;
    private FlowLayout.OnTagClickListener onTagClickListener;

    public LabelMoreMenu(Activity context) {
        this(context, null);
    }

    public LabelMoreMenu(Activity context, AttributeSet attrs) {
        this(context, null, 0);
    }

    /**
     * The content is inflated and wired before it is set on the popup. Making it focusable lets
     * the popup receive key events such as back.
     */
    public LabelMoreMenu(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View contentView = context.getLayoutInflater().inflate(R.layout.icl_labelmoremenu, null);
        initView(contentView);
        setContentView(contentView);
        setFocusable(true);
        // A non-null background lets the popup react to outside touches and the back key on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * 设置下拉显示所依附的视图
     */
    public void setParentView(View view) {
        this.parentView = view;
    }

    public void setOnTagClickListener(FlowLayout.OnTagClickListener onTagClickListener){
        this.onTagClickListener = onTagClickListener;
        // A null listener is stored but not passed on, so the tag layout keeps whatever listener
        // it had before.
        if(onTagClickListener != null){
            alltag.setOnTagClickListener(onTagClickListener);
        }
    }

    /**
     * 设置界面控件
     */
    private void initView(View contentView) {
        label_close = (ImageView) contentView.findViewById(R.id.label_close);
        label_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        alltag = (FlowLayout) contentView.findViewById(R.id.alltag);
    }

    /**
     * Methods Description: 设置数据
     *
     * @param datas
     */
    public void setData(List<HomeLabelResult.Data> datas) {
        // Each call replaces all tags currently shown.
        this.datas = datas;
        showTags(datas);
    }

    public void showLabelMoreMenu() {
        // Anchored at the view from setParentView with no offset, so that view must be set before
        // showing.
        showAsDropDown(parentView, 0, 0);
    }

    public void dimissLabelMoreMenu() {
        dismiss();
    }

    /**
     * Methods Description: 显示标签
     *
     * @param datas 数据
     */
    private void showTags(List<HomeLabelResult.Data> datas) {
        // Cleared first so repeated calls do not stack old tags. A null or empty list leaves the
        // layout empty.
        alltag.removeAllViews();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                // Items with an empty or null name get no tag view.
                if (!TextUtils.isEmpty(datas.get(i).getName())) {
                    TextView tag = (TextView) LayoutInflater.from(context).inflate(
                            R.layout.tag_text, alltag, false);
                    tag.setText(datas.get(i).getName());
                    // The stored position is the index in the full list, counting skipped items.
                    // For example, with names at indexes 0 and 2 and an empty one at 1, the tags
                    // carry positions 0 and 2.
                    datas.get(i).setPostion(i);
                    // The data item is attached to its view so click handling can get back to it
                    // from the tag.
                    tag.setTag(datas.get(i));
                    alltag.addView(tag);
                }
            }
        }
    }

}
