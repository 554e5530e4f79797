/*
 * Runs a question-and-answer search screen. A query is submitted either by the keyboard's search
 * action or by tapping a saved history tag. Either way it is saved through QASearchHelper, the
 * history tag cloud is redrawn, and a GET_SEARCH_RESULT request is issued. doInBackground fetches
 * results for the snapshot in requestSearchStr. onSuccess then fills up to three sections (people,
 * groups, topics), each backed by an adapter that is created on the first non-empty result and
 * reused afterwards. The text watcher, the "more" buttons and the result adapters all read
 * searchStr, which tracks the live edit text. Clearing the field empties all three adapters and
 * hides every section.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.SearchDepartmentAdapter;
import com.bellalia.mutuallibrary.adapter.SearchPeopleAdapter;
import com.bellalia.mutuallibrary.adapter.SearchQuestionAdapter;
import com.bellalia.mutuallibrary.adapter.SearchTagAdapter;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.Group;
import com.bellalia.mutuallibrary.model.QAQuestionModel;
import com.bellalia.mutuallibrary.model.QASearchResultResponse;
import com.bellalia.mutuallibrary.model.SearchTagModel;
import com.bellalia.mutuallibrary.utils.QASearchHelper;
import com.bellalia.mutuallibrary.widget.tag.TagCloudLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * Relies on BaseActivity for getViewById, setHeadVisibility, the mDialog progress dialog, mAction
 * and the request callbacks. It implements View.OnClickListener so that one onClick handles
 * cancel, the three "more" rows and history deletion.
 */
public class QASearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView cancel_txt;
    private EditText search_edit;
    private PullToRefreshScrollView refreshScrollView;
    private NoScrollerListView peopleLv;//人
    private NoScrollerListView departmentLv;//组
    private NoScrollerListView questionLv;//话题
    private RelativeLayout people_more_layout,department_more_layout,question_more_layout,no_result_layout;//人、组、话题的更多布局
    private LinearLayout search_result_layout,people_layout,department_layout,question_layout;

    private SearchPeopleAdapter peopleAdapter;
    private SearchDepartmentAdapter departmentAdapter;
    private SearchQuestionAdapter questionAdapter;

    /**
     * Holds the current text of search_edit. It is rewritten on every text change, so it can move
     * ahead of the query whose results are on screen.
     */
    private String searchStr;
    /**
     * Snapshot of searchStr taken at submit time, which is the value doInBackground sends. Being
     * volatile, the write made before request() is visible to whichever thread runs
     * doInBackground.
     */
    private volatile String requestSearchStr;
    private QASearchHelper helper;
    private SearchTagAdapter tagAdapter;

    private LinearLayout history_layout;//搜索历史
    private TagCloudLayout search_tag;//搜索历史
    private ImageView delete_img;//删除

    private TextView tv_noresult;//无结果时提示

    /**
     * Request code shared by request(), doInBackground, onSuccess and onFailure so that each
     * routes this search to its own case.
     */
    private final int GET_SEARCH_RESULT = 1001;//搜索结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_search_question);

        initView();

        // Must run after initView, because setSearchHistoryView uses history_layout, search_tag
        // and the tagAdapter created there.
        initData();

        // Listeners are attached last, once every view they touch has been looked up.
        initClick();
    }

    private void initView() {
        // Hides the base header; cancel_txt serves as the way out instead.
        setHeadVisibility(View.GONE);
        cancel_txt = (TextView) getViewById(R.id.cancel_txt);
        cancel_txt.setOnClickListener(this);

        search_edit = (EditText) getViewById(R.id.search_edit);
        search_edit.setFocusable(true);
        search_edit.setFocusableInTouchMode(true);

        refreshScrollView = (PullToRefreshScrollView) getViewById(R.id.refreshScrollView);
        refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);//设置是否可以下拉，上拉

        peopleLv = (NoScrollerListView) getViewById(R.id.people_lv);
        peopleLv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));//设置滑动时不加载图片，真正滑动完成之后再加载

        departmentLv = (NoScrollerListView) getViewById(R.id.department_lv);
        departmentLv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));//设置滑动时不加载图片，真正滑动完成之后再加载

        questionLv = (NoScrollerListView) getViewById(R.id.question_lv);

        no_result_layout = (RelativeLayout) getViewById(R.id.no_result_layout);
        tv_noresult = (TextView) getViewById(R.id.tv_noresult);
        search_result_layout = (LinearLayout) getViewById(R.id.search_result_layout);
        people_layout = (LinearLayout) getViewById(R.id.people_layout);
        department_layout = (LinearLayout) getViewById(R.id.department_layout);
        question_layout = (LinearLayout) getViewById(R.id.question_layout);

        people_more_layout = (RelativeLayout) getViewById(R.id.people_more_layout);
        people_more_layout.setOnClickListener(this);

        department_more_layout = (RelativeLayout) getViewById(R.id.department_more_layout);
        department_more_layout.setOnClickListener(this);

        question_more_layout = (RelativeLayout) getViewById(R.id.question_more_layout);
        question_more_layout.setOnClickListener(this);

        history_layout = (LinearLayout) getViewById(R.id.history_layout);
        delete_img = (ImageView) getViewById(R.id.delete_img);
        delete_img.setOnClickListener(this);
        search_tag = (TagCloudLayout) getViewById(R.id.search_tag);

        // Anonymous subclass whose onItemClick turns a tapped history tag into a full search. It
        // is built before initData so that the first setSearchHistoryView has an adapter to fill.
        tagAdapter = new SearchTagAdapter(this) {
            @Override
            public void onItemClick(String text) {   //标签点击事件
                searchStr = text;
                // setText also fires onTextChanged, which sets searchStr again to the same text.
                search_edit.setText(searchStr);
                Editable etext = search_edit.getText();
                // Moves the cursor to the end of the inserted tag text so further typing appends
                // to it.
                Selection.setSelection(etext, etext.length());
                // Runs the same submit path as the keyboard action, so the tapped tag is passed to
                // helper.saveData again with a new timestamp.
                getSearchHistoryData();
            }

        };

    }

    private void initData() {
        helper = new QASearchHelper();
        setSearchHistoryView();
    }

    private void initClick(){
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. An empty field returns true without
                // searching, so the key press is swallowed. A query of only spaces passes the
                // isEmpty check, and its history entry is stored trimmed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchStr = search_edit.getText().toString();
                    if (!TextUtils.isEmpty(searchStr)){
                        getSearchHistoryData();
                    }
                    return true;
                }
                return false;
            }
        });
        
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Runs on every edit, including setText from a history tag, keeping searchStr
                // equal to the field's contents.
                searchStr = String.valueOf(charSequence);
                // Only a fully cleared field resets the results; partial edits leave the last
                // results on screen until the next submit.
                if (TextUtils.isEmpty(searchStr)){
                    if (peopleAdapter != null){
                        peopleAdapter.removeAll();
                        peopleAdapter.notifyDataSetChanged();
                    }
                    if (departmentAdapter != null){
                        departmentAdapter.removeAll();
                        departmentAdapter.notifyDataSetChanged();
                    }
                    if (questionAdapter != null){
                        questionAdapter.removeAll();
                        questionAdapter.notifyDataSetChanged();
                    }

                    // The result container stays visible but every section and the no-result panel
                    // are hidden, leaving an empty area; history_layout is not touched here.
                    search_result_layout.setVisibility(View.VISIBLE);
                    people_layout.setVisibility(View.GONE);
                    department_layout.setVisibility(View.GONE);
                    question_layout.setVisibility(View.GONE);
                    no_result_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        peopleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item comes from the list's own adapter, so it is the CreaterModel at the
                // tapped row.
                CreaterModel info = (CreaterModel) adapterView.getAdapter().getItem(position);
                // Rows without a user id do nothing when tapped.
                if (info != null && !TextUtils.isEmpty(info.getUserId())){
                    Intent intent = new Intent();
                    // ownerId is the signed-in user's id as given by JumpHelper.method, and
                    // friendId is the tapped user's id.
                    intent.putExtra("ownerId", JumpHelper.method.getUserId());
                    intent.putExtra("friendId", info.getUserId());
                    JumpHelper.jump(QASearchActivity.this,intent,"DoctorInfoActivity",0);
                }
            }
        });

        departmentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Group info = (Group) adapterView.getAdapter().getItem(position);
                if (info != null){
                    Intent intent = new Intent();
                    // The target is named by a class-name string, so it is resolved only at
                    // runtime; the group's id is passed as extra_id.
                    intent.setClassName(QASearchActivity.this, "com.bellalia.medicalcircle.activitys.MedicalCircleHomeActivity");//跳转到医圈
                    intent.putExtra("extra_id", info.getId());
                    startActivity(intent);
                }
            }
        });

        questionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {//话题item项的点击事件，按类型跳转到对应详情页
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QAQuestionModel info = (QAQuestionModel) parent.getAdapter().getItem(position);
                if (info != null) {
                    // The topic type arrives as a string and is parsed here. Types 1, 2 and 3 open
                    // article, consultation and reward detail screens, and any other value starts
                    // nothing.
                    switch (Integer.valueOf(info.getType())){
                        case 1:// 科普文章
                            Intent topicIntent = new Intent(QASearchActivity.this, ArticleActivity.class);
                            topicIntent.putExtra("topicId", info.getId());
                            startActivity(topicIntent);
                            break;
                        case 2:// 咨询
                            Intent questionIntent = new Intent(QASearchActivity.this, AskDetailActivity.class);
                            questionIntent.putExtra("topicId", info.getId());
                            startActivity(questionIntent);
                            break;
                        case 3:// 赏金话题
                            Intent exceptionalIntent = new Intent(QASearchActivity.this, RewardDetailActivity.class);
                            exceptionalIntent.putExtra("topicId", info.getId());
                            startActivity(exceptionalIntent);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Submit sequence: save history, redraw the tag cloud, hide the keyboard, show progress,
     * snapshot the query, then fire the request. Callers must have set a non-null searchStr first.
     */
    private void getSearchHistoryData(){
        SearchTagModel history = new SearchTagModel();
        // The history entry is trimmed, while the request below uses the untrimmed searchStr. For
        // example, " cold " is stored as "cold" but searched as " cold ".
        history.setHistory(searchStr.trim());
        history.setTimeStamp(System.currentTimeMillis());
        helper.saveData(history);
        // Redrawn before the request so the new entry shows up at once, without waiting for the
        // network.
        setSearchHistoryView();
        hideKeyBoard();
        showDialog();
        // Snapshot taken just before request(), so typing after submission cannot change the query
        // being fetched.
        requestSearchStr = searchStr;
        request(GET_SEARCH_RESULT);
    }

    /**
     * Rebuilds the tag cloud from helper.getSearchHistory(). A null or empty list hides the whole
     * history block.
     */
    private void setSearchHistoryView(){
        List<SearchTagModel> list = helper.getSearchHistory();
        if (list != null && list.size() > 0){
            history_layout.setVisibility(View.VISIBLE);
            if (tagAdapter != null){
                // Clearing before addData makes the adapter hold exactly the stored list rather
                // than appending to earlier entries.
                tagAdapter.removeAll();
            }
            tagAdapter.addData(list);
            // The adapter is set on search_tag each time, which is how the tag cloud first
            // receives it after initData.
            search_tag.setAdapter(tagAdapter);
            tagAdapter.notifyDataSetChanged();
        }else {
            if (tagAdapter != null){
                tagAdapter.removeAll();
                tagAdapter.notifyDataSetChanged();
            }
            history_layout.setVisibility(View.GONE);
        }
    }
    private void hideKeyBoard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit field's window token so the keyboard opened for that field is dismissed
        // before the progress dialog appears.
        imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
    }
    private void showDialog(){
        // Shows the progress dialog only when it exists and is not already up, so a repeated
        // submit does not show it twice.
        if (mDialog != null && !mDialog.isShowing()){
            mDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Base handling runs first, then the ids below are matched.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.cancel_txt){
            finish();
        }else if (id == R.id.people_more_layout){//人的更多
            Intent intent = new Intent(this,SearchMorePeopleActivity.class);
            // Each "more" screen gets the current field text, which may differ from the query
            // whose results are shown if the user has typed since.
            intent.putExtra("searchStr",searchStr);
            startActivity(intent);
        }else if (id == R.id.department_more_layout){
            Intent intent = new Intent(this,SearchMoreDepartmentActivity.class);
            intent.putExtra("searchStr",searchStr);
            startActivity(intent);
        }else if (id == R.id.question_more_layout){
            Intent intent = new Intent(this,SearchMoreQuestionActivity.class);
            intent.putExtra("searchStr",searchStr);
            startActivity(intent);
        }else if (id == R.id.delete_img){
            // Confirmation dialog for clearing history. The first button deletes and the second
            // button only dismisses.
            final MessageDialog messageDialog = new MessageDialog(this,null,getString(R.string.qa_search_delete),getString(R.string.qa_search_cancel),getString(R.string.qa_search_delete_str));
            messageDialog.setBtn1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears stored history, then empties the adapter and hides the block directly
                    // rather than calling setSearchHistoryView.
                    helper.deleteAll();
                    if (tagAdapter != null){
                        tagAdapter.removeAll();
                        tagAdapter.notifyDataSetChanged();
                    }
                    history_layout.setVisibility(View.GONE);
                }
            });
            messageDialog.setBtn2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object obj;
        switch (requsetCode) {
            case GET_SEARCH_RESULT:
                // The query is the copy of searchStr taken when the search was submitted.
                obj = mAction.getQASearchResult(requestSearchStr);
                break;
            default:
                // Any other request code is left to the base class.
                obj = super.doInBackground(requsetCode);
                break;
        }
        return obj;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        QASearchResultResponse res;
        switch (requestCode) {
            case GET_SEARCH_RESULT:
                // The progress dialog is dismissed before any branch, so it closes on success,
                // server error and null result alike.
                dismissDialog();
                if (result != null){
                    res = (QASearchResultResponse) result;
                    if (res.isSuccess()){
                        // Results count as found if any one of the three lists is non-empty. For
                        // example, 0 users, 2 groups and 0 topics shows the result area with only
                        // the group section visible.
                        if (res.getData() != null && ((res.getData().getUsers() != null && res.getData().getUsers().size() > 0)
                                || (res.getData().getCircleAuxiliaryVOs() != null && res.getData().getCircleAuxiliaryVOs().size() > 0)
                                || (res.getData().getQuestionVOs() != null && res.getData().getQuestionVOs().size() > 0))){
                            no_result_layout.setVisibility(View.GONE);
                            search_result_layout.setVisibility(View.VISIBLE);

                            //加载数据到列表
                            List<CreaterModel> userInfoModelList = res.getData().getUsers();
                            if (userInfoModelList != null && userInfoModelList.size() > 0){
                                people_layout.setVisibility(View.VISIBLE);
                                // The adapter is created and attached on the first non-empty user
                                // list. Later searches reuse it, and removeAll replaces the rows
                                // rather than appending to them.
                                if (peopleAdapter == null){
                                    peopleAdapter = new SearchPeopleAdapter(QASearchActivity.this, searchStr);
                                    peopleLv.setAdapter(peopleAdapter);
                                }else {
                                    peopleAdapter.removeAll();
                                }
                                // The "more" row is shown only when the response flags that more
                                // users exist than were returned.
                                if (res.getData().isMoreUser()){//用户
                                    people_more_layout.setVisibility(View.VISIBLE);
                                }else {
                                    people_more_layout.setVisibility(View.GONE);
                                }
                                // The adapter receives the current searchStr, not
                                // requestSearchStr, so it matches what the field holds when the
                                // response arrives.
                                peopleAdapter.setSearchName(searchStr);
                                peopleAdapter.addData(userInfoModelList);
                                peopleAdapter.notifyDataSetChanged();
                            }else {
                                people_layout.setVisibility(View.GONE);
                            }

                            List<Group> departmentModelList = res.getData().getCircleAuxiliaryVOs();
                            if (departmentModelList != null && departmentModelList.size() > 0){
                                department_layout.setVisibility(View.VISIBLE);
                                // Same lazy create-then-reuse pattern as the people section,
                                // applied to groups.
                                if (departmentAdapter == null){
                                    departmentAdapter = new SearchDepartmentAdapter(this,searchStr);
                                    departmentLv.setAdapter(departmentAdapter);
                                }else {
                                    departmentAdapter.removeAll();
                                }
                                // Shows the group "more" row only when isMoreDept is set.
                                if (res.getData().isMoreDept()){//医圈
                                    department_more_layout.setVisibility(View.VISIBLE);
                                }else {
                                    department_more_layout.setVisibility(View.GONE);
                                }
                                departmentAdapter.setSearchName(searchStr);
                                departmentAdapter.addData(departmentModelList);
                                departmentAdapter.notifyDataSetChanged();
                            }else {
                                department_layout.setVisibility(View.GONE);
                            }

                            List<QAQuestionModel> questionModelList = res.getData().getQuestionVOs();
                            if (questionModelList != null && questionModelList.size() > 0){
                                question_layout.setVisibility(View.VISIBLE);
                                // Same lazy create-then-reuse pattern, applied to topics.
                                if (questionAdapter == null){
                                    questionAdapter = new SearchQuestionAdapter(this,searchStr);
                                    questionLv.setAdapter(questionAdapter);
                                }else {
                                    questionAdapter.removeAll();
                                }
                                // Shows the topic "more" row only when isMoreQuestion is set.
                                if (res.getData().isMoreQuestion()){//话题
                                    question_more_layout.setVisibility(View.VISIBLE);
                                }else {
                                    question_more_layout.setVisibility(View.GONE);
                                }
                                questionAdapter.setSearchName(searchStr);
                                questionAdapter.addData(questionModelList);
                                questionAdapter.notifyDataSetChanged();
                            }else {
                                question_layout.setVisibility(View.GONE);
                            }
                            
                        }else {
                            // With nothing in any list, the results area is swapped for the
                            // no-result panel, whose message is formatted with the query text.
                            search_result_layout.setVisibility(View.GONE);
                            no_result_layout.setVisibility(View.VISIBLE);
                            tv_noresult.setText(String.format(getResources().getString(R.string.no_rearch_result),searchStr));
                        }
                    }else {
                        //显示错误信息
                        ToastUtil.showToast(this,res.getResultMsg());
                    }
                }else {
                    // A null result shows a generic load-failure toast; the lists keep whatever
                    // they showed before.
                    ToastUtil.showToast(this,getResources().getString(R.string.data_failed));
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case GET_SEARCH_RESULT:
                // A failed request closes the progress dialog and shows the same generic failure
                // toast as a null result, leaving earlier results in place.
                dismissDialog();
                ToastUtil.showToast(this,getResources().getString(R.string.data_failed));
                break;
        }
    }
}
