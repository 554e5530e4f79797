/*
 * Hosts a scrollable tab strip linked to a ViewPager of column fragments; subclasses build those
 * fragments in initTabColumn and name the tab through getTabName. Column data is read from the
 * static QAHomeActivity.data, and pager setup is deferred: a one-shot Timer posts message 0 to the
 * handler, which creates the adapter once and afterwards only refreshes it. EventBus events either
 * schedule that refresh or rebuild the adapter outright and then post message 100 to jump to a
 * requested column. Selecting a page writes the column's title and id into static QAHomeActivity
 * fields and logs an analytics event. The add icon opens ColumnActivity, and its result selects
 * the returned column.
 */
package com.bellalia.qa.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.ColumnActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.model.BaseTabInfo;
import com.bellalia.qa.model.ColumnModel;
import com.bellalia.qa.model.ColumnsResponse;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.utils.UmengUtils;
import com.bellalia.qa.utils.VideoUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * pageListener and startActivity read "id" and "title" from each fragment's arguments, so every
 * fragment placed in fragments is expected to carry an arguments bundle.
 */
public abstract class BaseHoriFrigmentsControl extends BaseFragment implements
        View.OnClickListener, HttpManager.OnHttpListener {

    protected View fragmentView;

    public ArrayList<BaseTabInfo> lists;

    public ViewPager mViewPager;

    public ImageView img_add;

    /**
     * Filled by subclasses in initTabColumn and handed to each ColumnFragmentStatePagerAdapter;
     * its indexes are the pager positions that currentPosition refers to.
     */
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Updated by page selection, onActivityResult and message 100; startActivity uses it to pick
     * the fragment whose id is sent to ColumnActivity.
     */
    public int currentPosition;

    private TabLayout mTabLayout;

    ColumnFragmentStatePagerAdapter columnPagerAdapter;

    TextView tv_mustread;

    LinearLayout ll_mustread;

    /**
     * Read once in onCreateFragmentView to show or hide img_add, so a later change has no effect
     * until the view is created again.
     */
    boolean show;

    // Position of the column to switch to after a full refresh, -1 if not found
    int p;

    /**
     * Passed by startActivity and matched in onActivityResult.
     */
    public static final int COLUMN_MANAGE_REQUEST = 1;

    public static final int COLUMN_MANAGE_RESULT = 2;

    /**
     * A Handler built without a looper binds to the thread that constructs the fragment; Timer
     * tasks run on a background thread and post here, so view work happens on that thread. Message
     * 0 builds or refreshes the pager, and message 100 moves to column p.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (QAHomeActivity.data != null) {
                    // The subclass rebuilds fragments from the static column list before the
                    // adapter reads it.
                    initTabColumn(QAHomeActivity.data);
                    // Only the first message creates the adapter and attaches pageListener; later
                    // ones notify the adapter, so the listener is not added twice.
                    if (columnPagerAdapter == null) {
                        columnPagerAdapter = new ColumnFragmentStatePagerAdapter(
                                getChildFragmentManager(), fragments);
                        mViewPager.setOffscreenPageLimit(0);
                        mViewPager.setAdapter(columnPagerAdapter);
                        mViewPager.addOnPageChangeListener(pageListener);
                        mTabLayout.setupWithViewPager(mViewPager);
                        // Delayed so the scroll reset runs after the TabLayout has laid out its
                        // new tabs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTabLayout.scrollTo(0, 0);
                            }
                        }, 200);
                    } else {
                        columnPagerAdapter.notifyDataSetChanged();
                        // Linking again rebuilds the tab titles from the refreshed adapter.
                        mTabLayout.setupWithViewPager(mViewPager);
                    }
                }
            } else if (msg.what == 100) {
                // Only the subclass whose tab name is "all" acts on the column switch.
                if (getTabName().equals("all")) {
                    // If the requested id is third in QAHomeActivity.data, p is 2 and page 2 is
                    // shown; -1 falls back to page 0. p indexes the column list while
                    // setCurrentItem indexes fragments, so these agree when initTabColumn adds one
                    // fragment per column in order.
                    if (p >= 0) {
                        if (fragments.size() > 0) {
                            currentPosition = p;
                            mViewPager.setCurrentItem(p);
                        }
                    } else {
                        if (fragments.size() > 0) {
                            currentPosition = 0;
                            mViewPager.setCurrentItem(0);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mTabLayout.scrollTo(0, 0);
                                }
                            }, 100);
                        }
                    }
                }
            }
        }
    };

    private void initFragment() {
        // The task posts message 0 after 100 ms, then cancels its own timer so the timer thread
        // ends.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                timer.cancel();
            }
        };
        timer.schedule(task, 100);
    }

    public abstract void initTabColumn(List<ColumnModel> response);

    public abstract String getTabName();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages, so a delayed message 100 cannot reach the pager after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity.setTheme(R.style.ActionSheetStyleiOS7);
        EventBus.getDefault().register(this);
    }

    private void initView() {

    }

    /**
     * EventBus calls this on the main thread. TYPE_HORIZON_COLUMN schedules message 0 after 300 ms
     * when column data exists; TYPE_HORIZON_COLUMN_UPDATE rebuilds at once and schedules the
     * column switch.
     */
    public void onEventMainThread(QaEvent event) {
        if(event.what == QaEvent.TYPE_HORIZON_COLUMN){
            if (QAHomeActivity.data != null) {
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                        timer.cancel();
                    }
                };
                timer.schedule(task, 300);
            }
        }else if(event.what == QaEvent.TYPE_HORIZON_COLUMN_UPDATE){
            initTabColumn(QAHomeActivity.data);
            // A new adapter replaces the old one instead of being notified, so every page is
            // recreated from the rebuilt list.
            columnPagerAdapter = new ColumnFragmentStatePagerAdapter(
                    getChildFragmentManager(), fragments);
            mViewPager.setOffscreenPageLimit(0);
            mViewPager.setAdapter(columnPagerAdapter);
            // Removing before adding leaves exactly one registration of the same shared listener.
            mViewPager.removeOnPageChangeListener(pageListener);
            mViewPager.addOnPageChangeListener(pageListener);
            mTabLayout.setupWithViewPager(mViewPager);
            // 设置要切换到某一个栏目
            String clumnId = event.value;
            // A probe holding only the id is found with indexOf, which compares through
            // ColumnModel.equals; no match stores -1 in p.
            ColumnModel model = new ColumnModel();
            model.setId(clumnId);
            p = QAHomeActivity.data.indexOf(model);
            // The switch runs as message 100 one second later, after the new adapter has been set.
            handler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragement_base_hor, container,
                false);
        fragmentView.setFocusable(true);
        fragmentView.setFocusableInTouchMode(true);
        fragmentView.requestFocus();
        tv_mustread = (TextView) fragmentView.findViewById(R.id.tv_mustread);
        mViewPager = (ViewPager) fragmentView.findViewById(R.id.container);
        mTabLayout = (TabLayout) fragmentView.findViewById(R.id.hori_tabs);
        img_add = (ImageView) fragmentView.findViewById(R.id.img_add);
        img_add.setOnClickListener(this);
        // Scrollable mode lets a long column list overflow sideways instead of squeezing the tabs.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setupWithViewPager(mViewPager);
        if (show) {
            img_add.setVisibility(View.VISIBLE);
        } else {
            img_add.setVisibility(View.GONE);
        }
        // Runs after mViewPager and mTabLayout are assigned, since the handler uses both when
        // message 0 arrives 100 ms later.
        initFragment();
        return fragmentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When resultCode is not RESULT_OK the break inside the if is skipped and control falls
        // into default, handing the result to super.
        switch (requestCode) {
            case COLUMN_MANAGE_REQUEST: {
                if (resultCode == Activity.RESULT_OK) {
                    String columnId = data.getStringExtra("columnId");
                    ColumnModel c = new ColumnModel();
                    c.setId(columnId);
                    if(QAHomeActivity.data != null) {
                        int position = QAHomeActivity.data.indexOf(c);
                        // Only an index above 0 selects that page; index 0 or -1 both land on page
                        // 0 when fragments exist.
                        if (position > 0) {
                            currentPosition = position;
                            mViewPager.setCurrentItem(position);
                        } else {
                            // 没有关注，切换到我的关注
                            if (fragments.size() > 0) {
                                currentPosition = 0;
                                mViewPager.setCurrentItem(0);
                            }
                        }
                    }
                    break;
                }
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    public void onSuccess(ArrayList response) {

    }

    @Override
    public void onSuccess(Result response) {
        if (response instanceof ColumnsResponse) {

        }
    }

    public void startActivity() {
        // Does nothing while the pager has no fragments.
        if (fragments != null && fragments.size() > 0) {
            if (fragments.get(currentPosition) != null) {
                Intent intent = new Intent(mActivity, ColumnActivity.class);
                intent.putExtra("id", (String) fragments.get(currentPosition)
                        .getArguments().get("id"));
                // Under COLUMN_MANAGE_REQUEST the result is handled in
                // onActivityResult.
                startActivityForResult(intent, COLUMN_MANAGE_REQUEST);
            }
        }
    }

    @Override
    public void onFailure(Exception error,String msg, int errorCode) {

    }

    @Override
    public void onClick(View view) {
        // img_add is the only view given this listener in onCreateFragmentView.
        if (view.getId() == R.id.img_add) {
            startActivity();
        }
    }

    /**
     * Kept in one field so the update event can remove and re-add the same object.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Stops any playback started on the previous page.
            VideoUtils.stopVideoAndVoice();
            currentPosition = position;
            mViewPager.setCurrentItem(position);
            if (fragments != null && fragments.size() > 0) {
                if (currentPosition > fragments.size()) {
                    currentPosition = fragments.size();
                }
                if(fragments.get(currentPosition) != null){
                    // Other code reads the selected column from these static fields. With tab name
                    // "all" and id "7", the event name becomes "42100_mutual_community_all_7".
                    QAHomeActivity.column = fragments.get(currentPosition).getArguments().getString("title");
                    QAHomeActivity.id = fragments.get(currentPosition).getArguments().getString("id");
                    String des = "42100_mutual_community_" + getTabName() + "_" + QAHomeActivity.id;
                    UmengUtils.UmengEvent(getActivity(), des);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
