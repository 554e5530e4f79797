/*
 * Lists the replies and comments the user has received, page by page, with pull-down to reload and
 * pull-up to load more. onResume resets paging and reloads page 0, so the list is fetched on
 * creation and again on every return to the screen. The pull handlers change pageIndex and hasMore
 * before calling request, and doInBackground reads pageIndex to fetch that page. onSuccess
 * replaces the rows for page 0 and appends them otherwise, while onFailure steps pageIndex back
 * after a later page fails. Tapping a row opens MaterialDetailActivity for type 1 items and
 * MyMoreReplyActivity for every other type.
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
import com.bellalia.qa.adapter.MyReplyListAdapter;
import com.bellalia.qa.model.GetMyReplyResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

/**
 * 
 *          收到的回复
 */
public class ReceivedReplyActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private static final int GET_MY_REPLY_LIST = 1;
    private TextView back_btn;
    private TextView common_desc2;
    private TextView common_title_textView;
    private PullToRefreshListView received_reply_listview;
    /**
     * Zero-based page for the next GET_MY_REPLY_LIST call, read in doInBackground.
     */
    private int pageIndex = 0;
    /**
     * Set false once a page holds fewer than 15 replies. onSuccess never sets it back; only
     * onResume and pull-down restore it to true.
     */
    private boolean hasMore = true;
    private MyReplyListAdapter myReplyListAdapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_reply);
        initView();
        // Posts a newly constructed GetMyReplyResult on the default EventBus as the screen is
        // created; the list itself is loaded in onResume.
        EventBus.getDefault().post(new GetMyReplyResult());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the list each time the screen returns to
        // the foreground, starting again from the first page.
        pageIndex = 0;
        hasMore = true;
        initData();
    }

    private void initView() {
        back_btn = (TextView) findViewById(R.id.back_btn);
        common_desc2 = (TextView) findViewById(R.id.common_desc2);
        common_title_textView = (TextView) findViewById(R.id.common_title_textView);
        received_reply_listview = (PullToRefreshListView) findViewById(R.id.received_reply_listview);
        received_reply_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // Pauses ImageLoader while the list scrolls and while it flings, so image loading waits
        // until scrolling stops.
        received_reply_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        received_reply_listview.setOnRefreshListener(this);
        common_title_textView.setText("收到的回复");
        back_btn.setOnClickListener(this);
        common_desc2.setVisibility(View.GONE);
        myReplyListAdapter = new MyReplyListAdapter(this);
        received_reply_listview.setAdapter(myReplyListAdapter);
        received_reply_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns early for a null view or a view without a ViewHolder tag, since only
                // rows bound by MyReplyListAdapter carry the reply item.
                if (view == null || view.getTag() == null || !(view.getTag() instanceof MyReplyListAdapter.ViewHolder)) {
                    return;
                }
                MyReplyListAdapter.ViewHolder holder = (MyReplyListAdapter.ViewHolder)view.getTag();
                // The reply's type picks the target. Type 1 opens the material, passing the
                // business id as topicId; any other type opens the reply thread, passing the
                // business id as replyId.
                switch (holder.myReply.getType()) {
                    case 1:
                        Intent intent = new Intent(ReceivedReplyActivity.this, MaterialDetailActivity.class);
                        intent.putExtra("topicId",holder.myReply.getBusinessId());
                        startActivity(intent);
                        break;
                    default:
                        //回复
                        Intent replyIntent = new Intent(ReceivedReplyActivity.this, MyMoreReplyActivity.class);
                        replyIntent.putExtra("replyId",holder.myReply.getBusinessId());
                        startActivity(replyIntent);
                        break;
                }
            }
        });
        // Hides the empty view's main text and keeps only the description line; the list shows
        // this view while the adapter is empty.
        emptyView = getLayoutInflater().inflate(R.layout.icl_empty_reply, null);
        TextView empty_reply_tv_desc = (TextView) emptyView.findViewById(R.id.empty_reply_tv_desc);
        emptyView.findViewById(R.id.empty_reply_tv).setVisibility(View.GONE);
        empty_reply_tv_desc.setText("还没有评论和回复");
        received_reply_listview.setEmptyView(emptyView);
    }

    private void initData() {
        request(GET_MY_REPLY_LIST);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The animation is ended on a fixed 1000 ms timer rather than when the response arrives,
        // so it stops after one second whether or not the request has finished.
        received_reply_listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                received_reply_listview.onRefreshComplete();
            }
        }, 1000);
        pageIndex = 0;
        // Paging is reset before the request, so doInBackground reads page 0 and onSuccess clears
        // the old rows.
        hasMore = true;
        request(GET_MY_REPLY_LIST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (hasMore) {
            pageIndex++;
            request(GET_MY_REPLY_LIST);
            received_reply_listview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    received_reply_listview.onRefreshComplete();
                }
            }, 1000);
        } else {
            // With no more pages, no request is sent. The animation is ended in a posted runnable
            // and a toast is shown.
            received_reply_listview.post(new Runnable() {
                @Override
                public void run() {
                    received_reply_listview.onRefreshComplete();
                    UIHelper.ToastMessage(ReceivedReplyActivity.this, "没有更多数据");
                }
            });
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object obj = null;
        switch (requsetCode) {
            case GET_MY_REPLY_LIST:
                obj = new InformationCenterAction(this).getMyReply(pageIndex);

                break;

            default:
                obj = super.doInBackground(requsetCode);
                break;
        }
        return obj;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case GET_MY_REPLY_LIST:
                if (result != null) {
                    if (result instanceof GetMyReplyResult) {
                        if (((GetMyReplyResult) result).isSuccess()) {
                            // Page 0 replaces the rows, so a reload from onResume or pull-down
                            // does not duplicate items.
                            if (pageIndex == 0) {
                                myReplyListAdapter.removeAll();
                            }
                            // Fewer than 15 items marks the last page; for example, 7 replies on
                            // page 2 turn every later pull-up into a toast.
                            if (((GetMyReplyResult) result).getData().getPageData().size() < 15) {
                                hasMore = false;
                            }
                            myReplyListAdapter.addData(((GetMyReplyResult) result).getData().getPageData());
                            myReplyListAdapter.notifyDataSetChanged();

                        } else {
                            UIHelper.ToastMessage(this, ((GetMyReplyResult) result).getResultMsg());
                        }

                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // Only later pages are rolled back. A failure on page 2 returns pageIndex to 1, so the
        // next pull-up asks for page 2 again, while a failure on page 0 leaves it at 0.
        if (requestCode == GET_MY_REPLY_LIST && pageIndex > 0) {
            pageIndex--;
        }
    }
}
