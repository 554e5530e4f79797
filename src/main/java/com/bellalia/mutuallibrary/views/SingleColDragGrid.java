package com.bellalia.mutuallibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bellalia.mutuallibrary.adapter.CircleColumDragAdapter;

/**
 * A one-column grid of columns: a long press enters edit mode and picks the pressed row up, and
 * releasing it over another row moves it there.
 */
public class SingleColDragGrid extends GridView {

    /** The screen holding the grid: told when edit mode starts and when a row's menu is asked for. */
    public interface EnterEditModeListener {
        void onEnterEditMode();

        void onMoreOperate(String id);
    }

    private EnterEditModeListener enterEditModeListener;
    private int dragPosition = INVALID_POSITION;

    public SingleColDragGrid(Context context) {
        super(context);
        init();
    }

    public SingleColDragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumColumns(1);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                if (enterEditModeListener != null) {
                    enterEditModeListener.onEnterEditMode();
                }
                return true;
            }
        });
    }

    public void setOnEnterEditModeListener(EnterEditModeListener listener) {
        this.enterEditModeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION && ev.getAction() == MotionEvent.ACTION_UP) {
            int drop = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (drop != INVALID_POSITION && drop != dragPosition && getAdapter() instanceof CircleColumDragAdapter) {
                ((CircleColumDragAdapter) getAdapter()).exchange(dragPosition, drop);
            }
            dragPosition = INVALID_POSITION;
        }
        return super.onTouchEvent(ev);
    }
}
