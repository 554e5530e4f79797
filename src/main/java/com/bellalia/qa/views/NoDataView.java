/*
 * Static helpers that build an empty-state view from R.layout.listview_empty, with centered gray
 * text under a top icon. Each helper adds that view to the list's parent and, for supported list
 * types, registers it as the list's empty view. The overloads differ in the list type they take
 * and in where the icon and text come from: the defaults qa_nodata and qa_no_data, a given
 * Drawable and String, or a drawable resource id with text.
 */
package com.bellalia.qa.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.qa.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NoDataView {
    /**
     * The list must already have a ViewGroup parent, or the cast or the addView call throws. Each
     * call adds one more view to that parent, so calling twice leaves two empty views.
     */
    public static void setViewData(Context context , PullToRefreshListView listView){
        View view = LayoutInflater.from(context).inflate(R.layout.listview_empty, null);
        // Match-parent params let the empty view take the parent's full area.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        tv_empty.setTextColor(context.getResources().getColor(R.color.gray_999999));
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.qa_nodata), null, null);
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setText(R.string.qa_no_data);
        ((ViewGroup)listView.getParent()).addView(view);
        listView.setEmptyView(view);
    }

    /**
     * Uses the given drawable and text; a null drawable leaves the text without an icon.
     */
    public static void setViewData(Context context , PullToRefreshListView listView , Drawable noDataDrawable , String noDataString){
        View view = LayoutInflater.from(context).inflate(R.layout.listview_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        tv_empty.setTextColor(context.getResources().getColor(R.color.gray_999999));
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, noDataDrawable, null, null);
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setText(noDataString);
        ((ViewGroup)listView.getParent()).addView(view);
        listView.setEmptyView(view);
    }

    /**
     * Same defaults as the first overload, for a NoScrollerListView.
     */
    public static void setViewData(Context context , NoScrollerListView listView){
        View view = LayoutInflater.from(context).inflate(R.layout.listview_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        tv_empty.setTextColor(context.getResources().getColor(R.color.gray_999999));
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.qa_nodata), null, null);
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setText(R.string.qa_no_data);
        ((ViewGroup)listView.getParent()).addView(view);
        listView.setEmptyView(view);
    }

    /**
     * Only a ListView, NoScrollerListView or PullToRefreshListView gets the view set as its empty
     * view, tested in that order. Any other ViewGroup still has the view added to its parent, but
     * nothing here links it to the list's contents.
     */
    public static void setViewData(Context context , ViewGroup listView , Drawable noDataDrawable , String noDataString){
        View view = LayoutInflater.from(context).inflate(R.layout.listview_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        tv_empty.setTextColor(context.getResources().getColor(R.color.gray_999999));
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, noDataDrawable, null, null);
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setText(noDataString);
        ((ViewGroup)listView.getParent()).addView(view);
        if(listView instanceof ListView){
            ListView listView1 = (ListView) listView;
            listView1.setEmptyView(view);
        }else if(listView instanceof NoScrollerListView){
            NoScrollerListView listView1 = (NoScrollerListView) listView;
            listView1.setEmptyView(view);
        }else if(listView instanceof PullToRefreshListView){
            PullToRefreshListView listView1 = (PullToRefreshListView) listView;
            listView1.setEmptyView(view);
        }
    }

    /**
     * Same type checks as the Drawable overload, but the icon is loaded from drawbleId, and the
     * text comes before the id.
     */
    public static void setViewData(Context context , ViewGroup listView , String text,int drawbleId){
        View view = LayoutInflater.from(context).inflate(R.layout.listview_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        tv_empty.setTextColor(context.getResources().getColor(R.color.gray_999999));
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(drawbleId), null, null);
        tv_empty.setGravity(Gravity.CENTER);
        tv_empty.setText(text);
        ((ViewGroup)listView.getParent()).addView(view);
        if(listView instanceof ListView){
            ListView listView1 = (ListView) listView;
            listView1.setEmptyView(view);
        }else if(listView instanceof NoScrollerListView){
            NoScrollerListView listView1 = (NoScrollerListView) listView;
            listView1.setEmptyView(view);
        }else if(listView instanceof PullToRefreshListView){
            PullToRefreshListView listView1 = (PullToRefreshListView) listView;
            listView1.setEmptyView(view);
        }
    }
}
