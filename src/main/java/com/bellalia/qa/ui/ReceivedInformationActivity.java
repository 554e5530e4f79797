/*
 * Shows a paged, pull-to-refresh list of the materials the user has received, and lets each row be
 * liked or opened in MaterialDetailActivity. Each request code is turned into a call in
 * doInBackground, and its result is applied in onSuccess or onFailure. pageIndex and hasMore are
 * shared between the pull handlers and those callbacks, so a pull changes pageIndex before the
 * request that reads it. Like taps come through the adapter's doLikeCallback, which records the
 * row in doLikePosition and sets likePending until the like result or failure clears it. Each
 * onResume also sends a detail request for the material id last opened.
 */
package com.bellalia.qa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.qa.R;
import com.bellalia.qa.action.InformationCenterAction;
import com.bellalia.qa.adapter.InformationListAdapter;
import com.bellalia.qa.model.DoLikeResponse;
import com.bellalia.qa.model.HomeInformationListResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 
 *          领取的资料
 */
public class ReceivedInformationActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Request codes passed to request(); doInBackground, onSuccess and onFailure switch on these
     * same values to tell the calls apart.
     */
    private static final int GET_MY_MATERIAL_LIST = 1;
    private static final int DO_LIKE = 2;
    private static final int GET_MATERIAL_DETAIL = 111;
    private View emptyView;
    private TextView back_btn;
    private TextView common_desc2;
    private TextView common_title_textView;
    private PullToRefreshListView received_information_listview;
    /**
     * Zero-based page to fetch next. Pull-down resets it to 0, pull-up increments it, and a failed
     * list request steps it back so the same page is tried again.
     */
    private int pageIndex = 0;
    /**
     * Cleared when a page arrives with fewer than 15 items; while it is false, pull-up only ends
     * the refresh animation and shows a toast.
     */
    private boolean hasMore = true;
    private InformationListAdapter adapter;
    /**
     * Shared by the DO_LIKE request and its result; a like tap while one is pending is ignored.
     */
    private int doLikePosition;
    /**
     * Set before the DO_LIKE request and cleared by both onSuccess and onFailure for DO_LIKE, so
     * only one like call runs at a time.
     */
    private boolean likePending;
    /**
     * Id of the row last tapped, read by the GET_MATERIAL_DETAIL request on each resume; it is
     * null until a row has been opened.
     */
    public String materialId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_information);
        initView();
        initData();
    }

    private void initView() {
        back_btn = (TextView) findViewById(R.id.back_btn);
        common_desc2 = (TextView) findViewById(R.id.common_desc2);
        common_title_textView = (TextView) findViewById(R.id.common_title_textView);
        received_information_listview = (PullToRefreshListView) findViewById(R.id.received_information_listview);
        common_title_textView.setText("领取的资料");
        back_btn.setOnClickListener(this);
        common_desc2.setVisibility(View.GONE);
        // BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the next
        // page; they are dispatched to the OnRefreshListener2 methods below.
        received_information_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // The anonymous subclass routes a row's like tap back here. The position indexes
        // adapter.getDataSet(), which doInBackground and onSuccess both read for DO_LIKE.
        adapter = new InformationListAdapter(this, false) {
            @Override
            public void doLikeCallback(int position) {
                if (likePending) {
                    return;
                }
                likePending = true;
                doLikePosition = position;
                request(DO_LIKE);
            }
        };
        received_information_listview.setAdapter(adapter);
        received_information_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only views whose tag is an InformationListAdapter.ViewHolder carry an item;
                // clicks on any other view do nothing.
                if (v.getTag() instanceof InformationListAdapter.ViewHolder) {
                    InformationListAdapter.ViewHolder viewHolder = (InformationListAdapter.ViewHolder) v.getTag();
                    HomeInformationListResult.Data.HomeInformation homeInformation = viewHolder.homeInformation;
                    // Remembered so that the next onResume, which runs on returning from the
                    // detail screen, requests this material's detail.
                    materialId = homeInformation.getId();
                    startActivity(new Intent(ReceivedInformationActivity.this,
                            MaterialDetailActivity.class).putExtra("topicId", homeInformation.getId()));
                }

            }
        });
        received_information_listview.setOnRefreshListener(this);
        emptyView = getLayoutInflater().inflate(R.layout.icl_empty_pointinfo_list, null);
        TextView empty_tv = (TextView) emptyView.findViewById(R.id.empty_tv);
        empty_tv.setText("你还没有领取过资料");
        // The list shows this view instead of rows whenever the adapter holds no items, for
        // example before the first page arrives or after an empty result.
        received_information_listview.setEmptyView(emptyView);
    }

    private void initData() {
        request(GET_MY_MATERIAL_LIST);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    private void setGetMaterialDetail() {
        request(GET_MATERIAL_DETAIL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well as on every return to the screen, so the detail request is
        // also sent before any row has been tapped.
        setGetMaterialDetail();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case GET_MY_MATERIAL_LIST:
                // Ends the pull animation first so that it stops even when the response is
                // unsuccessful or of another type.
                received_information_listview.onRefreshComplete();
                if (result != null) {
                    if (result instanceof HomeInformationListResult) {
                        if (((HomeInformationListResult) result).isSuccess()) {
                            // The page size is 15. A full page of 15 keeps hasMore true, while 14
                            // items set it false. If the last page is exactly full, the next
                            // pull-up fetches an empty page, and that ends paging.
                            if (((HomeInformationListResult) result).getData().getPageData().size() < 15) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            // Page 0 replaces the list, so a pull-down refresh does not duplicate
                            // rows; later pages are appended.
                            if (pageIndex == 0) {
                                adapter.removeAll();
                            }

                            adapter.addData(((HomeInformationListResult) result).getData().getPageData());
                            adapter.notifyDataSetChanged();
                        } else {
                            UIHelper.ToastMessage(this, ((HomeInformationListResult) result).getResultMsg());
                        }
                    }
                }
                break;

            case DO_LIKE:
                // Cleared before the result is checked, so an unsuccessful response still unlocks
                // further like taps.
                likePending = false;
                if (result != null) {
                    if (result instanceof DoLikeResponse) {
                        DoLikeResponse doLikeResponse = (DoLikeResponse) result;
                        if (doLikeResponse.isSuccess()) {
                            // The row follows the state the server reports. A row with a count of
                            // 4 that becomes liked gets like 1 and count 5; an unlike turns 5 back
                            // into 4.
                            if (doLikeResponse.getData().getLiked()) {
                                adapter.getDataSet().get(doLikePosition).setLike(1);
                                adapter.getDataSet().get(doLikePosition).setLikeCount(adapter.getDataSet().get(doLikePosition).getLikeCount() + 1);
                            } else {
                                adapter.getDataSet().get(doLikePosition).setLike(0);
                                adapter.getDataSet().get(doLikePosition).setLikeCount(adapter.getDataSet().get(doLikePosition).getLikeCount() - 1);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            UIHelper.ToastMessage(this, doLikeResponse.getResultMsg());
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object obj = null;
        switch (requsetCode) {
            case GET_MY_MATERIAL_LIST:
                obj = new InformationCenterAction(this).getMyMaterialList(pageIndex);
                break;

            case DO_LIKE:
                // Reads the id at doLikePosition, which doLikeCallback set just before calling
                // request(DO_LIKE).
                obj = new InformationCenterAction(this).doLike(adapter.getDataSet().get(doLikePosition).getId(), "1");
                break;
            case GET_MATERIAL_DETAIL:
                obj = new InformationCenterAction(this).getMaterialMobileDetail(materialId);
                break;
            default:
                obj = super.doInBackground(requsetCode);
                break;
        }
        return obj;
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        if (requestCode == GET_MY_MATERIAL_LIST) {
            received_information_listview.onRefreshComplete();
            // Undoes the increment from onPullUpToRefresh. If page 3 fails, pageIndex returns to
            // 2, and the next pull-up asks for page 3 again.
            if (pageIndex > 0) {
                pageIndex--;
            }
        } else if (requestCode == DO_LIKE) {
            likePending = false;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 0;
        request(GET_MY_MATERIAL_LIST);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        if (hasMore) {
            pageIndex++;
            request(GET_MY_MATERIAL_LIST);
        } else {
            // Posted rather than run inline, so onRefreshComplete runs after this callback has
            // returned; no request is sent.
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    refreshView.onRefreshComplete();
                    UIHelper.ToastMessage(ReceivedInformationActivity.this, "没有更多数据");
                }
            });
        }
    }
}
