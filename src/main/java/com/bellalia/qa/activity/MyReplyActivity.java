/*
 * Lists the user's own comments in pages of 20 in a pull-to-refresh list. A tap opens the
 * comment's thread, and delReply removes a comment once the server confirms. GET_LIST and
 * DEL_REPLY share doInBackground and onSuccess, which branch on the request code. toDelete carries
 * the chosen item from delReply to both of those calls.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.MyReplyAdapter;
import com.bellalia.qa.model.MyReplyListResponse;
import com.bellalia.qa.model.ReplyModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * My comments (/qora/reply/my/list): open one to see its thread, delete one of them.
 */
public class MyReplyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {

    private static final int GET_LIST = 1001;
    private static final int DEL_REPLY = 1002;
    private PullToRefreshListView listView;
    private MyReplyAdapter adapter;
    /**
     * Set by delReply and read both when sending the delete and when removing the row after
     * success.
     */
    private ReplyModel toDelete;
    /**
     * Next page to fetch. It is 0 for a fresh load and afterwards one past the server's last page.
     */
    private int pageIndex = 0;
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_invitatation_layout);
        setTitle("我的评论");
        listView = (PullToRefreshListView) getViewById(R.id.listview);
        adapter = new MyReplyAdapter(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        mDialog.show();
        request(GET_LIST);
    }

    /** Deletes one of my comments; the row goes once the server agrees. */
    public void delReply(ReplyModel item) {
        toDelete = item;
        mDialog.show();
        request(DEL_REPLY);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 0;
        request(GET_LIST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Fetches pageIndex as it stands, which is the next page after a success.
        request(GET_LIST);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ReplyModel item = (ReplyModel) parent.getAdapter().getItem(position);
        if (item != null) {
            // The extras mark the jump as coming from this screen and name the comment and its
            // creator.
            Intent intent = new Intent(this, ReplyListActivity.class);
            intent.putExtra("from", "MyReplyActivity");
            intent.putExtra("creator", item.creator);
            intent.putExtra("replyId", item.id);
            intent.putExtra("isImJump", true);
            startActivity(intent);
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        switch (requestCode) {
            case GET_LIST:
                return mAction.getMyReplyList("", pageIndex, pageSize);
            case DEL_REPLY:
                return mAction.getReplyDel(toDelete.id);
        }
        return super.doInBackground(requestCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        dismissDialog();
        // Also runs after a delete, which is harmless when no pull is in progress.
        listView.onRefreshComplete();
        BaseResponse res = (BaseResponse) result;
        // Both replies are BaseResponse, so the failure check and toast are shared before
        // branching.
        if (res == null || !res.isSuccess()) {
            ToastUtil.showToast(this, res == null ? getString(R.string.data_failed) : res.getResultMsg());
            return;
        }
        if (requestCode == DEL_REPLY) {
            // Removes the item from the adapter's live list, so notifyDataSetChanged is needed for
            // the row to go.
            adapter.getDataSet().remove(toDelete);
            adapter.notifyDataSetChanged();
            ToastUtil.showToast(this, getString(R.string.qa_delete_succ));
        } else if (((MyReplyListResponse) res).data != null) {
            MyReplyListResponse.DataBean page = ((MyReplyListResponse) res).data;
            // Only a first-page load replaces the rows, and later pages append.
            if (pageIndex == 0) {
                adapter.removeAll();
            }
            adapter.addData(page.pageData);
            pageIndex = page.pageIndex + 1;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        dismissDialog();
        listView.onRefreshComplete();
    }
}
