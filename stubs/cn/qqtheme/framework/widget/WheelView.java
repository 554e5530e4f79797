/*
 * Stand-in for cn.qqtheme.framework.widget.WheelView (AndroidPicker, not served): a scrolling column
 * of text items; the tapped (or given) item is the selected one and shows in the focus colour. A tap
 * reports the new selection to the OnWheelViewListener, if one is set.
 */
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView {

    private final LinearLayout column;
    private final List<String> items = new ArrayList<String>();
    private int selectedIndex;
    private int textSize = 16;
    private int colorNormal = Color.GRAY;
    private int colorFocus = Color.BLACK;
    private int lineColor = Color.LTGRAY;
    private boolean lineVisible = true;
    private int offset = 1;
    private OnWheelViewListener onWheelViewListener;

    public interface OnWheelViewListener {
        void onSelected(boolean isUserScroll, int selectedIndex, String item);
    }

    public WheelView(Context context) {
        super(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setTextColor(int normal, int focus) {
        colorNormal = normal;
        colorFocus = focus;
    }

    public void setLineVisible(boolean visible) {
        lineVisible = visible;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    /** Rows left empty above and below the items. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        setItems(list, null);
    }

    /** Shows the items; the one equal to selected (else the first) is selected. */
    public void setItems(List<String> list, String selected) {
        items.clear();
        items.addAll(list);
        selectedIndex = Math.max(0, items.indexOf(selected));
        column.removeAllViews();
        for (int i = -offset; i < items.size() + offset; i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(textSize);
            row.setPadding(0, 8, 0, 8);
            row.setText(i >= 0 && i < items.size() ? items.get(i) : "");
            // Selection changes only by tapping a row here, and the column never scrolls to it; in
            // AndroidPicker's WheelView, scrolling brings an item to the middle and that item
            // becomes the selected one.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index >= 0 && index < items.size()) {
                        selectedIndex = index;
                        paint();
                        if (onWheelViewListener != null) {
                            onWheelViewListener.onSelected(true, index, items.get(index));
                        }
                    }
                }
            });
            column.addView(row);
        }
        paint();
    }

    private void paint() {
        for (int i = 0; i < column.getChildCount(); i++) {
            TextView row = (TextView) column.getChildAt(i);
            boolean focus = i - offset == selectedIndex;
            row.setTextColor(focus ? colorFocus : colorNormal);
            // The selected row gets a translucent background in the line colour here;
            // AndroidPicker instead draws divider lines above and below the selected item.
            row.setBackgroundColor(focus && lineVisible ? (lineColor & 0x00FFFFFF) | 0x33000000 : Color.TRANSPARENT);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }
}
