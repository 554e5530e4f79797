/*
 * Lets the user pick a column, either to move an article into it or to hand the chosen column back
 * to the caller. onCreate reads the columnId and articleId extras, finds both grids and asks
 * ColumnInfoUtils for the column list. The callback merges in the shared QAHomeActivity.data and
 * sorts entries into followed columns for the upper grid and other columns for the lower one. Only
 * then are the adapters built. A tap in either grid moves the article when articleId is set, or
 * otherwise returns the column as a result and finishes.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.DragAdapter;
import com.bellalia.qa.adapter.OtherAdapter;
import com.bellalia.qa.http.action.QAAction;
import com.bellalia.qa.model.ColumnModel;
import com.bellalia.qa.utils.ColumnInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectColumnActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private GridView userGridView;
    private NoScrollerGridView otherGridView;

    /**
     * Columns not followed, filled once by the getColumnList callback and shown in the lower grid.
     */
    ArrayList<ColumnModel> otherColumnList = new ArrayList<ColumnModel>();//其他栏目数据源
    /**
     * Followed columns shown in the upper grid; a contains check keeps equal entries from being
     * added twice.
     */
    List<ColumnModel> userColumnList = new ArrayList<ColumnModel>();//用户栏目数据源

    DragAdapter userAdapter;
    OtherAdapter otherAdapter;
    String articleId;
    String columnId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_activity_selectcolumn);
        // Appending "" makes the value a non-null String before it is given to both adapters.
        columnId = getIntent().getStringExtra("columnId") + "";
        // When articleId is non-empty, a tap moves that article to the tapped column; otherwise
        // the column is returned to the caller.
        articleId = getIntent().getStringExtra("articleId");
        initViews();
        ColumnInfoUtils.getColumnList(this, new ColumnInfoUtils.ColumnInterface() {
            @Override
            public void getColumn(List<ColumnModel> data) {
                // Marks every entry of the shared QAHomeActivity.data as followed, changing those
                // shared objects, and puts them at the front of the fetched list so they are
                // sorted first.
                for (int i = 0; i < QAHomeActivity.data.size(); i++) {
                    QAHomeActivity.data.get(i).setFollowed("true");
                }
                data.addAll(0, QAHomeActivity.data);
                for (int i = 0; i < data.size(); i++) {
                    // For a followed entry: BIGHOUSE is flagged notDelete and added; ALL and
                    // REWARD are flagged but not added; MATERIAL is not added; any other id is
                    // added without the flag. Unfollowed entries go to the other list with no
                    // duplicate check.
                    if ("true".equals(data.get(i).getFollowed())) {
                        if (!userColumnList.contains(data.get(i))) {
                            if (data.get(i).getId().equals(QAAction.BIGHOUSE)
                                    || data.get(i).getId().equals(QAAction.ALL)
                                    || data.get(i).getId().equals(QAAction.REWARD)) {
                                data.get(i).notDelete = true;
                            }
                            if (!data.get(i).getId().equals(QAAction.ALL)
                                    && !data.get(i).getId().equals(QAAction.REWARD)
                                    && !data.get(i).getId().equals(QAAction.MATERIAL)) {
                                userColumnList.add(data.get(i));
                            }
                        }
                    } else {
                        otherColumnList.add(data.get(i));
                    }
                }
                // The adapters are built only here, after both lists are filled.
                getAdapter();
            }
        });
    }


    public void initViews() {
        tv_title.setText("选择栏目");
        findViewById(R.id.tvDragDone).setVisibility(View.GONE);
        userGridView = (GridView) findViewById(R.id.userGridView);
        otherGridView = (NoScrollerGridView) findViewById(R.id.otherGridView);
    }

    public void getAdapter() {
        userAdapter = new DragAdapter(this, userColumnList,columnId);
        userGridView.setAdapter(userAdapter);
        otherAdapter = new OtherAdapter(this, otherColumnList,columnId);
        otherGridView.setAdapter(otherAdapter);
        otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // With an article id, the tapped column's id goes to setToNewColumn and the screen
               // stays open. Without one, the ColumnModel is returned as the "item" extra with
               // result -1, which equals Activity.RESULT_OK, and the activity finishes.
               if(!TextUtils.isEmpty(articleId)){
                   ColumnInfoUtils.setToNewColumn(SelectColumnActivity.this,articleId,otherAdapter.getItem(position).getId());
               }else {
                   Intent intent = new Intent();
                   intent.putExtra("item", otherAdapter.getItem(position));
                   setResult(-1, intent);
                   finish();
               }
            }
        });
        userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same choice as the lower grid, using the column from the user adapter.
                if(!TextUtils.isEmpty(articleId)){
                    ColumnInfoUtils.setToNewColumn(SelectColumnActivity.this,articleId,userAdapter.getItem(position).getId());
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("item", userAdapter.getItem(position));
                    setResult(-1, intent);
                    finish();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


}
