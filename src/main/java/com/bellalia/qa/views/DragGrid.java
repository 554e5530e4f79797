package com.bellalia.qa.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid of labels: a long press on an item from the start position on puts the screen that holds
 * it into edit mode.
 */
public class DragGrid extends GridView {

    /** Implemented by the screen that holds the grid. */
    public interface EnterEditModeListener {
        void onEnterEditMode();
    }

    private int startPosition;

    public DragGrid(Context context) {
        this(context, null);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < startPosition || !(getContext() instanceof EnterEditModeListener)) return false;
                ((EnterEditModeListener) getContext()).onEnterEditMode();
                return true;
            }
        });
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }
}
