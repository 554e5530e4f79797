package com.labo.kaji.relativepopupwindow;

import android.view.View;
import android.widget.PopupWindow;

/** Stand-in for RelativePopupWindow: a PopupWindow shown at a position relative to an anchor view. */
public class RelativePopupWindow extends PopupWindow {

    public static final class VerticalPosition {
        public static final int CENTER = 0;
        public static final int ABOVE = 1;
        public static final int BELOW = 2;
        public static final int ALIGN_TOP = 3;
        public static final int ALIGN_BOTTOM = 4;
    }

    public static final class HorizontalPosition {
        public static final int CENTER = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int ALIGN_LEFT = 3;
        public static final int ALIGN_RIGHT = 4;
    }

    public RelativePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        int x = 0, y = 0;
        switch (horizPos) {
            case HorizontalPosition.CENTER: x = (anchor.getWidth() - w) / 2; break;
            case HorizontalPosition.LEFT: x = -w; break;
            case HorizontalPosition.RIGHT: x = anchor.getWidth(); break;
            case HorizontalPosition.ALIGN_RIGHT: x = anchor.getWidth() - w; break;
            default: break;
        }
        switch (vertPos) {
            case VerticalPosition.ABOVE: y = -anchor.getHeight() - h; break;
            case VerticalPosition.CENTER: y = -(anchor.getHeight() + h) / 2; break;
            case VerticalPosition.ALIGN_TOP: y = -anchor.getHeight(); break;
            case VerticalPosition.ALIGN_BOTTOM: y = -h; break;
            default: break;
        }
        showAsDropDown(anchor, x, y);
    }
}
