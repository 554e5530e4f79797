/*
 * Shows the user's own published items of one type, chosen by the "index" argument, as a paged
 * list. Pull-down reloads the list, pull-up fetches the next page, tapping a row opens a detail
 * screen, and each item can be deleted after a confirmation. onResume and setUserVisibleHint start
 * loading through refreshList, which drops the cached list and restarts at page 0. The list fetch
 * and the delete both go through request with a private code: doInBackground picks the server call
 * for that code, and onSuccess or onFailure handles the outcome under the same code. Pages build
 * up in map under the current type, and the adapter is reset from that growing list after each
 * page.
 */
package com.bellalia.mutuallibrary.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.BaseView;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.activity.ArticleActivity;
import com.bellalia.mutuallibrary.activity.AskDetailActivity;
import com.bellalia.mutuallibrary.activity.RewardDetailActivity;
import com.bellalia.mutuallibrary.activity.VerifyActivity;
import com.bellalia.mutuallibrary.adapter.MyPublicAdapter;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.model.QuestionListResponse;
import com.bellalia.mutuallibrary.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyPublicQuestionFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    /**
     * 文章
     */
    public static final int TOPIC = 1;

    /**
     * 问题
     */
    public static final int QUESTION = 2;

    /**
     * 悬赏
     */
    public static final int EXCEPTIONAL = 3;

    /**
     * 邀请解答
     */
    public static final int INVITATION_ANSWER = 4;
    /**
     * Request codes passed to request and matched in doInBackground, onSuccess and onFailure; the
     * two must stay distinct from each other.
     */
    private final int MY_PUBLIC_LIST = 1001;

    private final int DELETE_ITEM = 1002;

    /**
     * Last value given to setUserVisibleHint; onResume reloads only while this is true.
     */
    private boolean isVisible;
    //资源显示类型（文章、问题、悬赏）
    private int index;

    private BaseView baseView;
    private PullToRefreshListView listView;
    private MyPublicAdapter adapter;

    /**
     * Page to ask for next. It is 0 for the first page, and after each non-empty page it becomes
     * the server's reported page index plus one.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    /**
     * Accumulated items per content type. Only the entry for index is read or written here, and
     * refreshList removes it so the next page 0 starts a fresh list.
     */
    private HashMap<Integer, List<QuestionData>> map;
    /**
     * 删除对话框
     */
    private MessageDialog messageDialog;
    /**
     * Id of the item picked for deletion, set just before request(DELETE_ITEM) so doInBackground
     * can send it.
     */
    private String contentId;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = UIHelper.createBaseView(getActivity(), R.layout.mutual_invitatation_layout);
        map = new HashMap<>();
        initView(baseView.getImplView());
        return baseView.getImplView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 0 on every resume while visible, whether or not items are already
        // cached.
        if (isVisible) {
            showDialog();
            refreshList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        // Unlike onResume, loads only when no items are cached for this type; isAdded is checked
        // first, so getDataMap is reached only once the fragment is attached.
        if (isVisibleToUser && this.isAdded() && (getDataMap(index) == null || getDataMap(index).isEmpty())) {
            showDialog();
            refreshList();
        }
    }

    private void initView(View rootView) {
        // Needs a non-null arguments bundle; a missing "index" key yields 0, which matches none of
        // the type constants.
        index = getArguments().getInt("index");
        baseView.setTitleBarStatus(View.GONE);
        baseView.setBackButton(null, 0, null, View.GONE);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        // This anonymous subclass adds a confirmation dialog to deleteContent; the item at
        // position is looked up only when the user confirms, taken from the cached list for this
        // type.
        adapter = new MyPublicAdapter(getActivity(), index) {
            @Override
            public void deleteContent(final int position) {
                super.deleteContent(position);
                // Btn1 carries the cancel label and only closes the dialog; btn2 carries the
                // delete label and starts the removal.
                messageDialog = new MessageDialog(getActivity(), null, getResources().getString(R.string.qa_search_cancel), getResources().getString(R.string.qa_delete), getResources().getString(R.string.aq_delete_confirm), false);
                messageDialog.setBtn2ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        List<QuestionData> list = getDataMap(index);
                        if (list != null && list.size() > 0) {
                            // position indexes the cached list, which is what the adapter was
                            // given in the last resetData.
                            QuestionData data = list.get(position);
                            if (data != null) {
                                contentId = data.getId();
                                showDialog();
                                // On success, onSuccess reloads the whole list from page 0 instead
                                // of removing the row locally.
                                request(DELETE_ITEM);
                            }
                        }
                    }
                });
                messageDialog.setBtn1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
            }
        };

        // Image loads are paused while the list is being scrolled or flung, since both flags are
        // true.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // BOTH enables pull-down, routed to onPullDownToRefresh, and pull-up, routed to
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);

        NoDataView.setViewData(getActivity(), listView);
    }

    /**
     * Drops the cached items for this type and restarts paging, so the next successful page
     * replaces the list instead of extending it.
     */
    private void refreshList() {
        resetDataMap(index);
        pageIndex = 0;
        loadList();
    }

    private void loadList() {
        request(MY_PUBLIC_LIST);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshList();
    }

    /**
     * Asks for pageIndex as the last non-empty page left it; pageIndex itself is not changed here.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadList();
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case MY_PUBLIC_LIST:
                return mAction.getMyPublicList(index, pageIndex, pageSize);
            case DELETE_ITEM:
                return mAction.deleteMyPublicContent(contentId);

        }
        // Codes not handled above fall through to the base implementation.
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case MY_PUBLIC_LIST:
                // Results that arrive after the fragment is detached are ignored, because
                // getActivity and getResources need an attached fragment.
                if (isAdded()) {
                    dismissDialog();
                    listView.onRefreshComplete();
                    if (result != null) {
                        QuestionListResponse res = (QuestionListResponse) result;
                        if (res.isSuccess()) {
                            if (res.getData() != null && res.getData().getPageData() != null) {
                                if (res.getData().getPageData().isEmpty()) {
                                    // An empty page after the first means there is no more data.
                                    // An empty first page clears the adapter so no rows are shown.
                                    if (pageIndex != 0) {
                                        ToastUtil.showToast(getActivity(), getResources().getString(R.string.no_more_data));
                                    } else {
                                        if (adapter != null) {
                                            adapter.removeAll();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    if (!map.containsKey(index)) {
                                        map.put(index, new ArrayList<QuestionData>());
                                    }
                                    List<QuestionData> list = map.get(index);

                                    // Pages append to the cached list. After pages 0 and 1 of 20
                                    // items each it holds 40, and resetData hands all 40 to the
                                    // adapter.
                                    list.addAll(res.getData().getPageData());
                                    // On the first page the adapter is emptied first; refreshList
                                    // has already cleared the cached list.
                                    if (pageIndex == 0) {
                                        if (adapter != null) {
                                            adapter.removeAll();
                                        }
                                    }
                                    adapter.resetData(list);
                                    adapter.notifyDataSetChanged();
                                    // Example: if the server reports page index 0, the next
                                    // pull-up asks for page 1. The server's number replaces the
                                    // local one.
                                    pageIndex = res.getData().getPageIndex() + 1;
                                }
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), res.getResultMsg());
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), getResources().getString(R.string.data_failed));
                    }

                }
                break;
            case DELETE_ITEM:
                if (isAdded()) {
                    dismissDialog();
                    if (result != null) {
                        BaseResponse res = (BaseResponse) result;
                        if (res.isSuccess()) {
                            ToastUtil.showToast(getActivity(), getResources().getString(R.string.qa_delete_succ));
                            // Reloading from page 0 makes the deleted item disappear and restarts
                            // paging.
                            refreshList();
                        } else {
                            ToastUtil.showToast(getActivity(), getResources().getString(R.string.qa_delete_failed));
                        }
                    }

                }
                break;

        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case MY_PUBLIC_LIST:
                // Dismissal and onRefreshComplete run even when detached; only the toast needs
                // isAdded.
                dismissDialog();
                listView.onRefreshComplete();
                if (isAdded()) {
                    ToastUtil.showToast(getActivity(), getResources().getString(R.string.data_failed));
                }
                break;
            case DELETE_ITEM:
                dismissDialog();
                if (isAdded()) {
                    ToastUtil.showToast(getActivity(), getResources().getString(R.string.qa_delete_failed));
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted from the reported position before indexing the adapter's data set, so
        // list position 1 maps to the first item.
        QuestionData info = adapter.getDataSet().get(position - 1);
        Intent intent = new Intent();
        if (info != null) {
            switch (index) {
                case TOPIC:
                    intent.setClass(getActivity(), ArticleActivity.class);
                    intent.putExtra("topicId", info.getId());
                    startActivity(intent);
                    break;
                case QUESTION:
                    // status is parsed from a string. Values 1 and 2 open VerifyActivity, and
                    // every other value opens AskDetailActivity with the same topicId extra.
                    int status = Integer.valueOf(info.getStatus());
                    if (status == 1 || status == 2) {
                        intent.setClass(getActivity(), VerifyActivity.class);
                        intent.putExtra("topicId", info.getId());
                        startActivity(intent);
                    } else if (status == 3) {
                        intent.setClass(getActivity(), AskDetailActivity.class);
                        intent.putExtra("topicId", info.getId());
                        startActivity(intent);
                        break;
                    } else {
                        intent.setClass(getActivity(), AskDetailActivity.class);
                        intent.putExtra("topicId", info.getId());
                        startActivity(intent);
                    }
                    break;
                case EXCEPTIONAL: // 跳转悬赏帖
                    // Values 1 and 2 open VerifyActivity; any other value opens
                    // RewardDetailActivity.
                    int reward_status = Integer.valueOf(info.getStatus());
                    if (reward_status == 1 || reward_status == 2) {
                        intent.setClass(getActivity(), VerifyActivity.class);
                        intent.putExtra("topicId", info.getId());
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(), RewardDetailActivity.class);
                        intent.putExtra("topicId", info.getId());
                        startActivity(intent);
                    }
                    break;
                // No screen is opened for this type.
                case INVITATION_ANSWER:
                    break;
            }
        }
    }

    /**
     * Both dialog helpers do nothing when called before onCreateFragmentView has created baseView.
     */
    public void showDialog() {
        if (baseView != null) {
            baseView.showLoadingDialog(null, true);
        }
    }

    @Override
    public void dismissDialog() {
        if (baseView != null) {
            baseView.dimissLoadingDialog();
        }
    }

    /**
     * Removing the entry makes getDataMap return null, which setUserVisibleHint treats as needing
     * a load.
     */
    public void resetDataMap(int type) {
        if (map != null && map.containsKey(type)) {
            map.remove(type);
        }
    }

    public List<QuestionData> getDataMap(int type) {
        return map.containsKey(type) ? map.get(type) : null;
    }

}
