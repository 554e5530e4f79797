/*
 * Shows a paged, pull-to-refresh list of the current user's archive files of one type, and lets
 * the user tick items for a selection that a host keeps. Arguments supply fileType and an initial
 * checkedList. Only type "0" loads by itself when its view is first created; other types wait for
 * initViews or initData. Pulling down resets pageIndex to 0 and reloads, and pulling up requests
 * the next page. Each non-empty page ticks items already in checkedList, is appended to the
 * adapter and advances pageIndex. Ticks and unticks go to the host through the choice and cancel
 * listeners, and the host pushes its selection back through updateData or refreshChoice.
 */
package com.bellalia.imsdk.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.adapter.FilesItemAdapter;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.archive.entity.MyFilesResponse;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.imsdk.utils.NewAppArchiveUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.List;

public class MyFilesFragment extends ImlBaseFragment implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    protected PullToRefreshRecyclerView recyclerView;
    protected TextView noDataTxt;
    protected LinearLayout llEmpty;
    private FilesItemAdapter adapter;
    private String fileType;
    /**
     * Zero-based index of the next page to request. refreshData resets it, and it goes up by one
     * after each non-empty page.
     */
    private int pageIndex = 0;
    /**
     * Keeps the automatic type "0" load to the first view creation, so a recreated view does not
     * reload.
     */
    private boolean isFirst = true;
    /**
     * Host selection from the arguments. It is only read: to find the index to cancel and to
     * pre-tick loaded items.
     */
    private List<ArchiveItem> checkedList;
    private static final int pageSize = 12;
    private static final int PAGE_START = 0;
    public static final String CHECKED_LIST = "checked_list";
    public static final String FILES_TYPE = "files_type";
    public static final int REQ_CODE_ARCHIVE_DETAIL = 101;

    @Override
    public int getLayoutResource() {
        return R.layout.im_my_files_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments give the type sent as fileType with every request and the host's current
        // selection.
        if (getArguments() != null) {
            fileType = getArguments().getString(FILES_TYPE);
            checkedList = (List<ArchiveItem>) getArguments().getSerializable(CHECKED_LIST);
        }

        initView(view);

        // Other file types start loading only when the host calls initViews or initData.
        if (fileType.equals("0") && isFirst) {
            isFirst = false;
            initData();
        }

        initListener();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        getFilesList();
    }

    public void initData() {
        ProgressDialogUtil.show(mDialog);
        refreshData();
    }


    @Override
    public void initViews() {
        // Overrides the empty base hook so it does the same as initData: show the dialog and
        // reload from page 0.
        ProgressDialogUtil.show(mDialog);
        refreshData();
    }

    private void initView(View rootView) {

        recyclerView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.recycler_view);

        // BOTH turns on pull-down refresh and pull-up load-more, which arrive in
        // onPullDownToRefresh and onPullUpToRefresh.
        recyclerView.setMode(PullToRefreshBase.Mode.BOTH);

        recyclerView.setOnRefreshListener(this);

        RecyclerView realView = recyclerView.getRefreshableView();
        realView.setLayoutManager(new LinearLayoutManager(getContext()));
        realView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FilesItemAdapter(getContext());
        realView.setAdapter(adapter);

        noDataTxt = (TextView) rootView.findViewById(R.id.no_data_txt);

        llEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
    }

    private void initListener() {

        adapter.setOnItemSelectedListener(new FilesItemAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (adapter == null || adapter.getList() == null || adapter.getList().size() == 0)
                    return;
                final ArchiveItem info = adapter.getList().get(position);
                if (info != null) {
                    // A ticked item is unticked here. The first checkedList entry with the same
                    // fileId has its index reported through cancelItemListener. If no entry
                    // matches, nothing is reported.
                    if (info.isCheck) {
                        info.isCheck = false;
                        for (int i = 0; checkedList != null && i < checkedList.size(); i++) {
                            ArchiveItem item = checkedList.get(i);
                            if (item.fileId.equals(info.fileId)) {
                                if (cancelItemListener != null)
                                    cancelItemListener.onCancelItem(i);
                                break;
                            }
                        }
                    } else {
                        // The tick is reported with the item itself; checkedList is not changed
                        // here.
                        info.isCheck = true;
                        if (choiceItemListener != null)
                            choiceItemListener.onChoiceItem(info);
                    }
                    // A full redraw is needed because only the item's isCheck flag changed.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        adapter.setOnJumpNextActivityListener(new FilesItemAdapter.OnJumpNextActivityListener() {
            @Override
            public void onItemSelected(int position) {
                if (adapter == null || adapter.getList() == null || adapter.getList().size() == 0)
                    return;
                final ArchiveItem info = adapter.getList().get(position);
                if (info != null) {
                    // Opens the detail screen from the host activity with request code 101 and the
                    // "myFiles" source tag.
                    NewAppArchiveUtils.goArchiveDetailActivity(getActivity(), REQ_CODE_ARCHIVE_DETAIL, info,"myFiles");
                }
            }
        });
    }

    public interface OnChoiceItemListener {
        void onChoiceItem(ArchiveItem info);
    }

    public interface OnCancelItemListener {
        void onCancelItem(int index);
    }

    public void setOnChoiceItemListener(OnChoiceItemListener listener) {
        this.choiceItemListener = listener;
    }

    public void setOnCancelItemListener(OnCancelItemListener listener) {
        this.cancelItemListener = listener;
    }

    public OnChoiceItemListener choiceItemListener;
    public OnCancelItemListener cancelItemListener;


    /**
     * Ticks newly loaded items that the host already selected. For example, checkedList fileIds
     * {A, C} and page [A, B, C] leave A and C ticked and B unchanged.
     */
    private void syncData(List<ArchiveItem> list) {
        if (checkedList == null || checkedList.size() == 0)
            return;
        for (int i = 0; i < checkedList.size(); i++) {
            compareData(checkedList.get(i), list);
        }
    }

    private void compareData(ArchiveItem searchInfo, List<ArchiveItem> list) {
        if (searchInfo == null || list == null || list.size() == 0)
            return;
        for (int i = 0; i < list.size(); i++) {
            ArchiveItem info = list.get(i);
            // Only the first item with a matching fileId is ticked. Items are never unticked here.
            if (searchInfo.fileId.equals(info.fileId)) {
                info.isCheck = true;
                break;
            }
        }
    }

    /**
     * Ticks the matching loaded item and redraws. The item is reported as chosen even when it is
     * not on a loaded page.
     */
    public void refreshChoice(ArchiveItem searchInfo) {
        if (adapter == null || adapter.getList() == null)
            return;
        compareData(searchInfo, adapter.getList());
        adapter.notifyDataSetChanged();
        if (choiceItemListener != null)
            choiceItemListener.onChoiceItem(searchInfo);
    }

    /**
     * Replaces every tick with the host's list. All loaded items are cleared first, then each list
     * entry ticks the first loaded item with the same fileId. A null or empty list leaves nothing
     * ticked.
     */
    public void updateData(List<ArchiveItem> list) {
        if (adapter == null || adapter.getList() == null)
            return;

        for (int i = 0; i < adapter.getList().size(); i++) {
            adapter.getList().get(i).isCheck = false;
        }

        if (list == null || list.size() == 0) {
            adapter.notifyDataSetChanged();
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            ArchiveItem info = list.get(i);
            for (int j = 0; j < adapter.getList().size(); j++) {
                ArchiveItem item = adapter.getList().get(j);
                if (info.fileId.equals(item.fileId)) {
                    item.isCheck = true;
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the list and shows the empty placeholder; the next response shows the list again.
     */
    private void setEmptyView() {
        llEmpty.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Restarts paging at page 0. The success path then clears the adapter before adding that page.
     */
    private void refreshData() {
        pageIndex = PAGE_START;
        getFilesList();
    }

    private void requestNoData() {
        // An empty first page means there are no files, so the placeholder is shown. An empty
        // later page only tells the user there is no more data.
        if (pageIndex == PAGE_START) {
            setEmptyView();
        } else if(pageIndex != PAGE_START) {
            ToastUtil.showToast(getContext(), getResources().getString(R.string.no_more_data));
        } else if (pageIndex == PAGE_START && adapter != null) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void getFilesList() {

        // For example, the third page is sent as pageIndex "2" and pageSize "12" for the current
        // user's id and this fragment's fileType, with an empty fileNameKey.
        QuiclyHttpUtils.createMap()
                .put("pageIndex", "" + pageIndex)
                .put("pageSize", "" + pageSize)
                .put("ownerId", JumpHelper.method.getUserId())
                .put("fileType", fileType)
                .put("fileNameKey", "")
                .toRequestJson()
                .request(PollingURLs.getMyFilesList(), MyFilesResponse.class, new QuiclyHttpUtils.Callback<MyFilesResponse>() {
                    @Override
                    public void call(boolean flag, MyFilesResponse response, String json) {
                        // Every response, whether it succeeds or fails, stops the dialog and the
                        // pull indicator and shows the list before choosing what to display.
                        ProgressDialogUtil.dismiss(mDialog);
                        recyclerView.onRefreshComplete();
                        recyclerView.setVisibility(View.VISIBLE);
                        llEmpty.setVisibility(View.GONE);

                        if (!flag) {
                            // A failed first page switches to the empty view; a failed later page
                            // keeps the loaded items. The server's resultMsg is shown if present.
                            if (pageIndex == PAGE_START) {
                                setEmptyView();
                            }
                            ToastUtil.showToast(getContext(), (response != null && !TextUtils.isEmpty(response.getResultMsg())) ? response.getResultMsg()
                                    : getResources().getString(R.string.data_failed));
                        } else {
                            if (response.data == null || response.data.pageData == null || response.data.pageData.size() == 0) {
                                requestNoData();
                            } else {
                                // A first page replaces the existing items instead of adding to
                                // them, so a pull-down refresh does not duplicate rows.
                                if (pageIndex == PAGE_START && adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                                    adapter.getList().clear();
                                }
                                // Ticks are set before the items enter the adapter, so the redraw
                                // just after shows them.
                                syncData(response.data.pageData);
                                adapter.addData(response.data.pageData);
                                adapter.notifyDataSetChanged();
                                // The index moves only after a non-empty page, so a failed or
                                // empty load asks for the same page on the next pull-up.
                                pageIndex++;
                            }
                        }
                    }
                });
    }

}
