package com.bellalia.qa.utils;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Back-to-top for the long Q&A lists, and the scroll listener that hides the floating compose
 * button while the list moves (next pages come from the list's own pull-up).
 */
public class ToTopUtils {

    public interface refreshData {
        void refresh(int page);
    }

    public static void toTop(ListView listView) {
        listView.setSelection(0);
    }

    public static void toTop(PullToRefreshListView listView) {
        listView.getRefreshableView().setSelection(0);
    }

    public static AbsListView.OnScrollListener toTop(Context context, final BaseAdapter adapter,
            PullToRefreshListView listView, final View floatButton, final refreshData refresh, Object owner) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (floatButton != null) {
                    floatButton.setVisibility(scrollState == SCROLL_STATE_IDLE ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }
}
