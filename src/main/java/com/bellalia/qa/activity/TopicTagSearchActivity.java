/*
 * Lets the user look up topic labels. With no text it shows every label from the server, and as
 * the text changes it asks the server for matching labels. Each request code goes through
 * request(), is answered in doInBackground by an mAction call and lands in onSuccess, which
 * refills the shared mList and hands it to tagAdapter. mBaseList keeps the full label list, so
 * clearing the box can restore it without another call. Tapping a label either opens TopicActivity
 * or returns the label to the caller, depending on mIsFormSearch; when returning, a typed name
 * missing from the results is offered first as a new label.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.SearchTopicTagAdapter;
import com.bellalia.qa.model.LabelListResponse;
import com.bellalia.qa.model.LabelModel;
import com.bellalia.qa.model.SearchTagModel;
import com.bellalia.qa.utils.TextChangeWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题标签搜索界面
 */
public class TopicTagSearchActivity extends com.bellalia.qa.activity.BaseActivity implements View.OnClickListener {

    private final int GET_SEARCH_RESULT = 0x3E9;
    private EditText search_edit;
    private String searchStr;

    private ListView search_tag;
    private RelativeLayout no_result_layout;
    private TextView tv_noresult;
    private LinearLayout search_result_layout;
    private TextView tv_seach_cancel;
    private ImageView delete_img;
    private TextView listInfo;

    private SearchTopicTagAdapter tagAdapter;
    /**
     * Rows currently handed to tagAdapter; it is created on first use and refilled by each search
     * reply or by the cached full list.
     */
    private List<LabelModel> mList;
    /**
     * Full label list from the last successful GET_ALL_TAG reply; it stays null until that reply
     * arrives, which is how onTextChanged decides whether clearing the box must fetch again.
     */
    private List<LabelModel> mBaseList;
    /**
     * True only when the intent's "from" extra equals "QASearchActivity". It decides whether a
     * tapped label opens TopicActivity or is returned as a result, and whether creatNewTag may add
     * a new-label row.
     */
    private boolean mIsFormSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_tag_search_question);
        // initView sends the first request and initClick attaches the text watcher afterwards, so
        // filling search_edit from the intent does not fire onTextChanged and a second search.
        initView();
        initData();
        initClick();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.search));
        search_edit = (EditText) getViewById(R.id.search_edit);
        listInfo = (TextView) getViewById(R.id.list_info);
        listInfo.setVisibility(View.GONE);
        search_edit.setFocusable(true);
        search_edit.setFocusableInTouchMode(true);
        no_result_layout = (RelativeLayout) getViewById(R.id.no_result_layout);
        tv_noresult = (TextView) getViewById(R.id.tv_noresult);
        search_result_layout = (LinearLayout) getViewById(R.id.search_result_layout);
        search_tag = (ListView) getViewById(R.id.search_tag);
        tv_seach_cancel = (TextView) getViewById(R.id.tv_seach_cancel);
        tv_seach_cancel.setOnClickListener(this);

        mIsFormSearch = TextUtils.equals(getIntent().getStringExtra("from"),
                "QASearchActivity");

        tagAdapter = new SearchTopicTagAdapter(TopicTagSearchActivity.this) {

            @Override
            public void onItemClick(String text) {
                // Strips every '#' from the row text, so "#travel#" becomes "travel". The search
                // branch wraps it back as "#travel#" for TopicActivity, while the other branch
                // returns the bare name under "topic_tag" and closes this screen.
                searchStr = text.replaceAll("#", "");
                if (mIsFormSearch) {
                    Intent intent = new Intent(TopicTagSearchActivity.this, TopicActivity.class);
                    intent.putExtra("labelName", "#" + searchStr + "#");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("topic_tag", searchStr);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        };
        // A non-empty "searchStr" extra starts a filtered search with that text shown in the box;
        // otherwise the full label list is loaded.
        searchStr = getIntent().getStringExtra("searchStr");
        if (!TextUtils.isEmpty(searchStr)) {
            search_edit.setText(searchStr);
            request(GET_SEARCH_TAG);
        } else {
            request(GET_ALL_TAG);
        }
        // The progress dialog is shown after the request is queued; onSuccess dismisses it for
        // both tag requests.
        showDialog();
    }

    private void initData() {
        setSearchHistoryView();
        layout_head.setVisibility(View.GONE);
    }

    /**
     * Sends GET_SEARCH_TAG. doInBackground reads the searchStr field, so callers must store the
     * query there first, as both listeners do.
     */
    public void searchTag() {
        showDialog();
        request(GET_SEARCH_TAG);
    }

    private final int GET_ALL_TAG = 0x3EA;
    private final int GET_SEARCH_TAG = 0x3EB;

    private void initClick() {
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any IME search action is reported as handled, even with an empty box, but only
                // non-empty text starts a search and closes the keyboard; other actions fall
                // through to default handling.
                boolean isRequestParam = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchStr = search_edit.getText().toString();
                    if (!TextUtils.isEmpty(searchStr)) {
                        searchTag();
                        hideKeyBoard();
                    }
                    isRequestParam = true;
                }
                return isRequestParam;
            }
        });
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change, including each typed character, overwrites searchStr, and
                // non-empty text sends a new search, so one request goes out per keystroke.
                searchStr = String.valueOf(s);
                if (TextUtils.isEmpty(searchStr)) {
                    if (mList == null) {
                        mList = new ArrayList<LabelModel>();
                    }
                    // An empty box clears the rows. If no labels are cached yet, it fetches all
                    // labels; otherwise it refills mList from mBaseList without a network call.
                    mList.clear();
                    if (mBaseList == null) {
                        request(GET_ALL_TAG);

                    } else {
                        mList.addAll(mBaseList);
                        tagAdapter.notifyDataSetChanged();
                    }
                } else {
                    searchTag();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getSearchHistoryData() {
        SearchTagModel history = new SearchTagModel();
        history.setHistory(searchStr.trim());
        history.setTimeStamp(System.currentTimeMillis());
        setSearchHistoryView();
        hideKeyBoard();
        showDialog();
    }

    private void setSearchHistoryView() {

    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
    }

    private void showDialog() {
        // mDialog comes from the base class; the check skips a null dialog and avoids calling show
        // on one already showing.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.delete_img) {
            // Confirmation dialog: the first button clears every row from tagAdapter, and the
            // second only dismisses the dialog.
            final MessageDialog messageDialog = new MessageDialog(this, null,
                    getString(R.string.qa_search_delete), getString(R.string.qa_search_cancel),
                    getString(R.string.qa_search_delete_str));
            messageDialog.setBtn1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagAdapter != null) {
                        tagAdapter.removeAll();
                        tagAdapter.notifyDataSetChanged();
                    }
                }
            });
            messageDialog.setBtn2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
        } else if (id == R.id.tv_seach_cancel) {
            // Cancel returns RESULT_OK with no data intent, unlike a tapped label, which adds
            // "topic_tag". The shared static flag TextChangeWatcher.mInPut is reset before
            // closing.
            setResult(RESULT_OK);
            TextChangeWatcher.mInPut = false;
            finish();
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        // GET_ALL_TAG fetches every label and GET_SEARCH_TAG searches for the current searchStr;
        // any other code is passed to the base class.
        switch (requsetCode) {
            case GET_ALL_TAG:
                return mAction.getLabelsListResult();
            case GET_SEARCH_TAG:
                return mAction.getSearchLabelsResult(searchStr);
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case GET_SEARCH_RESULT:
                break;
            case GET_ALL_TAG:
                dismissDialog();
                if (result != null) {
                    LabelListResponse res = (LabelListResponse) result;
                    if (res.isSuccess()) {
                        // The reply is cached as mBaseList even when empty; a null or empty list
                        // just clears the adapter and leaves list_info hidden.
                        mBaseList = res.data;
                        if (mBaseList == null || mBaseList.size() <= 0) {
                            if (tagAdapter != null) {
                                tagAdapter.removeAll();
                                tagAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (tagAdapter != null) {
                                tagAdapter.removeAll();
                            }
                            if (mList == null) {
                                mList = new ArrayList<LabelModel>();
                            }
                            // The full list is appended to mList and handed to the emptied
                            // adapter, which is attached to search_tag. list_info is shown only in
                            // this full-list state and is hidden again by any search reply.
                            mList.addAll(mBaseList);
                            tagAdapter.addData(mList);
                            search_tag.setAdapter(tagAdapter);
                            tagAdapter.notifyDataSetChanged();
                            listInfo.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                } else {
                    ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
                }

                break;
            case GET_SEARCH_TAG:
                dismissDialog();
                if (result != null) {
                    LabelListResponse res = (LabelListResponse) result;
                    if (res.isSuccess()) {
                        // A search reply replaces mList with the returned labels, or with nothing
                        // if data is null, and then rebuilds the adapter from it.
                        listInfo.setVisibility(View.GONE);
                        if (mList == null) {
                            mList = new ArrayList<LabelModel>();
                        } else {
                            mList.clear();
                        }
                        if (res.data != null) {
                            mList.addAll(res.data);
                        }
                        if (tagAdapter != null) {
                            if (mList == null || mList.size() <= 0) {
                                if (tagAdapter != null) {
                                    tagAdapter.removeAll();
                                }
                                tagAdapter.addData(mList);
                                // Both branches run the same adapter steps. With no results
                                // creatNewTag gets null, so unless mIsFormSearch is true it
                                // inserts the typed text as a new label.
                                creatNewTag(null);
                                search_tag.setAdapter(tagAdapter);
                            } else {
                                if (tagAdapter != null) {
                                    tagAdapter.removeAll();
                                }
                                tagAdapter.addData(mList);
                                creatNewTag(mList);
                                search_tag.setAdapter(tagAdapter);
                            }
                            tagAdapter.notifyDataSetChanged();
                        }

                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                } else {
                    ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
                }

                break;
        }
    }

    /**
     * Puts the typed searchStr at position 0 of mList as a row flagged isNewLabel. This happens
     * only when mIsFormSearch is false and no label's name equals the text exactly. Example:
     * typing "cat" with results "cats" and "catalog" inserts "cat" first, results that contain
     * "cat" add nothing, and a null or empty list always inserts it. TextUtils.equals makes the
     * match case-sensitive.
     */
    private void creatNewTag(List<LabelModel> list) {
        if (!mIsFormSearch) {
            if (list != null && list.size() > 0) {
                for (LabelModel model : list) {
                    if (TextUtils.equals(model.name, searchStr)) {
                        return;
                    }
                }
                LabelModel labelModel = new LabelModel();
                labelModel.name = searchStr;
                labelModel.isNewLabel = true;
                mList.add(0, labelModel);
            } else {
                LabelModel labelModel = new LabelModel();
                labelModel.name = searchStr;
                labelModel.isNewLabel = true;
                mList.add(0, labelModel);
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            // Only GET_SEARCH_RESULT dismisses the dialog and shows a toast here; the two tag
            // requests do nothing beyond the super.onFailure call.
            case GET_SEARCH_RESULT:
                dismissDialog();
                ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
                break;
            case GET_ALL_TAG:
                break;
            case GET_SEARCH_TAG:
        }
    }
}
