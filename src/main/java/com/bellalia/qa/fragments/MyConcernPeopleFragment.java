/*
 * Shows a paged list of the people a user follows (column 0) or of that user's followers (any
 * other column), fetched by POST and shown in a pull-to-refresh list. initView reads the fragment
 * arguments, wires the list, picks the adapter mode and requests page 0. Later requests come from
 * pulling down (back to page 0), pulling up (next page) or an EventBus ConcerPeople event (page
 * 0). A response for page 0 replaces the adapter's data and a later page appends to it, while a
 * failure moves pageNo back. The EventBus registration made when the view is created is undone in
 * onDestroyView.
 */
package com.bellalia.qa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.SystemUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.adapter.MyConcernPeopleAdapter;
import com.bellalia.qa.model.ConcerPeople;
import com.bellalia.qa.model.MyConcernPeopleOrFuns;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.utils.UmengUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class MyConcernPeopleFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    protected View fragmentView;
    protected PullToRefreshListView refreshlistview;
    /**
     * Zero-based index of the page last requested; pull-down resets it to 0 and pull-up increments
     * it before requesting, and a failed request moves it back.
     */
    protected int pageNo = 0;
    /**
     * Number of rows asked for per request, sent as the pageSize parameter.
     */
    private int pageSize = 20;
    private MyConcernPeopleAdapter mAdapter;
    RelativeLayout composer_buttons_show_hide_button;
    TextView tv_empty;
    /**
     * Read from the arguments: 0 selects the followed-people endpoint and adapter mode, and any
     * other value selects the followers mode.
     */
    int column;
    LinearLayout ll_choice_emptycus;
    /**
     * Whose list is shown; if the arguments leave it empty, initView falls back to the logged-in
     * user.
     */
    public String userId;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.qa_fragement_myconcernpeople, container, false);
        fragmentView.setFocusable(true);
        fragmentView.setFocusableInTouchMode(true);
        fragmentView.requestFocus();
        // Registering here lets onEventMainThread(ConcerPeople) receive events; the matching
        // unregister is in onDestroyView, and without it EventBus would keep calling a destroyed
        // fragment.
        EventBus.getDefault().register(this);
        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset before initView, which issues the first request with this value.
        pageNo = 0;
        initView();
        mActivity.setTheme(R.style.ActionSheetStyleiOS7);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // The cast unboxes the argument, so a fragment created without a "column" argument throws
        // here.
        column = (Integer) getArguments().get("column");
        userId = (String) getArguments().get("userId");
        refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        tv_empty = (TextView) getViewById(R.id.tv_empty);
        refreshlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next page,
        // both through the OnRefreshListener2 callbacks on this fragment.
        refreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshlistview.setOnRefreshListener(this);
        refreshlistview.setOnItemClickListener(this);
        composer_buttons_show_hide_button = (RelativeLayout) getViewById(R.id.composer_buttons_show_hide_button);
        composer_buttons_show_hide_button.setOnClickListener(this);
        ll_choice_emptycus = (LinearLayout) getViewById(R.id.ll_choice_emptycus);
        // The list shows this layout instead of itself while the adapter has no rows.
        refreshlistview.setEmptyView(ll_choice_emptycus);
        refreshlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Maps a list position to the height and top its row had when it was last the first
            // visible row.
            private SparseArray recordSp = new SparseArray<>(0);
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                /**
                 * 1、mAdapter.getDataSet()为当前已经拿到的数据
                 * 2、total/pageSize-1为当前拿到的数据按每页大小可以分页的页数
                 * 3、pageNo从0开始，描述的是当前要请求哪页数据
                 * 4、total-start：当前屏幕第一行以下的数据条数
                 */
                if (mAdapter.getDataSet() != null) {
                    int start = refreshlistview.getRefreshableView().getFirstVisiblePosition();
                    int total = mAdapter.getDataSet().size();
                    int pageNum = total / pageSize - 1;
                    if (!(pageNo > pageNum) && (total - start < 15) ) {

                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem,
                                 int arg2, int arg3) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = arg0.getChildAt(0);
                try {
                    // The screen-size lookup is wrapped so that any exception is only logged and
                    // scrolling goes on.
                    int[] screenDisplay = SystemUtils.getScreenDisplay(MyConcernPeopleFragment.this.getActivity());
                    if(screenDisplay != null && screenDisplay.length > 1)
                    {
                        int height = screenDisplay[1];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rows are recorded only when the list has a laid-out child, so positions never
                // shown first stay absent.
                if (null != firstView) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecod) {
                        itemRecod = new ItemRecod();
                    }
                    itemRecod.height = firstView.getHeight();
                    itemRecod.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecod);
                }
            }

            // Adds the recorded heights of every row above the first visible one, then subtracts
            // that row's top; for example, rows 0 and 1 of height 100 with row 2 at top -30 give
            // 200 - (-30) = 230, and unrecorded rows count as 0.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (null != itemRecod) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });

        // Empty or null both fall back to the logged-in user's id.
        if (TextUtils.isEmpty(userId))
            userId = UserInfo.getInstance(mActivity).getId();
        // Both branches set the same empty text; they differ only in the adapter flag and in the
        // analytics event logged for column 0.
        if (column == 0) {
            UmengUtils.UmengEvent(mActivity, "42100_mutual_community_myFollow");
            mAdapter = new MyConcernPeopleAdapter(getActivity(), true, userId);
            tv_empty.setText("这里一个人都没有");
        } else {
            mAdapter = new MyConcernPeopleAdapter(getActivity(), false, userId);
            tv_empty.setText("这里一个人都没有");
        }
        refreshlistview.setAdapter(mAdapter);
        // Replaces the item-click listener set earlier in initView, because a list holds a single
        // item-click listener.
        refreshlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // For example, the first data row arrives as position 1 and maps to adapter item
                // 0.
                MyConcernPeopleOrFuns.Data.PageData data = mAdapter.getItem(arg2 - 1);// 刷新头占去一行
                // The callback is static and may be unset, in which case the tap does nothing.
                if (QAHomeActivity.callBackInterface != null) {
                    QAHomeActivity.callBackInterface.callColleagueDetail(data.userInfo.userId, data.userInfo.headPic);
                }
            }
        });
        // The dialog is shown once the request is issued and is dismissed in either callback.
        requestConcernPeopleOrFuns(column, pageNo);
        mDialog.show();
    }

    /**
     * EventBus calls this on the main thread; it reloads from page 0, so the list is replaced
     * rather than extended.
     */
    public void onEventMainThread(ConcerPeople p) {
        pageNo = 0;
        requestConcernPeopleOrFuns(column, 0);
    }

    public void requestConcernPeopleOrFuns(int column, final int pageNo) {
        // The default also covers any column other than 0 and 1.
        String url = "qora/follow/list";
        if (column == 0) {
            url = "qora/follow/list";
        } else if (column == 1) {
            url = "qora/follow/fans/list";
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfo.getInstance(mActivity).getSesstion());
        map.put("userId", userId);
        // Sent as the zero-based page index, e.g. "0" for the first 20 rows.
        map.put("pageIndex", "" + pageNo);
        map.put("pageSize", "" + pageSize);
        HttpManager<Result> http = new HttpManager<Result>();
        http.post(mActivity, url, MyConcernPeopleOrFuns.class, map, new HttpManager.OnHttpListener<Result>() {

            @Override
            public void onSuccess(Result response) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Only this response type changes the list; a response with no data or pageData
                // returns with the dialog dismissed and the rows unchanged.
                if (response instanceof MyConcernPeopleOrFuns) {
                    MyConcernPeopleOrFuns model = (MyConcernPeopleOrFuns) response;
                    if (model.data == null || model.data.pageData == null)
                        return;
                    ArrayList<com.bellalia.qa.model.MyConcernPeopleOrFuns.Data.PageData> datas = model.data.pageData;
                    // Uses the captured request parameter, not the field, so each response is
                    // placed by the page it asked for.
                    if (pageNo == 0) {
                        mAdapter.getDataSet().clear();
                        mAdapter.getDataSet().addAll(datas);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.getDataSet().addAll(datas);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }


            @Override
            public void onSuccess(ArrayList<Result> response) {

            }

            @Override
            public void onFailure(Exception e, String errorMsg, int errorCode) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Undoes the increment made by pull-up, so the next pull-up asks for the same page
                // again; a failed page 0 leaves the field at 0.
                if (pageNo > 0) {
                    MyConcernPeopleFragment.this.pageNo--;
                }
            }
        }, false, 1);
    }

    public ListView getListView() {
        return refreshlistview.getRefreshableView();
    }

    public void setAdapter() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void click(QuestionData data) {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The pull indicator closes after one second whether or not the request has finished.
        refreshlistview.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshlistview.onRefreshComplete();
            }
        }, 1000);
        pageNo = 0;
        requestConcernPeopleOrFuns(column, pageNo);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshlistview.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshlistview.onRefreshComplete();
            }
        }, 1000);
        // Incremented before the request; onFailure decrements it if the request fails.
        pageNo++;
        requestConcernPeopleOrFuns(column, pageNo);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Prints to standard output each time the fragment starts.
        System.out.println("---onStart----");
    }
}
