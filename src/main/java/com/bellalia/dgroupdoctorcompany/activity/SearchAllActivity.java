package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.view.View;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.fragment.searchfragment.SearchImFragment;

/**
 * 搜索: the search the libraries open through CallIntentCallBack.startSearchActivity (extra "from",
 * the caller's tag). It hosts the chat-message search of fragment/searchfragment, whose layout
 * (activity_qa_all, shared with the Q&A lists) keeps its search box and result list hidden elsewhere.
 */
public class SearchAllActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_list);
        enableBack();
        setTitle("搜索");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_documents, new SearchImFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        View v = getSupportFragmentManager().findFragmentById(R.id.fl_documents).getView();
        v.findViewById(R.id.et_search).setVisibility(View.VISIBLE);
        v.findViewById(R.id.list_view).setVisibility(View.VISIBLE);
        v.findViewById(R.id.refreshlistview).setVisibility(View.GONE);
    }
}
