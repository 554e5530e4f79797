/*
 * Lets the user choose the columns shown on the community home. It fills two grids from the user's
 * columns and the full list, moves items between them in edit mode, and saves the user's set when
 * editing ends. The mine and others lists are the state both grids show, and every move is
 * followed by refresh().
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bellalia.qa.R;
import com.bellalia.qa.adapter.DragAdapter;
import com.bellalia.qa.adapter.OtherAdapter;
import com.bellalia.qa.model.ColumnModel;
import com.bellalia.qa.utils.ColumnInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * My columns of the community home (extra id: the column shown). Tap a column of mine to show
 * it; in edit mode a tap moves a column between mine and the others, and "done" saves mine.
 */
public class ColumnActivity extends BaseActivity implements View.OnClickListener {

    /** Intent key naming the screen that opened the column/label manager, and its value for the follow tab. */
    public static String comeFrom = "comeFrom";
    public static String concenFragment = "concenFragment";

    /**
     * The same list instances are handed to the adapters below, so edits to them followed by
     * refresh() change the grids.
     */
    private final List<ColumnModel> mine = new ArrayList<ColumnModel>();
    private final List<ColumnModel> others = new ArrayList<ColumnModel>();
    private DragAdapter mineAdapter;
    private OtherAdapter otherAdapter;
    private TextView tvDragDone;
    /**
     * Toggled by tvDragDone, and decides whether taps select a column or move it.
     */
    private boolean editing;
    /**
     * The column currently shown, taken from the "id" extra and passed to both adapters and to the
     * save call.
     */
    private String columnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_activity_selectcolumn);
        setTitle("栏目管理");
        columnId = getIntent().getStringExtra("id");
        tvDragDone = (TextView) findViewById(R.id.tvDragDone);
        tvDragDone.setText("编辑");
        tvDragDone.setOnClickListener(this);
        GridView userGridView = (GridView) findViewById(R.id.userGridView);
        GridView otherGridView = (GridView) findViewById(R.id.otherGridView);
        mineAdapter = new DragAdapter(this, mine, columnId);
        otherAdapter = new OtherAdapter(this, others, columnId);
        userGridView.setAdapter(mineAdapter);
        otherGridView.setAdapter(otherAdapter);
        userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode the tapped column's id is returned as the result and the
                // screen closes. In edit mode it moves to the end of others unless notDelete marks
                // it as fixed.
                ColumnModel column = mine.get(position);
                if (!editing) {
                    setResult(RESULT_OK, new Intent().putExtra("columnId", column.getId()));
                    finish();
                } else if (!column.notDelete) {
                    others.add(mine.remove(position));
                    refresh();
                }
            }
        });
        otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the other columns do nothing unless editing.
                if (editing) {
                    mine.add(others.remove(position));
                    refresh();
                }
            }
        });
        mDialog.show();
        // Loads in sequence: the user's columns first, then the full list. Others is the full list
        // minus mine, by ColumnModel equality, so it needs mine already filled. The dialog is
        // dismissed only in the inner callback.
        ColumnInfoUtils.getMyColumnList(this, new ColumnInfoUtils.ColumnInterface() {
            @Override
            public void getColumn(final List<ColumnModel> data) {
                mine.clear();
                mine.addAll(data);
                ColumnInfoUtils.getColumnList(ColumnActivity.this, new ColumnInfoUtils.ColumnInterface() {
                    @Override
                    public void getColumn(List<ColumnModel> all) {
                        dismissDialog();
                        others.clear();
                        for (ColumnModel c : all) {
                            if (!mine.contains(c)) others.add(c);
                        }
                        refresh();
                    }
                });
            }
        });
    }

    private void refresh() {
        mineAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvDragDone) {
            if (editing) {
                mDialog.show();
                // Saves only when leaving edit mode. The flag is flipped after the call, so the
                // first tap just enters editing and the second saves mine.
                ColumnInfoUtils.setMyColumnList(this, mine, columnId, true);
            }
            editing = !editing;
            // The label shows the action the next tap performs: done while editing, edit
            // otherwise.
            tvDragDone.setText(editing ? "完成" : "编辑");
        }
    }
}
