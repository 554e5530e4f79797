package com.bellalia.wechatpicker.listeners;

/**
 * Told of a tap on a picker cell: the add button or an item.
 */
public interface OnRecyclerViewItemClick<T> {
    void onItemClick(int position, boolean isAddButton, T model);
}
