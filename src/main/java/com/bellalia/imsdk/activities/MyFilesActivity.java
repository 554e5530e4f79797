/*
 * Lets the user pick files from tabbed lists, one MyFilesFragment per file type, and sends the
 * picked ArchiveItems back to the caller. onCreate runs initData, initView, initTabColumn and
 * initFragments in that order, because the tab fragments need the selection list and titles, and
 * the pager setup needs the views. Every fragment reports picks and cancels into the one
 * checkedList, which drives the bottom count bar and is returned as "checked_list" when the send
 * button is pressed. A file chosen in MyFilesSearchActivity comes back through onActivityResult
 * and is handed to the fragment on the current page.
 */
package com.bellalia.imsdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.adapter.MyFilesStatePagerAdapter;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.fragments.MyFilesFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 我的文件夹列表页面
 */
public class MyFilesActivity extends BellaLiaBaseActivity implements View.OnClickListener { 


    /**
     * Request code for opening MyFilesSearchActivity; onActivityResult matches it to add the found
     * file to the current tab.
     */
    public static final int REQ_CODE_SEARCH_CHOICE = 102;

    private int initPage = 0;
    protected Button backBtn;
    protected TextView title;
    protected TextView editTxt;
    protected RelativeLayout rlTitleBar;
    protected TextView searchHit;
    protected RelativeLayout searchLayout;
    protected TabLayout tabs;
    protected ViewPager container;
    protected TextView selectedTxt;
    protected Button sureBtn;
    protected RelativeLayout choiceLayout;

    //fragments
    private List<Fragment> fragments;
    //选中列表
    public List<ArchiveItem> checkedList;

    /**
     * Pager positions whose fragment has already had initViews called; onPageSelected uses it so
     * each page is built once and afterwards only refreshed.
     */
    private HashSet<Integer> hashSet;

    /**
     * Index of the page on screen, kept by onPageSelected; a file chosen in search is forwarded to
     * the fragment at this index.
     */
    private int currentPage = initPage;

    private MyFilesStatePagerAdapter adapter;

    //接收搜索选择的文件
    private ArchiveItem searchInfo;

    private String[] slidingTitles;

    /**
     * Type codes sent to each fragment as "files_type", by tab index; getFragments reads
     * filesTypesArray[i] for every title, so the files_type string array must not have more than
     * six entries.
     */
    private String[] filesTypesArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.im_my_files);
        initData();
        initView();
        initTabColumn();
        initFragments();
    }


    @Override
    public void onClick(View v) {
        // Back leaves the page, the search row opens search for a result, and the send button
        // returns the selection.
        if (v.getId() == R.id.back_btn) {
            //返回
            onBackPressed();
        } else if (v.getId() == R.id.search_layout) {
            //搜索
            Intent intent = new Intent(this, MyFilesSearchActivity.class);
            startActivityForResult(intent, REQ_CODE_SEARCH_CHOICE);
        }
        else if (v.getId() == R.id.sure_btn) {
            //发送
            if (checkedList == null || checkedList.size() == 0) {
                return;
            }

            Intent intent = new Intent();
            // The list is passed as a Serializable extra; the caller reads it under "checked_list"
            // with RESULT_OK.
            intent.putExtra("checked_list", (Serializable) checkedList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //resultCode 定义为 Activity 中的常量 RESULT_OK = -1;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A returned file ends this page too, passing that file on to the caller under the
                // same "archiveItem" key.
                case MyFilesSearchActivity.REQ_CODE_ARCHIVE_DETAIL:
                    ArchiveItem archiveItem = (ArchiveItem) data.getSerializableExtra("archiveItem");
                    Intent intent = new Intent();
                    intent.putExtra("archiveItem", archiveItem);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

                case REQ_CODE_SEARCH_CHOICE:
                    searchInfo = (ArchiveItem) data.getSerializableExtra("archiveItem");
                    if (searchInfo != null) {
                        int size = checkedList.size();
                        // Files are compared by fileId; if the found file is already selected the
                        // whole method returns without touching any fragment, otherwise it is
                        // passed to refreshChoice of the fragment on the current page.
                        for (int i = 0; i < size; i++) {
                            ArchiveItem info = checkedList.get(i);
                            if (info.fileId.equals(searchInfo.fileId)) {
                                //不需要在选中列表里面添加这条数据   存在则不重复添加
                                return;
                            }
                        }
                        ((MyFilesFragment)fragments.get(currentPage)).refreshChoice(searchInfo);
                    }
                    break;
            }
        }
    }


    private void initData() {
        hashSet = new HashSet<>();
        // checkedList is public and kept if already set; otherwise it starts empty.
        if (checkedList == null) {
            checkedList = new ArrayList<>();
        }

        slidingTitles = getResources().getStringArray(R.array.files_type);

        filesTypesArray = new String[]{"0", "1", "2", "3", "4", "5"};
    }


    private void initTabColumn(){
        // One fragment per tab title, built in title order so fragment i matches title i and type
        // code i.
        fragments = new CopyOnWriteArrayList<>();
        for (int i = 0; i < slidingTitles.length; i++) {
            fragments.add(getFragments(i));
        }
    }

    private void initFragments(){
        adapter = new MyFilesStatePagerAdapter(getSupportFragmentManager(), fragments, slidingTitles);
        container.setAdapter(adapter);
        container.addOnPageChangeListener(pageListener);
        tabs.setupWithViewPager(container);
        // Opens on initPage; onPageSelected treats this page as already built.
        tabs.getTabAt(initPage).select();

        // A limit equal to the page count keeps every created tab page in place rather than
        // destroying it when the user moves away, so the hashSet record of built pages stays
        // valid.
        container.setOffscreenPageLimit(fragments.size());
    }


    private void initView() {
        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        editTxt = (TextView) findViewById(R.id.edit_txt);
        rlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        searchHit = (TextView) findViewById(R.id.search_hit);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(this);
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        container = (ViewPager) findViewById(R.id.container);
        tabs.setupWithViewPager(container);
        selectedTxt = (TextView) findViewById(R.id.selected_txt);
        sureBtn = (Button) findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(this);
        choiceLayout = (RelativeLayout) findViewById(R.id.choice_layout);
    }


    /**
     * Shows the bottom bar with the formatted count when anything is selected, for example size 3
     * fills the files_choice_file format with 3; at zero the bar is hidden.
     */
    private void setTxtText(int size) {
        if (size > 0) {
            showBottom();
            selectedTxt.setText(String.format(getString(R.string.files_choice_file), size));
        } else {
            hiddenBottom();
        }
    }


    private void showBottom() {
        choiceLayout.setVisibility(View.VISIBLE);
    }


    private void hiddenBottom() {
        choiceLayout.setVisibility(View.GONE);
    }


    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stored first so a later search result goes to the tab now shown.
            currentPage = position;

            // The first page is built when the pager starts, so it is marked as done and takes the
            // refresh branch.
            if (position == initPage) {
                hashSet.add(position);
            }

            // First visit to any other tab builds its views; later visits push the current
            // checkedList so the tab reflects picks made on other tabs or from search.
            if (!hashSet.contains(position)) {
                hashSet.add(position);
                MyFilesFragment myFilesFragment = (MyFilesFragment) fragments.get(position);
                myFilesFragment.initViews();
            } else {
                //保证fragment中数据是最新的
                MyFilesFragment myFilesFragment = (MyFilesFragment) fragments.get(position);
                myFilesFragment.updateData(checkedList);
            }
            container.setCurrentItem(position);
        }
    };


    /**
     * Builds the fragment for tab i, wiring its pick and cancel callbacks to the shared
     * checkedList.
     */
    private MyFilesFragment getFragments(int i) {
        MyFilesFragment mContentFragment = new MyFilesFragment();
        mContentFragment.setOnChoiceItemListener(new MyFilesFragment.OnChoiceItemListener() {
            @Override
            public void onChoiceItem(ArchiveItem info) {
                // Picks are appended in the order made, so list indexes follow selection order.
                checkedList.add(info);
                setTxtText(checkedList.size());
            }
        });
        mContentFragment.setOnCancelItemListener(new MyFilesFragment.OnCancelItemListener() {
            @Override
            public void onCancelItem(int position) {
                //取消选择
                if (checkedList == null || checkedList.size() == 0) {
                    return;
                }
                // position is used as an index into checkedList, not into the fragment's own list;
                // an empty list is left alone.
                checkedList.remove(position);
                setTxtText(checkedList.size());
            }
        });
        Bundle args = new Bundle();
        args.putString("files_type", filesTypesArray[i]);
        // Each fragment receives checkedList in its arguments along with its type code.
        args.putSerializable("checked_list", (Serializable) checkedList);
        if (args != null) {
            mContentFragment.setArguments(args);
        }
        return mContentFragment;
    }

}
