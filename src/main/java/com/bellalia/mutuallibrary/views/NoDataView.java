/*
 * Builds the placeholder shown when a list has no rows by inflating an empty-state layout and
 * styling its caption with gray text, a top icon and centered content. getEmptyView only returns
 * the styled view, and the caller must place it. Every setViewData overload also adds the view to
 * the list's parent and registers it as the list's empty view. The overloads differ in list type
 * and in whether the icon and text come from arguments or from the default no-data drawable and
 * string. setNoCommentViewData uses a separate layout whose add-comment text passes taps to a
 * callback.
 */
package com.bellalia.mutuallibrary.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.mutuallibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NoDataView {

    /**
     * Returns a detached view inflated with a null root and no layout params of its own, so the
     * caller must add it to a hierarchy.
     */
    public static View getEmptyView(Context ctx) {
        View noData = LayoutInflater.from(ctx).inflate(R.layout.mutual_listview_empty, null);
        TextView tv_empty = (TextView) noData.findViewById(R.id.tv_empty);
        tv_empty.setTextColor(ctx.getResources().getColor(R.color.gray_999999));
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, ctx.getResources().getDrawable(R.drawable.icon_nodata), null, null);
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setText(R.string.qa_no_data);
        // Keeps the placeholder at least a third of the screen height: on a 1920-pixel-tall
        // display it is never shorter than 640 pixels, even inside wrap-content parents.
        noData.setMinimumHeight(ctx.getResources().getDisplayMetrics().heightPixels / 3);
        return noData;
    }

    /**
     * Each setViewData overload needs the list to be attached already and its parent to be a
     * ViewGroup, or the cast below throws. Each call inflates and adds a new view, and nothing is
     * removed here.
     */
    public static void setViewData(Context ctx, PullToRefreshListView mListView) {
        View noData = LayoutInflater.from(ctx).inflate(R.layout.mutual_listview_empty, null);
        // -1 is MATCH_PARENT in both directions, so once added the placeholder fills the list's
        // parent.
        noData.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        TextView tv_empty = (TextView) noData.findViewById(R.id.tv_empty);
        tv_empty.setTextColor(ctx.getResources().getColor(R.color.gray_999999));
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, ctx.getResources().getDrawable(R.drawable.icon_nodata), null, null);
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setText(R.string.qa_no_data);
        ((ViewGroup) mListView.getParent()).addView(noData);
        mListView.setEmptyView(noData);
    }

    /**
     * Same as the two-argument form except that the caption comes from name instead of the default
     * string resource.
     */
    public static void setViewData(Context ctx, PullToRefreshListView mListView, String name) {
        View noData = LayoutInflater.from(ctx).inflate(R.layout.mutual_listview_empty, null);
        noData.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        TextView tv_empty = (TextView) noData.findViewById(R.id.tv_empty);
        tv_empty.setTextColor(ctx.getResources().getColor(R.color.gray_999999));
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, ctx.getResources().getDrawable(R.drawable.icon_nodata), null, null);
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setText(name);
        ((ViewGroup) mListView.getParent()).addView(noData);
        mListView.setEmptyView(noData);
    }

    /**
     * The caller supplies both icon and caption. The drawable is placed above the text, and null
     * shows no icon.
     */
    public static void setViewData(Context ctx, PullToRefreshListView mListView, Drawable drawable, String name) {
        View noData = LayoutInflater.from(ctx).inflate(R.layout.mutual_listview_empty, null);
        noData.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        TextView tv_empty = (TextView) noData.findViewById(R.id.tv_empty);
        tv_empty.setTextColor(ctx.getResources().getColor(R.color.gray_999999));
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setText(name);
        ((ViewGroup) mListView.getParent()).addView(noData);
        mListView.setEmptyView(noData);
    }

    /**
     * The only overload that returns the caption TextView, so the caller can change its text or
     * icon later without looking it up again.
     */
    public static TextView setViewData(Context ctx, ListView mListView, Drawable drawable, String name) {
        View noData = LayoutInflater.from(ctx).inflate(R.layout.mutual_listview_empty, null);
        noData.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        TextView tv_empty = (TextView) noData.findViewById(R.id.tv_empty);
        tv_empty.setTextColor(ctx.getResources().getColor(R.color.gray_999999));
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setText(name);
        ((ViewGroup) mListView.getParent()).addView(noData);
        mListView.setEmptyView(noData);
        return tv_empty;
    }

    public static void setViewData(Context ctx, ListView mListView) {
        View noData = LayoutInflater.from(ctx).inflate(R.layout.mutual_listview_empty, null);
        noData.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        TextView tv_empty = (TextView) noData.findViewById(R.id.tv_empty);
        tv_empty.setTextColor(ctx.getResources().getColor(R.color.gray_999999));
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, ctx.getResources().getDrawable(R.drawable.icon_nodata), null, null);
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setText(R.string.qa_no_data);
        ((ViewGroup) mListView.getParent()).addView(noData);
        // A ListView only toggles the visibility of its empty view, so the view must already be in
        // the hierarchy; that is why it is added to the list's parent just before.
        mListView.setEmptyView(noData);
    }

    /**
     * Default caption with a caller-supplied icon.
     */
    public static void setViewData(Context ctx, NoScrollerListView mListView, Drawable drawable) {
        View noData = LayoutInflater.from(ctx).inflate(R.layout.mutual_listview_empty, null);
        noData.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        TextView tv_empty = (TextView) noData.findViewById(R.id.tv_empty);
        tv_empty.setTextColor(ctx.getResources().getColor(R.color.gray_999999));
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setText(R.string.qa_no_data);
        ((ViewGroup) mListView.getParent()).addView(noData);
        mListView.setEmptyView(noData);
    }

    /**
     * Default icon with a caller-supplied caption.
     */
    public static void setViewData(Context ctx, NoScrollerListView mListView, String name) {
        View noData = LayoutInflater.from(ctx).inflate(R.layout.mutual_listview_empty, null);
        noData.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        TextView tv_empty = (TextView) noData.findViewById(R.id.tv_empty);
        tv_empty.setTextColor(ctx.getResources().getColor(R.color.gray_999999));
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, ctx.getResources().getDrawable(R.drawable.icon_nodata), null, null);
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setText(name);
        ((ViewGroup) mListView.getParent()).addView(noData);
        mListView.setEmptyView(noData);
    }

    /**
     * Inflates the comment-specific empty layout and leaves it unstyled. Each tap on its
     * add-comment view calls callBack.onClick, so callBack must be non-null by then.
     */
    public static void setNoCommentViewData(Context ctx, NoScrollerListView mListView, final NoCommentClickCallBack callBack) {
        View noData = LayoutInflater.from(ctx).inflate(R.layout.mutual_comment_listview_empty, null);
        noData.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        TextView tv_empty = (TextView) noData.findViewById(R.id.tv_add_comment);
        tv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onClick();
            }
        });
        ((ViewGroup) mListView.getParent()).addView(noData);
        mListView.setEmptyView(noData);
    }

    /**
     * Single-method hook, used only by setNoCommentViewData.
     */
    public interface NoCommentClickCallBack {
        void onClick();
    }
}
