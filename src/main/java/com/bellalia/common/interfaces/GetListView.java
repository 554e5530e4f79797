package com.bellalia.common.interfaces;

import android.widget.ListView;

/**
 * A page that shows its content in a ListView.
 */
public interface GetListView {
    ListView getListView();
}
