/*
 * Lists the entries the user rewarded, 20 per page, in a pull-to-refresh list. Pulling down
 * reloads from the first page, and pulling up fetches the next one. GET_LIST is the single request
 * code, answered in doInBackground and delivered to onSuccess or onFailure, which both end the
 * spinner and the pull animation. pageIndex is shared paging state: it is reset on pull-down and
 * advanced from the server's reply.
 */
package com.bellalia.qa.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.ExceptionalAdapter;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.QuestionListResponse;
import com.bellalia.qa.utils.ActivityChoiceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * My rewards: the entries I rewarded with points (/qora/question/rewarded), page by page.
 */
public class ExceptionalActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {

    private static final int GET_LIST = 1001;
    private PullToRefreshListView listView;
    private ExceptionalAdapter adapter;
    /**
     * Page to request next. It is 0 for a fresh load and afterwards one past the page the server
     * last returned.
     */
    private int pageIndex = 0;
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_invitatation_layout);
        setTitle("我的打赏");
        listView = (PullToRefreshListView) getViewById(R.id.listview);
        adapter = new ExceptionalAdapter(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        mDialog.show();
        request(GET_LIST);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 0;
        request(GET_LIST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests pageIndex as it stands, which is already the next page after a success.
        request(GET_LIST);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QuestionData info = (QuestionData) parent.getAdapter().getItem(position);
        if (info != null) {
            // Opens the entry on the screen matching its type and id.
            ActivityChoiceUtils.startActivity(this, info.getType(), info.getId());
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        // Codes other than GET_LIST fall through to the base handling.
        return requestCode == GET_LIST ? mAction.getExceptionalList(pageIndex, pageSize) : super.doInBackground(requestCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        dismissDialog();
        listView.onRefreshComplete();
        QuestionListResponse res = (QuestionListResponse) result;
        if (res == null || !res.isSuccess() || res.getData() == null) {
            ToastUtil.showToast(this, res == null ? getString(R.string.data_failed) : res.getResultMsg());
            return;
        }
        // Clears only when this was a first-page load, so pull-up appends. Because pageIndex
        // changes only on success, a failed load retries the same page.
        if (pageIndex == 0) {
            adapter.removeAll();
        }
        adapter.addData(res.getData().getPageData());
        // Follows the server's page number. For example, a reply for page 0 sets the next request
        // to page 1.
        pageIndex = res.getData().getPageIndex() + 1;
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        dismissDialog();
        listView.onRefreshComplete();
    }
}
