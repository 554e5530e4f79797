/*
 * Reserves a 32 dp band above each item that starts a group and paints a grey header with the
 * group's title text in it. Group membership comes from the callback: an item starts a group when
 * its id differs from the previous item's id. getItemOffsets makes room for the band and onDraw
 * fills that same band. Both use isFirstInGroup, so they agree.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

/** Draws a section header (today / preview / review) above the first item of each group. */
public class WXTSectionDecoration extends RecyclerView.ItemDecoration {

    public interface DecorationCallback {
        String getGroupId(int position);

        String getGroupFirstLine(int position);
    }

    private final DecorationCallback callback;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint();
    /**
     * Sizes are converted to pixels once at construction. At density 2, headerHeight is 64 px and
     * padding is 24 px.
     */
    private final int headerHeight;
    private final int padding;

    public WXTSectionDecoration(Context context, DecorationCallback callback) {
        this.callback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (32 * density);
        padding = (int) (12 * density);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        backPaint.setColor(0xFFF2F2F2);
    }

    /**
     * Returns false for NO_POSITION (-1), for a position the callback cannot index, and for an
     * empty or null group id, so such items get no header. Position 0 always starts a group when
     * its id is non-empty.
     */
    private boolean isFirstInGroup(int position) {
        if (position < 0) {
            return false;
        }
        String id;
        try {
            id = callback.getGroupId(position);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return position == 0 || !id.equals(callback.getGroupId(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The top offset is the same space onDraw paints into, from headerHeight above the child's
        // top to the child's top.
        outRect.top = isFirstInGroup(parent.getChildAdapterPosition(view)) ? headerHeight : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children attached right now are checked, so headers are drawn just for visible
        // items and scroll along with them.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isFirstInGroup(position)) {
                int bottom = child.getTop();
                c.drawRect(parent.getPaddingLeft(), bottom - headerHeight, parent.getWidth() - parent.getPaddingRight(), bottom, backPaint);
                // The baseline sits half the spare height above the band's bottom. With
                // headerHeight 64 and a 28 px text size, it is (64 - 28) / 2 = 18 px above the
                // child's top.
                c.drawText(callback.getGroupFirstLine(position), parent.getPaddingLeft() + padding,
                        bottom - (headerHeight - textPaint.getTextSize()) / 2, textPaint);
            }
        }
    }
}
