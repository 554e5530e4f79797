/*
 * Searches the user's files by name, pages through server results and lets the user pick one to
 * return. A typed or tapped term is saved as a history tag through FilesSearchHelper, then
 * getFilesList requests page pageIndex, appends the rows and advances pageIndex so that pulling up
 * at the list end fetches the next page. Choosing a row returns it under "archiveItem" with
 * RESULT_OK; the jump action opens the file's detail screen with REQ_CODE_ARCHIVE_DETAIL and
 * passes on whatever file that screen returns. Clearing the search box hides the results and shows
 * the history tags again.
 */
package com.bellalia.imsdk.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.common.widget.TagCloudLayout;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.adapter.FilesItemAdapter;
import com.bellalia.imsdk.adapter.SearchFilesTagAdapter;
import com.bellalia.imsdk.archive.FilesSearchHelper;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.archive.entity.MyFilesResponse;
import com.bellalia.imsdk.archive.entity.SearchFilesTagModel;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.imsdk.utils.NewAppArchiveUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.List;

/**
 * 文件搜索页面
 * 支持上拉加载更多
 */
public class MyFilesSearchActivity extends BellaLiaBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    /**
     * Server pages are counted from zero; pageIndex returns here for each new search.
     */
    private static final int PAGE_START = 0;
    /**
     * Rows asked for in each page request.
     */
    private static final int pageSize = 20;
    /**
     * Request code for the detail screen; MyFilesActivity also matches it when relaying a result.
     */
    public static final int REQ_CODE_ARCHIVE_DETAIL = 101;

    protected ClearEditText searchEdit;
    protected TextView cancelTxt;
    protected RelativeLayout searchLayout;
    protected TextView historyTv;
    protected TextView clearTxt;
    protected TagCloudLayout searchTag;
    protected LinearLayout historyLayout;
    protected PullToRefreshRecyclerView recyclerView;
    protected ImageView imgEmpty;
    protected TextView noDataTxt;
    protected LinearLayout llEmpty;

    //搜索关键字
    private String searchName;

    /**
     * Index of the next page to request; getFilesList raises it by one after each non-empty page.
     */
    private int pageIndex = PAGE_START;

    private SearchFilesTagAdapter tagAdapter;

    private FilesSearchHelper helper;

    private FilesItemAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.im_my_files_search);
        // initView must run first, since it creates the list adapter and the tag adapter that
        // initData and initListener use.
        initView();
        initData();
        initListener();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_txt) {
            //取消搜索
            finish();
        } else if (v.getId() == R.id.clear_txt) {
            //清空搜索记录
            final MessageDialog messageDialog = new MessageDialog(this, null, getString(R.string.files_search_delete),
                    getString(R.string.files_search_cancel), getString(R.string.files_search_delete_str));

            // The first dialog button wipes all stored history, empties the tag cloud and hides
            // the history area; the second button just closes the dialog.
            messageDialog.setBtn1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.deleteAll();
                    if (tagAdapter != null) {
                        tagAdapter.removeAll();
                        tagAdapter.notifyDataSetChanged();
                    }
                    historyLayout.setVisibility(View.GONE);

                }
            });

            messageDialog.setBtn2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });

            messageDialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's result is handled; its file is handed to this page's caller and
        // the search closes, so the choice reaches the page that opened the search.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_ARCHIVE_DETAIL:
                    ArchiveItem archiveItem = (ArchiveItem) data.getSerializableExtra("archiveItem");
                    Intent intent = new Intent();
                    intent.putExtra("archiveItem", archiveItem);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Starts again from the first page; initView sets the list to PULL_FROM_END, which enables
     * loading from the list end.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        refreshData();
    }

    /**
     * Loads pageIndex as left by the last non-empty page, which is the next unread page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        getFilesList();
    }


    /**
     * Shows the progress dialog that the request callback in getFilesList dismisses, then loads
     * the first page.
     */
    private void initLoadData(){
        ProgressDialogUtil.show(mDialog);
        refreshData();
    }


    private void initView() {
        searchEdit = (ClearEditText) findViewById(R.id.search_edit);
        cancelTxt = (TextView) findViewById(R.id.cancel_txt);
        cancelTxt.setOnClickListener(this);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        historyTv = (TextView) findViewById(R.id.history_tv);
        clearTxt = (TextView) findViewById(R.id.clear_txt);
        clearTxt.setOnClickListener(this);
        searchTag = (TagCloudLayout) findViewById(R.id.search_tag);
        historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        //设置上拉加载更多
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setOnRefreshListener(this);
        RecyclerView refreshableView = recyclerView.getRefreshableView();
        refreshableView.setLayoutManager(new LinearLayoutManager(this));
        refreshableView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FilesItemAdapter(this, true);
        refreshableView.setAdapter(adapter);

        imgEmpty = (ImageView) findViewById(R.id.img_empty);
        noDataTxt = (TextView) findViewById(R.id.no_data_txt);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        // The empty state starts hidden and appears only through setEmptyView.
        llEmpty.setVisibility(View.GONE);
        imgEmpty.setBackgroundResource(R.drawable.im_ic_search_big);

        // Tapping a history tag fills the box with it, puts the cursor at the end and runs the
        // same search path as the keyboard search key.
        tagAdapter = new SearchFilesTagAdapter(this) {
            @Override
            public void onItemClick(String value) {
                //标签点击事件
                searchName = value;
                searchEdit.setText(searchName);
                Editable eTxt = searchEdit.getText();
                Selection.setSelection(eTxt, eTxt.length());
                getSearchHistoryData();
            }
        };
    }

    private void initData() {
        helper = new FilesSearchHelper();
        setSearchHistoryView();
    }

    private void initListener() {

        // Tapping a row returns that file straight away; the guard ignores taps when the adapter
        // has no rows.
        adapter.setOnItemSelectedListener(new FilesItemAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (adapter == null || adapter.getList() == null || adapter.getList().size() == 0) {
                    return;
                }
                ArchiveItem info = adapter.getList().get(position);
                if (info != null) {
                    Intent intent = new Intent();
                    intent.putExtra("archiveItem", info);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // The detail route opens the file's detail screen for a result; if that screen returns a
        // file, onActivityResult forwards it.
        adapter.setOnJumpNextActivityListener(new FilesItemAdapter.OnJumpNextActivityListener() {
            @Override
            public void onItemSelected(int position) {
                if (adapter == null || adapter.getList() == null || adapter.getList().size() == 0) {
                    return;
                }
                ArchiveItem info = adapter.getList().get(position);

                if (info != null) {
                    NewAppArchiveUtils.goArchiveDetailActivity(MyFilesSearchActivity.this,
                            REQ_CODE_ARCHIVE_DETAIL, info, "myFiles");
                }
            }
        });


        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a search; an empty box is ignored, but
                // the action is still reported as handled so the keyboard does not process it
                // further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchName = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(searchName)) {
                        getSearchHistoryData();
                    }
                    return true;
                }

                return false;
            }
        });


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit updates searchName, but only clearing the box acts here: rows are
                // dropped and history shown; typing alone never sends a request.
                searchName = String.valueOf(s);
                if (TextUtils.isEmpty(searchName)) {
                    if (adapter != null && adapter.getList() != null && adapter.getList().size() != 0) {
                        adapter.getList().clear();
                        adapter.notifyDataSetChanged();
                    }
                    historyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Hides the soft keyboard attached to the search box's window.
     */
    private void hiddenKeyWord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }


    /**
     * Saves the term as a history tag, trimmed and stamped with the current time, refreshes the
     * tags, hides the keyboard and loads the first page; the request itself sends searchName as
     * typed, untrimmed.
     */
    private void getSearchHistoryData() {
        SearchFilesTagModel model = new SearchFilesTagModel();
        model.setHistory(searchName.trim());
        model.setTimeStamp(System.currentTimeMillis());
        helper.saveData(model);
        setSearchHistoryView();
        hiddenKeyWord();
        initLoadData();
    }

    /**
     * Rebuilds the tag cloud from stored history, replacing old tags rather than adding to them;
     * with no history the area is hidden.
     */
    private void setSearchHistoryView() {
        List<SearchFilesTagModel> list = helper.getSearchHistory();
        if (list != null && list.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            if (tagAdapter != null) {
                tagAdapter.removeAll();
            }
            tagAdapter.addData(list);
            searchTag.setAdapter(tagAdapter);
            tagAdapter.notifyDataSetChanged();
        } else {
            if (tagAdapter != null) {
                tagAdapter.removeAll();
                tagAdapter.notifyDataSetChanged();
            }
            historyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Shows only the empty state, with the searched term inserted into the no_search_data format.
     */
    private void setEmptyView() {
        historyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
        noDataTxt.setText(String.format(getResources().getString(R.string.no_search_data), searchName));
    }

    /**
     * A new search or pull-down restarts at page zero; the first non-empty page then replaces the
     * old rows.
     */
    private void refreshData() {
        pageIndex = PAGE_START;
        getFilesList();
    }

    /**
     * With nothing on the first page the empty state is shown; on a later page the loaded rows
     * stay and a no more data toast appears.
     */
    private void requestNoData() {
        if (pageIndex == PAGE_START) {
            setEmptyView();
        } else if (pageIndex != PAGE_START) {
            ToastUtil.showToast(this, getResources().getString(R.string.no_more_data));
        } else if (pageIndex == PAGE_START && adapter != null) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Posts the search as JSON to the my-files list URL with the page, the page size, the current
     * user as owner, file type "0" and the name key.
     */
    private void getFilesList() {
        QuiclyHttpUtils.createMap().
                put("pageIndex", "" + pageIndex).
                put("pageSize", pageSize+"").
                put("ownerId", JumpHelper.method.getUserId()).
                put("fileType", "0").
                put("fileNameKey", searchName).
                toRequestJson().
                request(PollingURLs.getMyFilesList(), MyFilesResponse.class, new QuiclyHttpUtils.Callback<MyFilesResponse>() {
                    @Override
                    public void call(boolean isSuc, MyFilesResponse myFilesResponse, String json) {
                        // Every reply, good or bad, ends the progress dialog and the pull state
                        // and shows the list area before the branches below decide what else to
                        // show.
                        ProgressDialogUtil.dismiss(mDialog);
                        recyclerView.onRefreshComplete();
                        recyclerView.setVisibility(View.VISIBLE);
                        llEmpty.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.GONE);
                        // A failed first page shows the empty state while a failed later page
                        // keeps the loaded rows; either way the server's resultMsg is shown if
                        // present, else the generic data_failed text.
                        if (!isSuc) {
                            if (pageIndex == PAGE_START) {
                                setEmptyView();
                            }
                            ToastUtil.showToast(MyFilesSearchActivity.this, myFilesResponse == null || TextUtils.isEmpty(myFilesResponse.getResultMsg())
                                    ? getResources().getString(R.string.data_failed) : myFilesResponse.getResultMsg());
                        } else {
                            // A successful reply with no rows counts as the end of results and
                            // leaves pageIndex unchanged.
                            if (myFilesResponse.data == null || myFilesResponse.data.pageData == null || myFilesResponse.data.pageData.size() == 0) {
                                requestNoData();
                            } else {
                                // On the first page, rows from a previous search are cleared
                                // before adding, so results do not mix across searches.
                                if (pageIndex == PAGE_START && adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                                    adapter.getList().clear();
                                }
                                adapter.addData(myFilesResponse.data.pageData);
                                adapter.notifyDataSetChanged();
                                // Example: a search loads page 0 and moves pageIndex to 1; a
                                // pull-up then asks for page 1, and if that is empty a toast says
                                // there is no more data and pageIndex stays 1.
                                pageIndex++;
                            }
                        }
                    }
                });
    }
}
