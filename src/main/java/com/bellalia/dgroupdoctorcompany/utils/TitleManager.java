/*
 * Provides static helpers that each build part of a screen's title bar by inflating a layout into
 * the RelativeLayout with id ll_sub inside the given root view, then attaching the caller's click
 * listener to the widget that was added. No state is kept between calls. Every helper requires the
 * root to contain ll_sub as a RelativeLayout; otherwise the cast or the lookup fails before
 * anything is inflated.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.SearchContactActivity;

public class TitleManager {
    /**
     * Adds the plain text title layout and makes the text both the label and the click target, so
     * the caller's listener handles taps on the title text.
     */
    public  static void showText(Activity context, View viewlayout, View.OnClickListener listener, String title){
        RelativeLayout rl=(RelativeLayout)viewlayout.findViewById(R.id.ll_sub);
        ViewStub stub=(ViewStub) viewlayout.findViewById(R.id.vstub_title);
        // The three-argument static inflate attaches the layout to ll_sub and returns ll_sub
        // itself rather than the new child, so the following findViewById searches the whole
        // container.
        View view=ViewStub.inflate(context, R.layout.stub_viewtext, rl);
        TextView tv=(TextView) view.findViewById(R.id.tv_search);
        tv.setOnClickListener(listener);
        tv.setText(title);
    }

    /**
     * Same as the plain showText, except that coloric is a color resource id, not a color value,
     * and is resolved through the activity's resources before being applied.
     */
    public static void showText(Activity context, View viewlayout, View.OnClickListener listener, String title,int coloric){

        RelativeLayout rl=(RelativeLayout)viewlayout.findViewById(R.id.ll_sub);
        ViewStub stub=(ViewStub) viewlayout.findViewById(R.id.vstub_title);
        View view=ViewStub.inflate(context, R.layout.stub_viewtext, rl);
        TextView tv=(TextView) view.findViewById(R.id.tv_search);
        tv.setOnClickListener(listener);
        tv.setTextColor(context.getResources().getColor(coloric));
        tv.setText(title);
    }

    /**
     * The id is a drawable resource set as the ImageView's background rather than its image
     * source, so it stretches to the view's bounds.
     */
    public static void showImage(Activity context, View viewlayout, View.OnClickListener listener, String title,int id){
        RelativeLayout rl=(RelativeLayout)viewlayout.findViewById(R.id.ll_sub);
        ViewStub stub=(ViewStub) viewlayout.findViewById(R.id.vstub_title);
        View view=ViewStub.inflate(context, R.layout.stub_viewimage, rl);
        ImageView tv=(ImageView)view.findViewById(R.id.iv_stub);
        tv.setBackgroundResource(id);
        tv.setOnClickListener(listener);
    }

    public static void showSearch(Activity context, View viewlayout, SearchContactActivity.RefreshDataInterface refreshDataInterface, View.OnClickListener listener){
        RelativeLayout rl=(RelativeLayout)viewlayout.findViewById(R.id.ll_sub);
        ViewStub stub=(ViewStub) viewlayout.findViewById(R.id.vstub_title);
        View view=ViewStub.inflate(context, R.layout.group_searchtitle_layout, rl);
        TextView search=(TextView) view.findViewById(R.id.et_search);
        search.setOnClickListener(listener);
        // view is the ll_sub container returned by inflate, so a tap anywhere in it, not only on
        // the search text, reaches the same listener.
        view.setOnClickListener(listener);
    }

    /**
     * Inflates the same search layout as showSearch, then restyles the ll_click row with a
     * different background, inset margins and its own label.
     */
    public static void showSearchHospitol(Activity context, View viewlayout, SearchContactActivity.RefreshDataInterface refreshDataInterface, View.OnClickListener listener){
        RelativeLayout rl=(RelativeLayout)viewlayout.findViewById(R.id.ll_sub);
        ViewStub stub=(ViewStub) viewlayout.findViewById(R.id.vstub_title);
        View view=ViewStub.inflate(context, R.layout.group_searchtitle_layout, rl);
        TextView search=(TextView) view.findViewById(R.id.et_search);
        LinearLayout ll_search=(LinearLayout)view.findViewById(R.id.ll_click);
        ll_search.setBackgroundResource(R.drawable.search_bg_for_visit);
        // The cast requires ll_click's parent to be a LinearLayout; the existing params object is
        // changed in place rather than replaced through setLayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ll_search.getLayoutParams();
        // Margins are given in dp and converted to pixels through DisplayUtil.dip2px with the
        // activity as context.
        params.topMargin = DisplayUtil.dip2px(context,5);
        params.bottomMargin = DisplayUtil.dip2px(context,5);
        params.rightMargin = DisplayUtil.dip2px(context,15);
        params.leftMargin = DisplayUtil.dip2px(context,15);
        // Replaces the search layout's default label with a hospital-search label.
        search.setText("搜索医院");
        search.setOnClickListener(listener);
        view.setOnClickListener(listener);
    }


}
