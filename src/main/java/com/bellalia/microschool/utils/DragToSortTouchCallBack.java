/*
 * Adapts ItemTouchHelper to report moves to a listener. Each step of a drag gives the from and to
 * adapter positions, and the end of the gesture calls onItemRelease. Dragging starts on long press
 * only while setCanDrag(true) is in effect; swiping is off.
 */
package com.bellalia.microschool.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/** Lets the items of a list be reordered by long-press dragging, while dragging is switched on. */
public class DragToSortTouchCallBack extends ItemTouchHelper.Callback {

    public interface OnItemDragListener {
        void onItemDrag(int fromPosition, int toPosition);

        void onItemRelease();
    }

    private final OnItemDragListener listener;
    private boolean canDrag;

    public DragToSortTouchCallBack(OnItemDragListener listener) {
        this.listener = listener;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids can move items in all four directions; other layouts only up and down.
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Swipe flags of 0 disable swiping, which is why onSwiped stays empty.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        listener.onItemDrag(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened. Nothing here moves the item, so
        // the listener is expected to reorder the adapter data and notify the adapter.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return canDrag;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs once the dragged item is dropped and settled, so the listener gets one
        // release after the series of drag steps.
        listener.onItemRelease();
    }
}
