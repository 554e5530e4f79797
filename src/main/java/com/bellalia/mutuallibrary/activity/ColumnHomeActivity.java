package com.bellalia.mutuallibrary.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.fragments.BaseFragment;
import com.bellalia.mutuallibrary.fragments.ColumnFragment;
import com.bellalia.mutuallibrary.model.ColumnModel;
import com.bellalia.mutuallibrary.model.ColumnsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The column community's home: a row of column tabs ("推荐" first, the one that shows the to-do
 * banner) over the feed of the chosen column (ColumnFragment).
 */
public class ColumnHomeActivity extends BaseActivity {

    private static final int GET_COLUMNS = 1;
    private LinearLayout column_tabs;
    private final List<TextView> tabs = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_activity_column_home);
        tv_title.setText(R.string.mutual_column_home_title);
        column_tabs = getViewById(R.id.column_tabs);
        List<ColumnModel> columns = new ArrayList<ColumnModel>();
        columns.add(new ColumnModel("", getString(R.string.mutual_column_recommend), 1));
        showTabs(columns);
        request(GET_COLUMNS);
    }

    private void showTabs(List<ColumnModel> columns) {
        column_tabs.removeAllViews();
        tabs.clear();
        for (final ColumnModel column : columns) {
            TextView tab = new TextView(this);
            tab.setText(column.getName());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setBackgroundResource(R.drawable.mutual_tab_selector);
            tab.setTextColor(getResources().getColor(R.color.color_333333));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showColumn(v, column);
                }
            });
            column_tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            tabs.add(tab);
        }
        showColumn(tabs.get(0), columns.get(0));
    }

    private void showColumn(View tab, ColumnModel column) {
        for (TextView t : tabs) {
            t.setSelected(t == tab);
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", column.getId());
        bundle.putString("title", column.getName());
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.column_container, BaseFragment.newInstance(bundle, ColumnFragment.class)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        return mAction.getColumnsList();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        ColumnsResponse res = (ColumnsResponse) result;
        if (res != null && res.isSuccess() && res.getData() != null) {
            List<ColumnModel> columns = new ArrayList<ColumnModel>();
            columns.add(new ColumnModel("", getString(R.string.mutual_column_recommend), 1));
            columns.addAll(res.getData());
            showTabs(columns);
        } else {
            ToastUtil.showToast(this, R.string.data_failed);
        }
    }
}
