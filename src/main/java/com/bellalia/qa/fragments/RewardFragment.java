/*
 * Shows a paged, pull-to-refresh list of questions of list type "3" and handles the per-item
 * actions: like, top, cancel top, recommend, cancel recommend, delete, reply and reward. Each
 * action picks a request code, and the same code selects both the mAction call in doInBackground
 * and the branch in onSuccess or onFailure that updates the adapter's list in place. The operate
 * dialog sends its choice back through handler, which stores the chosen item's id in procelItemId
 * before the request goes out. mTopicId is set the same way for likes. helpId records the last
 * question opened, replied to or rewarded, so onResume can reload that one item when the user
 * comes back.
 */
package com.bellalia.qa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.IntegralRewardActivity;
import com.bellalia.qa.activity.RewardDetailActivity;
import com.bellalia.qa.activity.RewardListActivity;
import com.bellalia.qa.activity.SendCommentActivity;
import com.bellalia.qa.adapter.RewardAdapter;
import com.bellalia.qa.model.LikeResponse;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.QuestionDetailResponse;
import com.bellalia.qa.model.QuestionListResponse;
import com.bellalia.qa.model.ToTop;
import com.bellalia.qa.utils.ReportUils;
import com.bellalia.qa.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RewardFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private View fragmentView;
    /**
     * Request codes are shared by request, doInBackground, onSuccess and onFailure, so each must
     * be distinct from the others and from the codes BaseFragment handles.
     */
    private static final int QUESTION_REWARD_CODE = 6001;  //悬赏
    private static final int QUESTION_LIKE_CODE = 6002;   //点赞
    private static final int QUESTION_SETTOP = 6004;   //置顶
    private static final int QUESTION_CANCELTOP = 6005;   //取消置顶
    private static final int QUESTION_SETRECOMMENDS = 6006;   //推荐
    private static final int QUESTION_CANCELCOMMENDS = 6007;   //取消推荐
    private static final int QUESTION_Item = 6010; //根据id获取单条问题的信息
    private static final int DEL_ARTICLE = 29007;  //删除问题

    private PullToRefreshListView refreshlistview;
    private RewardAdapter mAdapter;
    /**
     * Passed as the list-type filter to getQuestionList.
     */
    private String type = "3";
    /**
     * Zero-based. A successful page 0 clears the adapter before adding rows, and a failed list
     * request steps this back by one.
     */
    private int pageNo = 0;  // 页码
    private int pageSize = 20;  // 分页条数
    private String mTopicId = "";  // 点赞的问题id
    /**
     * Set only by handler from the "id" entry of the operate dialog's map, and read by the top,
     * recommend and delete requests.
     */
    private String procelItemId = "";  // 处理的item的id

    /**
     * The single-item request and onResume read this id, so every screen opened from a row sets it
     * first.
     */
    public String helpId = "";

    /**
     * Passed to getQuestionList. It starts as the network state and becomes true on pull-down or
     * refreshAgain.
     */
    private boolean isRefresh = false; // 是否刷新后台数据
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.activity_qa_all, container, false);
        fragmentView.setFocusable(true);
        fragmentView.setFocusableInTouchMode(true);
        fragmentView.requestFocus();
        return fragmentView;
    }

    /**
     * The dialog reports the user's choice as a Message to handler, which then starts the matching
     * action below.
     */
    public void showAlertDialog(HashMap<String,String> hashMap) {
        ReportUils.showOperateDialog(mActivity, getChildFragmentManager(),null, 2, hashMap, handler);
    }

    /**
     * The progress dialog shown here is dismissed in the matching onSuccess branch. procelItemId
     * must already hold the target id, which handler sets before calling this.
     */
    public void recommends(){//推荐*******************
        mDialog.show();
        request(QUESTION_SETRECOMMENDS, false);
    }

    public void cancelRecommends(){//取消推荐*******************
        mDialog.show();
        request(QUESTION_CANCELCOMMENDS, false);
    }

    public void toTop(){//置顶*******************
        mDialog.show();
        request(QUESTION_SETTOP, false);
    }

    public void cancelTop(){//取消置顶*******************
        mDialog.show();
        request(QUESTION_CANCELTOP, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Registered after the list exists. onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }
    public void reportDialog() {

    }
    /**
     * Acts only for top == 2 and only after initView has created the list. The toggle always
     * leaves stackFromBottom false, whatever it was before.
     */
    public void toTop(ToTop p){
        if(p.top == 2 && refreshlistview != null){
            ListView mlist = refreshlistview.getRefreshableView();
            if(!mlist.isStackFromBottom()){
                mlist.setStackFromBottom(true);
            }
            mlist.setStackFromBottom(false);
        }
    }


    /**
     * Must run before any request, because every onSuccess branch works on mAdapter and
     * refreshlistview.
     */
    private void initView() {

        refreshlistview  = (PullToRefreshListView) getViewById(R.id.refreshlistview);
        // Image loading pauses while the list scrolls or flings and resumes when it stops.
        refreshlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // Only the pull-down gesture is enabled at this point.
        refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshlistview.setOnRefreshListener(this);
        refreshlistview.setOnItemClickListener(this);
        mAdapter = new RewardAdapter(getActivity(), this);
        refreshlistview.setAdapter(mAdapter);
        NoDataView.setViewData(getActivity(), refreshlistview);
        mDialog.show();
        // The first load asks for fresh server data only when a network is available.
        if(NetUtil.checkNetworkEnable(getActivity())) {
            isRefresh = true;
        } else {
            isRefresh = false;
        }

        request(QUESTION_REWARD_CODE, isRefresh);
    }


    /**
     * setRefreshing shows the header and, in this pull-to-refresh library, calls the refresh
     * listener, so the first-page request is sent from onPullDownToRefresh.
     */
    public void refreshAgain(int position) {
        isRefresh = true;
        pageNo = 0;
        refreshlistview.setRefreshing();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The pull-to-refresh list puts a header row at position 0, so adapter indexes are one
        // lower. For example, tapping the first question gives i = 1 and reads index 0.
        helpId = mAdapter.getDataSet().get(i-1).getId();
        Intent intent = new Intent(getActivity(), RewardDetailActivity.class);
        intent.putExtra("topicId", helpId);
        getActivity().startActivity(intent);
    }

    /**
     * Takes an adapter index directly, so unlike the list callback above it applies no header
     * offset.
     */
    public void onItemClick(int i) {
        helpId = mAdapter.getDataSet().get(i).getId();
        Intent intent = new Intent(getActivity(), RewardDetailActivity.class);
        intent.putExtra("topicId", helpId);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        pageNo = 0;
        request(QUESTION_REWARD_CODE, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo ++;
        request(QUESTION_REWARD_CODE, false);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {

            case QUESTION_REWARD_CODE:
                // The five empty strings leave those filters blank, so only type, paging and
                // isRefresh shape the query.
                return mAction.getQuestionList("", "", "", "", "", type, pageNo, pageSize,isRefresh);
            case QUESTION_LIKE_CODE:
                return mAction.getQALike(mTopicId, "1");
            case QUESTION_SETRECOMMENDS:
                return mAction.setRecommeds(procelItemId);
            case QUESTION_CANCELCOMMENDS:
                return mAction.cancelRecommeds(procelItemId);
            case QUESTION_SETTOP:
                return mAction.setTop(procelItemId);
            case QUESTION_CANCELTOP:
                return mAction.cancelTop(procelItemId);
            case QUESTION_Item:
                return mAction.getSingleItems(helpId);
            case DEL_ARTICLE:
                return mAction.deleteMyPublicContent(procelItemId);
        }
        return super.doInBackground(requsetCode);
    }
    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case QUESTION_REWARD_CODE:
                if(mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    QuestionListResponse res = (QuestionListResponse) result;
                    if (res.isSuccess()) {
                        if (res.getData() != null && res.getData().getPageData() != null) {
                            // On page 0 the adapter is emptied first, so oldData below is empty
                            // and every returned row is kept.
                            if (pageNo == 0) {
                                mAdapter.removeAll();
                            }
                            if(res.getData() != null && res.getData().getPageData() != null) {
                                List<QuestionData> data = res.getData().getPageData();
                                List<QuestionData> newData = new ArrayList<QuestionData>();
                                List<QuestionData> oldData = mAdapter.getDataSet();
                                // contains uses QuestionData.equals to skip rows already shown
                                // from earlier pages. For example, if 20 rows arrive and 2 are
                                // already listed, only 18 are added.
                                for (int i = 0; i < data.size(); i++) {
                                    if (!oldData.contains(data.get(i))) {
                                        newData.add(data.get(i));
                                    }
                                }
                                mAdapter.addTotal(res.getData().getTotal());
                                mAdapter.addData(newData);
                                mAdapter.notifyDataSetChanged();
                                // Gives the response the page number, total and page size so it
                                // can set refreshlistview's paging state.
                                res.doPageInfo(refreshlistview, pageNo, res.getData().getTotal(), pageSize);
                            }
                        }

                    } else {
                        Toast.makeText(getActivity(), res.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs whether or not the response was usable, so the refresh header never stays
                // spinning.
                refreshlistview.onRefreshComplete();

                break;

            // Updates only the matching row in place instead of reloading the list.
            case QUESTION_LIKE_CODE:
                if(mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    LikeResponse res = (LikeResponse) result;
                    if (res.isSuccess()) {
                        boolean likeStatus = res.getData().isLiked();
                        if (likeStatus) {
                            ToastUtil.showToast(getActivity(), "已点赞");
                        } else {
                            ToastUtil.showToast(getActivity(), "取消点赞");
                        }
                        List<QuestionData> mDatas = mAdapter.getDataSet();

                        // Stops at the first row whose id matches. The count moves by one in the
                        // direction of the new state, for example 5 likes become 6 when liked and
                        // 4 when unliked.
                        for (int i = 0; i < mDatas.size(); i++) {
                            if (mDatas.get(i).getId().equals(mTopicId)) {
                                mDatas.get(i).setLiked(likeStatus);
                                int likes = mDatas.get(i).getLikes();
                                if(likeStatus) {
                                    mDatas.get(i).setLikes(likes + 1);
                                } else  {
                                    mDatas.get(i).setLikes(likes - 1);
                                }
                                mAdapter.resetData(mDatas);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }


                    } else {
                        Toast.makeText(getActivity(), res.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // The probe object carries only the id, so indexOf finds the shown row through
            // QuestionData.equals.
            case QUESTION_SETTOP: {//置顶
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
                BaseResponse topResponse = (BaseResponse) result;
                if (topResponse.isSuccess()) {
                    QuestionData data =new QuestionData();
                    data.id = procelItemId;
                    List<QuestionData> datas = mAdapter.getDataSet();
                    int index = datas.indexOf(data);
                    if(index >= 0){
                        QuestionData data2 = mAdapter.getDataSet().get(index);
                        // The row is flagged as top and moved to index 0. For example, a row at
                        // index 7 moves to the front and rows 0 to 6 shift down by one.
                        data2.top = 1;
                        mAdapter.getDataSet().remove(index);
                        mAdapter.getDataSet().add(0,data2);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
                break;
            // After the flag is cleared, the whole list is re-sorted so the row drops back among
            // the unflagged rows by date.
            case QUESTION_CANCELTOP: {//取消置顶
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
                BaseResponse cancelTopResponse = (BaseResponse) result;
                if (cancelTopResponse.isSuccess()) {
                    QuestionData data =new QuestionData();
                    data.id = procelItemId;
                    List<QuestionData> datasadapter = mAdapter.getDataSet();
                    int index = datasadapter.indexOf(data);
                    if(index >= 0){
                        datasadapter.get(index).top = 0;
                    }
                    //排序
                    Collections.sort(datasadapter, new Comparator<QuestionData>(){
                        public int compare(QuestionData question1,QuestionData question2){
                            int d = Long.compare(question2.getCreateTime(), question1.getCreateTime());
                            if(question1.top == 1 || question2.top == 1){
                                d = (question2.top == 1 ? 1 : 0) - (question1.top == 1 ? 1 : 0);
                            }
                            return d;
                        }

                    });

                    mAdapter.notifyDataSetChanged();
                }
            }
                break;
            // Recommending changes nothing in this list and only shows a toast.
            case QUESTION_SETRECOMMENDS://推荐
                if(mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                BaseResponse recommendResponse = (BaseResponse) result;
                if (recommendResponse.isSuccess()) {
                    ToastUtil.showToast(mActivity, "推荐成功");
                }
                break;
            // On success the row is removed from this list, found by id as above.
            case QUESTION_CANCELCOMMENDS://取消推荐
                if(mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                BaseResponse cancelRecommendResponse = (BaseResponse) result;
                if (cancelRecommendResponse.isSuccess()) {
                    QuestionData data =new QuestionData();
                    data.id = procelItemId;
                    List<QuestionData> datas = mAdapter.getDataSet();
                    int index = datas.indexOf(data);
                    if(index >= 0){
                        mAdapter.getDataSet().remove(index);
                        mAdapter.notifyDataSetChanged();
                    }
                    ToastUtil.showToast(mActivity, "取消成功");
                }
                break;
            // Reloads the row for helpId after the user returns. A status of "6" removes the row,
            // and any other status replaces it with the fetched copy. Rows not present in the list
            // are ignored.
            case QUESTION_Item: {
                 if(mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                QuestionDetailResponse response = (QuestionDetailResponse) result;
                QuestionData dataItem = new QuestionData();
                if(response.isSuccess()) {
                    dataItem = response.getData();
                    List<QuestionData> datasadapter = mAdapter.getDataSet();
                    int index = datasadapter.indexOf(dataItem);
                    if(index>=0){
                        if(TextUtils.equals(dataItem.getStatus(), "6")) {
                            datasadapter.remove(index);
                        } else {
                            datasadapter.set(index, dataItem);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
                break;
            // The row is removed from the list only after the server confirms. On failure the
            // server's message is shown instead.
            case DEL_ARTICLE:
                if(mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        deleteItem(procelItemId);
                    } else {
                        ToastUtil.showToast(mActivity, res.getResultMsg());
                    }
                }
                break;
        }
    }

    /**
     * Looks the row up with an id-only probe through QuestionData.equals. An id that is not in the
     * list leaves the list untouched.
     */
    public void deleteItem(String id) {
        QuestionData data =new QuestionData();
        data.id = id;
        List<QuestionData> datas = mAdapter.getDataSet();
        int index = datas.indexOf(data);
        if(index >= 0){
            mAdapter.getDataSet().remove(index);
            mAdapter.notifyDataSetChanged();
        }

    }
    /**
     * No progress dialog is shown for delete. The isShowing check in the success branch allows for
     * that.
     */
    public void delDialog() {
        request(DEL_ARTICLE,false);
    }
    @Override
    public void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(helpId)){
            request(QUESTION_Item);
        }
        System.out.println("---onResume----");
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case QUESTION_REWARD_CODE:
            case QUESTION_LIKE_CODE:
                if (requestCode == QUESTION_REWARD_CODE && pageNo > 0) {
                    pageNo--;
                }
                refreshlistview.onRefreshComplete();
                if(mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
        }
    }



    /**
     * helpId is recorded so that onResume refreshes this question after the comment screen closes.
     */
    public void replyTopic(String id) {
        helpId = id;
        Intent intent = new Intent(getActivity(), SendCommentActivity.class);
        intent.putExtra("topicId", id);
        intent.putExtra("from", "reward");
        getActivity().startActivity(intent);
    }

    /**
     * mTopicId must be set before the request, because doInBackground reads it.
     */
    public void likeClick(String id) {
        mTopicId = id;
        mDialog.show();
        request(QUESTION_LIKE_CODE);
    }

    /**
     * Rewarded questions open their reward list. On the user's own question the reward list opens
     * only if rewards exist, otherwise a toast says you cannot reward yourself. Anyone else's
     * question opens the reward screen with the creator's user model.
     */
    public void sangClick(QuestionData data) {
        helpId = data.getId();
        if(data.isRewarded()) {
            Intent intent = new Intent(getActivity(), RewardListActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("id", data.getId());
            getActivity().startActivity(intent);
        } else {
            // Compares the creator's user id with JumpHelper.method.getUserId().
            if(data.getCreator().getUserId().equals(JumpHelper.method.getUserId())) {
                if(data.getRewards() > 0) {
                    Intent intent = new Intent(getActivity(), RewardListActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("id", data.getId());
                    getActivity().startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), "不能给自己打赏");
                }
            } else {
                Intent intent = new Intent(getActivity(), IntegralRewardActivity.class);
                intent.putExtra("userModel", data.getCreator());
                intent.putExtra("type", "1");
                intent.putExtra("topicId", data.getId());
                intent.putExtra("from", "reward");
                getActivity().startActivity(intent);
            }
        }
    }
    /**
     * EventBus 2 register throws unless the subscriber has at least one onEvent method, so this
     * empty handler is what lets register(this) succeed.
     */
    public void onEventMainThread(QaEvent event) {
    }
    /**
     * Compares only when the first argument has top == 0, ordering newer createTime first. For
     * example, if p1 has time 1000 and p2 has 3000, the result is 2000, so p1 sorts after p2. A
     * first argument with any other top value compares equal.
     */
    static class QuestionComparator implements Comparator{
        public int compare(Object object1, Object object2)// 实现接口中的方法
        {
            QuestionData p1 = (QuestionData) object1; // 强制转换
            QuestionData p2 = (QuestionData) object2;
            if(p1.top == 0){
                return (int)(new Double(p2.getCreateTime()).doubleValue() - new Double(p1.getCreateTime()).doubleValue());
            }
            return 0;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * msg.obj, when present, must be the dialog's map. Its "id" is stored before dispatch so that
     * the chosen action targets that row.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.obj != null){
                HashMap<String,String> map  = (HashMap<String, String>) msg.obj;
                procelItemId = map.get("id");
            }
            if(msg.what == ReportUils.REFRESH_DELDATA){//删除
                delDialog();

            }

            else if(msg.what == ReportUils.REFRESH_REPORT){
                reportDialog();
            } else if(msg.what == ReportUils.TYPE_MAKETOP){
                toTop();
            }else if(msg.what == ReportUils.TYPE_RECOMENDS){
                recommends();
            }else if(msg.what == ReportUils.TYPE_CANCEL_RECOMENDS){
                cancelRecommends();
            }else if(msg.what == ReportUils.TYPE_CANCEL_TOP){
                cancelTop();
            }
        }
    };

}
