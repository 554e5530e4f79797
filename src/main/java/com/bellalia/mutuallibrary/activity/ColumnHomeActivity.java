/*
 * Builds a row of column tabs that starts with a "recommend" placeholder, then rebuilds it once
 * the column list arrives. Each tab click selects that tab and puts a new ColumnFragment, made
 * with the column's id and name, into the container. A refresh event reloads the feed currently
 * shown, and each entry button opens its own screen.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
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
import com.bellalia.mutuallibrary.model.QaEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The column community's home: a row of column tabs ("推荐" first, the one that shows the to-do
 * banner) over the feed of the chosen column (ColumnFragment). A published post (QaEvent 90001)
 * reloads the feed shown. A row of entries above opens search, my publications, questions put to
 * me, the answers I saw or wrote and the column subscription.
 */
public class ColumnHomeActivity extends BaseActivity {

    /**
     * GET_COLUMNS is the only request code this screen uses, so doInBackground and onSuccess do
     * not check requestCode.
     */
    private static final int GET_COLUMNS = 1;
    private LinearLayout column_tabs;
    /**
     * The tabs in the order they appear; showColumn uses this list to move the selection.
     */
    private final List<TextView> tabs = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_activity_column_home);
        tv_title.setText(R.string.mutual_column_home_title);
        column_tabs = getViewById(R.id.column_tabs);
        for (int id : ENTRIES) {
            getViewById(id).setOnClickListener(this);
        }
        List<ColumnModel> columns = new ArrayList<ColumnModel>();
        // The recommend tab has the id "" and is shown before the network list arrives, so the
        // screen has a feed right away.
        columns.add(new ColumnModel("", getString(R.string.mutual_column_recommend), 1));
        showTabs(columns);
        request(GET_COLUMNS);
        // Registration is matched by the unregister in onDestroy, so events stop once the screen
        // is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so touching the fragment here
     * is allowed. Only TYPE_REFRESH_COLUMN acts. It reloads the fragment in the container with the
     * column id stored in its arguments, and it is ignored when no fragment is attached.
     */
    public void onEventMainThread(QaEvent event) {
        ColumnFragment shown = (ColumnFragment) getSupportFragmentManager().findFragmentById(R.id.column_container);
        if (event.getWhat() == QaEvent.TYPE_REFRESH_COLUMN && shown != null) {
            shown.refreshUI(shown.getArguments().getString("id"));
        }
    }

    private static final int[] ENTRIES = {R.id.entry_search, R.id.entry_my_public, R.id.entry_invitation,
            R.id.entry_seen_answers, R.id.entry_my_answers, R.id.entry_all_columns};

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.entry_search) {
            startActivity(new Intent(this, QASearchActivity.class));
        } else if (id == R.id.entry_my_public) {
            startActivity(new Intent(this, MyPublicActivity.class));
        } else if (id == R.id.entry_invitation) {
            startActivity(new Intent(this, InvitationActivity.class));
        } else if (id == R.id.entry_seen_answers || id == R.id.entry_my_answers) {
            // The two answer entries open the same screen; the flag tells it which list to show,
            // LOOK_ANSWER for answers seen and ME_ANSWER for my answers.
            startActivity(new Intent(this, LookAnswerActivity.class)
                    .putExtra("flag", id == R.id.entry_seen_answers ? LookAnswerActivity.LOOK_ANSWER : LookAnswerActivity.ME_ANSWER));
        } else if (id == R.id.entry_all_columns) {
            startActivity(new Intent(this, AllColumnsActivity.class));
        } else {
            // Any other id, the base screen's own views included, goes to BaseActivity's handling.
            super.onClick(v);
        }
    }

    /**
     * Removes the old tabs before adding the new ones, so calling this again after loading leaves
     * no duplicates. It then opens the first column. Every caller puts the recommend column first,
     * so get(0) always has an element.
     */
    private void showTabs(List<ColumnModel> columns) {
        column_tabs.removeAllViews();
        tabs.clear();
        for (final ColumnModel column : columns) {
            TextView tab = new TextView(this);
            tab.setText(column.getName());
            tab.setGravity(Gravity.CENTER);
            // The padding is in raw pixels, not dp.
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
            // Exactly one tab ends up selected: the one passed in.
            t.setSelected(t == tab);
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", column.getId());
        bundle.putString("title", column.getName());
        try {
            // The fragment loads its feed when its host calls initViews(), once it is attached.
            BaseFragment feed = BaseFragment.newInstance(bundle, ColumnFragment.class);
            // commitNow attaches the fragment at once; initViews() below depends on that. Each
            // call builds a new fragment, so switching tabs or rebuilding them reloads the feed.
            getSupportFragmentManager().beginTransaction().replace(R.id.column_container, feed).commitNow();
            feed.initViews();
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
            // On success the tabs are rebuilt with recommend followed by the server's columns,
            // which reopens the recommend feed.
            showTabs(columns);
        } else {
            // On failure or a missing data list, the current tabs stay as they are and only a
            // toast is shown.
            ToastUtil.showToast(this, R.string.data_failed);
        }
    }
}
