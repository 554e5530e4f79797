/*
 * Searches the colleagues stored in the local database. Every edit of the search box calls search.
 * search reads all contacts from CompanyContactDao and keeps those whose name or telephone
 * contains the trimmed text. Matches go into found and their names into the adapter in the same
 * order, so a tapped row's position indexes found directly, and that contact's userId is returned
 * with RESULT_OK.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;

import java.util.ArrayList;

/**
 * Search the company's colleagues by name or phone; a picked colleague is returned (RESULT_OK,
 * extra userId).
 */
public class SearchContactActivity extends BaseActivity {

    /** Told to reload its data after a search elsewhere changed the selection. */
    public static abstract class RefreshDataInterface {
        public abstract void refreshData();
    }

    /**
     * Kept parallel to the adapter rows: entry i is row i, which onItemClick relies on.
     */
    private final ArrayList<CompanyContactListEntity> found = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact_work);
        enableBack();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lv = (ListView) findViewById(R.id.lv_search_contact_work);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is valid for found only because search fills found and the adapter
                // together.
                setResult(RESULT_OK, new Intent().putExtra("userId", found.get(position).userId));
                finish();
            }
        });
        ((EditText) findViewById(R.id.et_search_contact_work)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included; trimming means "  Li " searches for
                // "Li".
                search(s.toString().trim());
            }
        });
    }

    private void search(String key) {
        // Both lists are cleared first, so an empty key shows no rows instead of the previous
        // matches.
        found.clear();
        adapter.clear();
        if (key.length() > 0) {
            // The whole contact table is reread on each edit. Matching is a case-sensitive
            // substring test, so the key "138" matches any telephone containing 138.
            for (CompanyContactListEntity c : new CompanyContactDao(this).queryAll()) {
                if ((c.name != null && c.name.contains(key)) || (c.telephone != null && c.telephone.contains(key))) {
                    found.add(c);
                    adapter.add(c.name);
                }
            }
        }
        // A single notify after the loop refreshes the list, even when nothing matched.
        adapter.notifyDataSetChanged();
    }
}
