/*
 * Searches assistants by a typed name and returns the one the user taps. The keyboard search
 * action calls requestSearch, which posts the key and, when results arrive, refills mAdapterList,
 * the list the adapter was built on, and notifies the adapter. Tapping a row puts that model in
 * the result intent under "WxtAssistModel", sets RESULT_OK and finishes the screen.
 */
package com.bellalia.microschool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.InviteAssistantAdapter;
import com.bellalia.microschool.data.WxtAssistListResponse;
import com.bellalia.microschool.data.WxtAssistModel;
import com.bellalia.microschool.utils.WXTConstants;

import java.util.ArrayList;

public class InviteAssistSearchActivity extends BaseActivity {

    private static final String TAG = InviteAssistSearchActivity.class.getSimpleName();
    private ClearEditText mSearchEdit;
    private RecyclerView mRecyclerView;
    private TextView mNoSearchText;

    private InviteAssistantAdapter mAssistantAdapter;
    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
     * instead of being reassigned.
     */
    private ArrayList<WxtAssistModel> mAdapterList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxt_main_search);

        initView();
        initData();
        setListener();
    }

    private void initView() {
        mSearchEdit = (ClearEditText) findViewById(R.id.search_edit);
        mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        mNoSearchText = (TextView) findViewById(R.id.no_search_text);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAssistantAdapter = new InviteAssistantAdapter(this, mAdapterList, false);
        mRecyclerView.setAdapter(mAssistantAdapter);

    }

    private void initData() {

    }

    private void setListener() {
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestSearch();
                }
                // Returning false lets the editor's default action handling continue after the
                // search starts.
                return false;
            }
        });

        mAssistantAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object obj, View view, int position) {
                // The adapter hands back its item as Object; it is cast to the model type held in
                // mAdapterList.
                WxtAssistModel model = (WxtAssistModel) obj;
                Intent data = new Intent();
                data.putExtra("WxtAssistModel", model);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }


    public void requestSearch() {
        final String key = mSearchEdit.getText().toString();

        // An empty key sends no request; it hides the no-results text and asks for input, leaving
        // any earlier results listed.
        if (TextUtils.isEmpty(key)) {
            if(mNoSearchText.getVisibility() != View.GONE)
             mNoSearchText.setVisibility(View.GONE);
            ToastUtil.showToast(getApplication(), "请输入搜索内容");
        }
        else {
            // The key is used both to build the URL and as the "name" field of the post body.
            String url = WXTConstants.getUrlWxtGetSearchAssistList(key);
            ProgressDialogUtil.show(mDialog);
            QuiclyHttpUtils.createMap().post()
                    .put("name", key)
                    .request(url, WxtAssistListResponse.class,new QuiclyHttpUtils.Callback<WxtAssistListResponse>() {
                @Override
                public void call(boolean success, WxtAssistListResponse result, String jsonStr) {
                    ProgressDialogUtil.dismiss(mDialog);
                    // A null result gets a generic failure toast, a result with null data shows
                    // the server's message, and a non-empty list replaces the shown results.
                    if (result == null) {
                        ToastUtil.showToast(getApplication(), "请求失败!");
                    }
                    else {
                        if (result.data == null) {
                            ToastUtil.showToast(getApplication(), result.getResultMsg());
                        }
                        else if(result.data != null && result.data.size() != 0) {
                            if(mNoSearchText.getVisibility() != View.GONE)
                             mNoSearchText.setVisibility(View.GONE);
                            mAdapterList.clear();
                            mAdapterList.addAll(result.data);
                            mAssistantAdapter.notifyDataSetChanged();
                        }
                        else {
                            // An empty result clears the list, so earlier results do not stay
                            // visible under the no-results text.
                            mAdapterList.clear();
                            mAssistantAdapter.notifyDataSetChanged();
                            if(mNoSearchText.getVisibility() != View.VISIBLE)
                             mNoSearchText.setVisibility(View.VISIBLE);
                            // The no-results text quotes the searched key, so searching abc shows
                            // 没有"abc"的搜索结果.
                            mNoSearchText.setText("没有\""+key+"\"的搜索结果");
                        }
                    }
                }
            });
        }

    }


}
